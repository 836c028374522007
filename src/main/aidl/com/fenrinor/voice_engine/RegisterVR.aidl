package com.fenrinor.voice_engine;

import com.fenrinor.voice_engine.CallbackVRUi;

/**
 * The voice engine's service interface: apps register a UI callback under their package name
 * and send their actions as a type and a JSON string.
 */
interface RegisterVR {
    void registerCallback(String packageName, CallbackVRUi callback);
    void unregisterCallback(String packageName);
    void ActionTrace(String packageName, String type, String data);
}
