/*
 * Passes scene events from the voice service to an app-supplied ISceneClient and sends scene child
 * actions back. The constructor registers a VoiceListener with SdkManager. For each event whose
 * type contains "dsv.focus.scene", it parses the payload into four instance fields, copies them
 * and calls sceneAction or answerResult on a new thread. Events that arrive while no client is set
 * are dropped, so setISceneClient should run first. touchChild packs a scene id and an action id
 * under the same keys and hands them to ManagerAction.
 */
package com.fenrinor.voicemanager;

import android.os.RemoteException;

import com.fenrinor.voicemanager.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VrSceneManager {
    private static final String TAG = VrSceneManager.class.getSimpleName();

    /**
     * Keys read from incoming payloads; touchChild writes the first two of them into outgoing
     * ones.
     */
    private static final String KEY_SCENE_ID = "e_scene_id";             //:场景id （标识具体是哪一场景）
    private static final String KEY_ACTION_ID = "e_action_id";             //:动作id （标识具体是哪一动作）
    private static final String KEY_CHILD_RESULT_ID = "e_child_result_id";       //:子场景结果 （对子场景操作后的结果）
    private static final String KEY_CHILD_RESULT_MSG = "e_child_result_msg";       //:子场景结果描述

    private static volatile VrSceneManager sInstance = null;

    private volatile ISceneClient mISceneClient = null;

    /**
     * Hold the values of the last payload that parsed. A later event whose payload is too short or
     * is not valid JSON leaves them as they were, and those older values are what the worker then
     * receives.
     */
    private String sceneId      = "";
    private String actionId     = "";
    private String resultId     = "";
    private String resultMsg    = "";

    /**
     * Lazily creates the single instance with double-checked locking, and the volatile field lets
     * an unlocked read see a fully built object. The constructor is public, and each direct
     * construction registers one more listener with SdkManager.
     */
    public static VrSceneManager getInstance() {
        if (null == VrSceneManager.sInstance) {
            synchronized (VrSceneManager.class) {
                if (null == VrSceneManager.sInstance) {
                    VrSceneManager.sInstance = new VrSceneManager();
                }
            }
        }
        return VrSceneManager.sInstance;
    }

    public VrSceneManager() {
        SdkManager.getInstance().addVoiceListener(new VoiceListener() {
            @Override
            public void syncData(int paramInt, final String paramType, String paramString) {
                final ISceneClient client = mISceneClient;
                if(client == null) {
                    Log.w(TAG, "syncData return, mISceneClient == null");
                    return;
                }

                // The prefix test lets only scene events reach the parser. The switch below then
                // matches exact types, and any other scene type is only logged.
                if(!paramType.contains("dsv.focus.scene")) {
                    return;
                }

                // Payloads of two characters or fewer, such as "{}", are skipped because they
                // cannot hold a field.
                if (paramString != null && paramString.length() > 2) {
                    try {
                        final   JSONObject  jsonObj = new JSONObject(paramString);
                        sceneId = jsonObj.optString(KEY_SCENE_ID);
                        actionId = jsonObj.optString(KEY_ACTION_ID);
                        resultId = jsonObj.optString(KEY_CHILD_RESULT_ID);
                        resultMsg = jsonObj.optString(KEY_CHILD_RESULT_MSG);

                        Log.v(TAG, "sceneId==" + sceneId + " actionId==" + actionId);
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                    }
                }

                // The workers get this event's values, not the fields that the next event
                // overwrites.
                final String eventSceneId = sceneId;
                final String eventActionId = actionId;
                final String eventResultId = resultId;
                final String eventResultMsg = resultMsg;

                switch (paramType) {
                    case "dsv.focus.scene.action":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.sceneAction(eventSceneId, eventResultMsg);
                            }
                        }).start();
                        break;
                    case "dsv.focus.scene.child.result":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.answerResult(eventResultId, eventActionId);
                            }
                        }).start();
                        break;
                    default:
                        Log.d(TAG, "syncData: paramInt = " + paramInt + " paramType = " + paramType + " paramString = " + paramString);
                }
            }
        });
    }

    /**
     * Builds {"e_scene_id": sceneId, "e_action_id": actionId} and sends it as a
     * "dsv.action.scene.child" action. A RemoteException from ManagerAction propagates to the
     * caller, while a JSON error is only logged and the object is sent as far as it got.
     */
    public void touchChild(String sceneId ,String actionId) throws RemoteException {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(KEY_SCENE_ID, sceneId);
            jsonObj.put(KEY_ACTION_ID, actionId);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        SdkManager.getInstance().ManagerAction("dsv.action.scene.child",jsonObj.toString());
    }

    public interface ISceneClient {
        void sceneAction(String sceneId, String resultMsg);
        void answerResult(String resultId, String actionId);
    }

    /**
     * The client is volatile, so the listener picks up the new value on its next event. Passing
     * null makes later events drop with a warning.
     */
    public void setISceneClient(ISceneClient iSceneClient) {
        Log.v(TAG, "setISceneClient(ISceneClient II)=" + iSceneClient);
        this.mISceneClient = iSceneClient;
    }

}
