/*
 * Relays scene notifications from voice messages to one registered IIntelligenceClient, and sends
 * scene action requests back through SdkManager. The constructor registers a VoiceListener that
 * parses the scene id, number and action of each intelligence message into shared fields. For the
 * notify type it then passes a copy of those values to sceneNotify on a new thread.
 * requestSceneAction builds the outgoing message as JSON and hands it to SdkManager.ManagerAction.
 */
package com.fenrinor.voicemanager;

import android.os.RemoteException;

import com.fenrinor.voicemanager.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VrIntelligenceManager{

    private static final String TAG = "AAR-_VE_IntlgM_" + VrIntelligenceManager.class.getSimpleName();
    private static volatile VrIntelligenceManager sInstance;

    public static VrIntelligenceManager getInstance() {
        if (null == sInstance) {
            synchronized (VrIntelligenceManager.class) {
                if (null == sInstance) {
                    sInstance = new VrIntelligenceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Volatile so a client set on one thread is seen by the delivering thread; while it is null
     * every message is dropped.
     */
    private volatile IIntelligenceClient mIIntelligenceClient = null;
    String sceneId = "";
    String sceneNo = "";
    /**
     * Starts at -1, but once a payload is parsed, optInt gives 0 for a missing action key, so a
     * later message without an action sets it to 0.
     */
    int sceneAction = -1;

    public VrIntelligenceManager(){
        SdkManager.getInstance().addVoiceListener(new VoiceListener() {

            @Override
            public void syncData(int paramInt, String paramType, final String paramString) {
                final IIntelligenceClient client = mIIntelligenceClient;
                if (client == null) {
                    Log.w(TAG, "syncData return, mIIntelligenceClient == null");
                    return;
                }
                if (!paramType.contains("dsv.focus.intelligence")) {
                    return;
                }
                // Parsing runs for every intelligence type before the switch. The scene
                // fields update even for names that are not dispatched.
                try {
                    // Payloads that are null or two characters or fewer, such as "{}", skip
                    // parsing, and the fields keep the values of the previous message.
                    if(paramString != null && paramString.length() > 2) {
                        JSONObject jsonObj = new JSONObject(paramString);
                        sceneId = jsonObj.optString("e_intelligence_scene_id");
                        sceneNo = jsonObj.optString("e_intelligence_scene_no");
                        sceneAction = jsonObj.optInt("e_intelligence_scene_action");
                    }
                }catch (JSONException e){
                    Log.e(TAG, e.toString());
                }

                switch (paramType){
                    case "dsv.focus.intelligence.notify":
                        // The thread gets the scene values of this message, not the fields that
                        // the next message overwrites.
                        final String id = sceneId;
                        final String no = sceneNo;
                        final int action = sceneAction;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.sceneNotify(id,no,action);
                            }
                        }).start();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    public interface IIntelligenceClient {
        void sceneNotify(String id, String no, int action);
    }

    /**
     * Replaces the client for later messages; threads already started keep the client they
     * captured.
     */
    public void setITelClient(IIntelligenceClient mIIntelligenceClient) {
        Log.v(TAG, "setITelClient(IIntelligenceClient II)=" + mIIntelligenceClient);
        this.mIIntelligenceClient = mIIntelligenceClient;
    }

    /**
     * Builds the outgoing request from the four arguments. A JSONException is only logged, and the
     * object built so far is still sent.
     */
    public void requestSceneAction(String SceneId, String SceneNo, String ttsPlay, String dataJson)
            throws RemoteException {
        Log.d(TAG, "+requestSceneAction,SceneId:" + SceneId + " ttsPlay:" + ttsPlay + " dataJson = " + dataJson);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("e_intelligence_scene_id",SceneId);
            jsonObj.put("e_intelligence_scene_no",SceneNo);
            jsonObj.put("e_intelligence_tts_content",ttsPlay);
            jsonObj.put("e_intelligence_data_json",dataJson);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        // Sent under the action type dsv.action.intelligence.action with the JSON as a string.
        SdkManager.getInstance().ManagerAction("dsv.action.intelligence.action",jsonObj.toString());

    }

}
