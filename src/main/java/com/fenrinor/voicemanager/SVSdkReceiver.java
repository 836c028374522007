/*
 * Listens for the voice engine's restart broadcast and, when it arrives, has the SdkManager
 * singleton schedule a new bind to the engine service.
 */
package com.fenrinor.voicemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrinor.voicemanager.utils.Log;

public class SVSdkReceiver extends BroadcastReceiver {

    private final String TAG = "AAR-SVSdkReceiver";

    public Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        if ( intent.getAction().equals("com.fenrinor.voice_engine.restart") ){
            Log.d(TAG,"onReceive: com.fenrinor.voice_engine.restart");
            SdkManager.getInstance().startThreadToConnectPlatformService();
        }

    }

}
