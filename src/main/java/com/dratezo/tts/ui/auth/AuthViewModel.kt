/*
 * Drives the sign-in screens by turning each auth request into a sequence of states on one
 * StateFlow. Each request method sets Loading synchronously, then launches a coroutine in
 * viewModelScope that calls AuthRepository and replaces the state with a success variant or an
 * Error carrying the repository's message. Requests are neither queued nor cancelled, so when two
 * overlap, the one finishing last decides the final state. Saving the token leaves the state
 * alone, while logout returns it to Idle afterward.
 */
package com.dratezo.tts.ui.auth

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.AuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuthViewModel : ViewModel() {

    /**
     * Read once from AppServices when the ViewModel is created.
     */
    private val authRepo: AuthRepository = AppServices.authRepo

    /**
     * Only this class writes the mutable flow; the UI observes the read-only view, which starts at
     * Idle.
     */
    private val _uiState = MutableStateFlow<AuthUiState>(AuthUiState.Idle)
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    fun login(account: String, password: String, captchaToken: String = "") {
        // Set before launching so the UI sees Loading at once, even before the coroutine starts.
        _uiState.value = AuthUiState.Loading
        viewModelScope.launch {
            when (val result = authRepo.login(account, password, captchaToken)) {
                is ApiResult.Success -> {
                    _uiState.value = AuthUiState.LoginSuccess(result.data.token, result.data.user)
                }
                is ApiResult.Error -> {
                    _uiState.value = AuthUiState.Error(result.message)
                }
            }
        }
    }

    fun register(email: String, username: String, password: String, code: String, captchaToken: String = "") {
        _uiState.value = AuthUiState.Loading
        viewModelScope.launch {
            when (val result = authRepo.register(email, username, password, code, captchaToken)) {
                is ApiResult.Success -> {
                    _uiState.value = AuthUiState.RegisterSuccess(result.data.token, result.data.user)
                }
                is ApiResult.Error -> {
                    _uiState.value = AuthUiState.Error(result.message)
                }
            }
        }
    }

    fun sendCode(email: String, type: String = "register") {
        _uiState.value = AuthUiState.Loading
        viewModelScope.launch {
            when (val result = authRepo.sendCode(email, type)) {
                is ApiResult.Success -> {
                    // The success data is not used; the state echoes back the email that was
                    // passed in.
                    _uiState.value = AuthUiState.CodeSent(email)
                }
                is ApiResult.Error -> {
                    _uiState.value = AuthUiState.Error(result.message)
                }
            }
        }
    }

    fun resetPassword(email: String, code: String, newPassword: String, captchaToken: String = "") {
        _uiState.value = AuthUiState.Loading
        viewModelScope.launch {
            when (val result = authRepo.resetPassword(email, code, newPassword, captchaToken)) {
                is ApiResult.Success -> {
                    _uiState.value = AuthUiState.PasswordReset
                }
                is ApiResult.Error -> {
                    _uiState.value = AuthUiState.Error(result.message)
                }
            }
        }
    }

    fun saveToken(context: Context, token: String) {
        viewModelScope.launch {
            // Unlike login, this leaves uiState untouched; the caller supplies the token, for
            // example the one from LoginSuccess.
            authRepo.onLoginSuccess(context, token)
        }
    }

    fun logout(context: Context) {
        viewModelScope.launch {
            authRepo.logout(context)
            // Set only after the repository call returns, so Idle appears once logout work is
            // done.
            _uiState.value = AuthUiState.Idle
        }
    }

    /**
     * StateFlow keeps its last value and gives it to each new collector, so the UI calls this to
     * clear a handled success or error.
     */
    fun resetState() {
        _uiState.value = AuthUiState.Idle
    }
}
