/*
 * Enumerates the states an auth flow reports; the class is sealed, so an exhaustive when over it
 * must handle every case, including any new one.
 */
package com.dratezo.tts.ui.auth

import com.dratezo.tts.data.model.UserInfo

sealed class AuthUiState {
    data object Idle : AuthUiState()
    data object Loading : AuthUiState()
    data class LoginSuccess(val token: String, val user: UserInfo) : AuthUiState()
    data class RegisterSuccess(val token: String, val user: UserInfo) : AuthUiState()
    data class CodeSent(val email: String) : AuthUiState()
    data object PasswordReset : AuthUiState()
    data class Error(val message: String) : AuthUiState()
}
