package com.fenrinor.voice_engine;

import com.fenrinor.voice_engine.model.DisplayUiInfo;

/**
 * The engine calls this for every UI event it sends to a registered app.
 */
interface CallbackVRUi {
    void onVRUiAction(in DisplayUiInfo displayUiInfo);
}
