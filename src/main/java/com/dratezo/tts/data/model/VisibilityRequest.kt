/*
 * Wraps one list of visible string entries in a data class with value equality.
 */
package com.dratezo.tts.data.model

data class VisibilityRequest(val visible: List<String>)
