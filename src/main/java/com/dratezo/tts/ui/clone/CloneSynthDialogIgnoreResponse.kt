package com.dratezo.tts.ui.clone

import com.dratezo.tts.data.model.TTSResponse

/** No-op default callback that ignores the response. */
private object CloneSynthDialogIgnoreResponse : (TTSResponse) -> Unit {
    /**
     * The response is discarded, and one shared instance serves every default use.
     */
    override fun invoke(value: TTSResponse) {}
}
