/*
 * Holds a file-private lambda that takes nothing and does nothing.
 */
package com.dratezo.tts.ui.square

private val NoOp2 = { }
