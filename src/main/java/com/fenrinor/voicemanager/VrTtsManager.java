/*
 * Connects this app's text-to-speech use to the voice service through SdkManager. The request
 * methods build a JSON payload tagged with SdkManager.appPackageName and pass it to ManagerAction
 * under a dsv.action.tts type. A VoiceListener registered in the constructor turns dsv.focus.tts
 * events for this package back into ITtsClient callbacks, passing on the checksum each event
 * carries. TtsIsReady is the one blocking call: it clears isReady, sends a query, and polls the
 * field that the listener sets from a play.ready event.
 */
package com.fenrinor.voicemanager;

import android.os.RemoteException;
import android.text.TextUtils;

import com.fenrinor.voicemanager.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VrTtsManager {

    private static final String TAG = "AAR-_VE_TtsM_" + VrTtsManager.class.getSimpleName();
    private static volatile VrTtsManager sInstance = null;
    private volatile ITtsClient mITtsClient = null;

    /**
     * Double-checked locking: because sInstance is volatile, a thread that sees it non-null also
     * sees a fully built instance, and the lock stops two first callers from each building one and
     * so registering two listeners.
     */
    public static VrTtsManager getInstance() {
        if (null == sInstance) {
            synchronized (VrTtsManager.class) {
                if (null == sInstance) {
                    sInstance = new VrTtsManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each construction registers one more listener with SdkManager; callers that go through
     * getInstance get only one.
     */
    public VrTtsManager() {

        SdkManager.getInstance().addVoiceListener(new VoiceListener() {
            @Override
            public void syncData(int paramInt, String paramType, String paramString) {

                Log.d(TAG, "+VrTtsManager " + "paramType:" + paramType + "   paramString:" + paramString);

                // The ready reply is read before the client check, so TtsIsReady works with no
                // ITtsClient set and whatever package the payload names. No case in the switch
                // below contains play.ready, so such an event only updates isReady.
                if(!TextUtils.isEmpty(paramType)){
                    if(paramType.contains("play.ready")){
                        try {
                            JSONObject jsonObj = new JSONObject(paramString);
                            // optInt gives 0 when the key is absent, so only an explicit ready of
                            // 1 ends the wait in TtsIsReady.
                            isReady = jsonObj.optInt("ready");
                            Log.d(TAG, "+dsv.focus.tts.play.ready " + "isReady:" + isReady);
                        } catch (JSONException e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                }

                // Read once into a local so that a setITelClient call on another thread cannot
                // swap or clear the client between the null check and the callbacks.
                final ITtsClient client = mITtsClient;
                if (client == null) {
                    Log.w(TAG, "syncData return, mITtsClient == null");
                    return;
                }

                if(!paramType.contains("dsv.focus.tts")){
                    return;
                }

                // Reset for each event so that values never carry over from the one before. A
                // payload of two characters or fewer, or one that fails to parse, leaves
                // packageName empty and the checksum 0.
                packageName = "";
                packageChecksum = 0;
                isPlaying = false;
                if (paramString != null && paramString.length() > 2) {
                    try {
                        JSONObject jsonObj = new JSONObject(paramString);
                        packageChecksum = jsonObj.optInt("e_tts_checksum");
                        packageName = jsonObj.optString("e_tts_package");
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                    }
                }
                // Only events whose e_tts_package is SdkManager.appPackageName reach the client.
                if(!packageName.equals(SdkManager.appPackageName)){
                    return;
                }
                // The workers read this event's checksum, not the field that the next event resets.
                final int checksum = packageChecksum;

                // Each callback runs on its own new thread, so the listener does not wait on
                // client code, and callbacks for back-to-back events can run in either order.
                switch (paramType) {
                    case "dsv.focus.tts.play.begin":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.ttsPlayBegin(checksum);
                            }
                        }).start();
                        break;
                    case "dsv.focus.tts.play.completed":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.ttsPlayComplete(checksum);
                            }
                        }).start();
                        break;
                    case "dsv.focus.tts.play.interrupted":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.ttsPlayInterrupted(checksum);
                            }
                        }).start();
                        break;
                    case "dsv.focus.tts.play.error":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.ttsPlayError(checksum);
                            }
                        }).start();
                        break;
                    // The payload is parsed a second time to read the playing flag; optBoolean
                    // gives false when the key is absent, and a parse error means ttsIsPlaying is
                    // not called.
                    case "dsv.focus.tts.is.playing":
                        try {
                            JSONObject jsonObj = new JSONObject(paramString);
                            isPlaying = jsonObj.optBoolean("e_tts_playing");
                            // Copied into a final local because the Runnable can capture only
                            // effectively final values, and the next event overwrites isPlaying.
                            final boolean playing = isPlaying;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    client.ttsIsPlaying(checksum, playing);
                                }
                            }).start();
                        }  catch (JSONException e) {
                            Log.e(TAG, e.toString());
                        }

                        break;

                }

            }
        });
    }

    public interface ITtsClient {

        void ttsPlayBegin(int checksum);

        void ttsPlayComplete(int checksum);

        void ttsPlayInterrupted(int checksum);

        void ttsPlayError(int checksum);

        void ttsIsPlaying(int checksum, boolean playing);

    }

    /**
     * Replaces any earlier client; passing null makes the listener drop later focus events. The
     * volatile write makes the new client visible to the listener thread.
     */
    public void setITelClient(ITtsClient client) {
        Log.v(TAG, "setITelClient(ITtsClient II)=" + client);
        this.mITtsClient = client;
    }


    /**
     * The checksum goes out under e_tts_checksum, the same key the listener reads from focus
     * events before handing the value to ITtsClient.
     */
    public void requestTtsPlay(String ttsText, boolean isEmergency, int checksum) throws RemoteException {

        Log.d(TAG, "+requestTtsPlay, " + "ttsText:" + ttsText + " isEmergency = " + isEmergency);
        Log.d(TAG, "+requestTtsPlay, " + "isEmergency:" + isEmergency + " checksum = " + checksum);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("e_tts_package", SdkManager.appPackageName);
            jsonObj.put("e_tts_checksum", checksum);

            jsonObj.put("e_tts_text", ttsText);
            jsonObj.put("e_tts_emergency", isEmergency);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        SdkManager.getInstance().ManagerAction("dsv.action.tts.play", jsonObj.toString());

    }

    /**
     * Returns nothing itself; the listener reports dsv.focus.tts.is.playing events through
     * ttsIsPlaying.
     */
    public void requestTtsIsPlaying(int checksum) throws RemoteException {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("e_tts_package", SdkManager.appPackageName);
            jsonObj.put("e_tts_checksum", checksum);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        SdkManager.getInstance().ManagerAction("dsv.action.tts.is.playing", jsonObj.toString());

    }

    public void requestStopTts() throws RemoteException {

        Log.d(TAG, "+requestStopTts");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("e_tts_package", SdkManager.appPackageName);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        SdkManager.getInstance().ManagerAction("dsv.action.tts.stop", jsonObj.toString());

    }

    /**
     * Returns true only if a ready value of 1 arrives within about one second, blocking the
     * calling thread until then. For example, a reply after about 100 ms is seen by the check at i
     * = 5, while no reply gives false after 50 polls.
     */
    public boolean TtsIsReady() throws RemoteException {
        Log.d(TAG, "+TtsIsReady");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("e_tts_package", SdkManager.appPackageName);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        // Cleared before the request goes out, so that a 1 left over from an earlier reply is not
        // counted for this request and a quick reply to this one is not wiped.
        isReady = 0;

        SdkManager.getInstance().ManagerAction("dsv.action.tts.is.ready", jsonObj.toString());

        // Wait up to 50 x 20 ms for the "play.ready" reply to set isReady
        for(int i = 0; i < 50;i++){
            if(isReady == 1){
                break;
            }
            // An interrupt ends the wait and stays set for the caller.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        }

        Log.d(TAG, "TtsIsReady:" + isReady);
        return isReady == 1;
    }

    /**
     * Written by the listener. isReady is read by TtsIsReady on the caller's thread, hence volatile.
     */
    String packageName = "";
    int packageChecksum = 0;
    /**
     * Any ready value other than 1, such as 2, also makes TtsIsReady return false.
     */
    volatile int isReady = 0;
    boolean isPlaying = false;
}
