/*
 * Receives each engine event that SdkManager forwards to its listeners.
 */
package com.fenrinor.voicemanager;

public interface VoiceListener {
	void syncData(int paramInt, String paramType, String paramString);
}
