/*
 * Holds a property reference that reads a ShareApplication's id.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.ShareApplication

private val ShareIdSelector = (ShareApplication::id)
