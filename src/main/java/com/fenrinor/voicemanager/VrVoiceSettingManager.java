/*
 * Turns voice-configuration events from SdkManager into typed calls on one registered
 * IVoiceSetClient, and turns this class's public request methods into JSON actions sent back
 * through SdkManager. The constructor registers a VoiceListener. Its syncData filters each event
 * by type, parses the fields that type needs from the JSON payload, and calls the matching client
 * method on a new thread. The outgoing methods each build a small JSONObject and pass its text
 * with an action name to SdkManager.ManagerAction. The two directions share only mIVoiceSetClient,
 * which can be set at any time, so events are dropped until a client is set.
 */
package com.fenrinor.voicemanager;

import android.os.RemoteException;

import com.fenrinor.voicemanager.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VrVoiceSettingManager {
    private static final String TAG = VrVoiceSettingManager.class.getSimpleName();
    /**
     * Written by setIVoiceSetClient on any thread and read by the listener on SdkManager's thread;
     * volatile makes the latest value visible to that reader without locking. While it is null,
     * every event is logged as a warning and dropped.
     */
    private volatile IVoiceSetClient mIVoiceSetClient = null;
    /**
     * Each instance registers its own listener here, so a second instance would receive and
     * dispatch every event again. getInstance creates at most one instance through its path.
     */
    public VrVoiceSettingManager() {

        SdkManager.getInstance().addVoiceListener(new VoiceListener() {
            @Override
            public void syncData(int paramInt, String paramType, String paramString) {
                // Reads the field once so that the null check and every thread started below use
                // the same client. A later setIVoiceSetClient(null) cannot make a started thread
                // call through null.
                final IVoiceSetClient client = mIVoiceSetClient;
                if (client == null) {
                    Log.w(TAG, "syncData return, mIVoiceSetClient == null");
                    return;
                }
                // This is a substring test, so any type containing this text passes, and so do the
                // two yj user results. The switch then matches exact strings only and sends the
                // rest to the debug log.
                if (!paramType.contains("dsv.focus.voiceconfig")
                        && !paramType.equals("dsv.focus.vpa.action.vp.yj.rename.user")
                        && !paramType.equals("dsv.focus.vpa.action.vp.yj.del.user")) {
                    return;
                }
                // Every handled case starts its own thread, so the client's callbacks never run on
                // the listener's thread. Two events that arrive back to back may reach the client
                // in either order.
                switch (paramType) {
                    case "dsv.focus.voiceconfig.ttsclone.state":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // If paramString is not a JSON object, the constructor throws
                                    // JSONException. The error is logged and ttsCloneState is not
                                    // called for this event.
                                    JSONObject jsonObj = new JSONObject(paramString);
                                    // optString gives "" and optInt gives 0 for a missing key. For
                                    // example, {"e_ttsclone_notice":"busy"} produces
                                    // ttsCloneState("busy", 0).
                                    String notice = jsonObj.optString("e_ttsclone_notice");
                                    int ErrorId = jsonObj.optInt("e_ttsclone_id");
                                    client.ttsCloneState(notice,ErrorId);
                                } catch (JSONException e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                        }).start();
                        break;
                    case "dsv.focus.voiceconfig.ttsclone.text":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Three fields are read from one payload.
                                    // {"e_ttsclone_text":"hello","e_ttsclone_num":5} yields
                                    // ttsCloneText("hello", 5, 0) because the counter key is
                                    // missing.
                                    JSONObject jsonObj = new JSONObject(paramString);
                                    String text = jsonObj.optString("e_ttsclone_text");
                                    int num = jsonObj.optInt("e_ttsclone_num");
                                    int counter = jsonObj.optInt("e_ttsclone_counter");
                                    client.ttsCloneText(text,num,counter);
                                } catch (JSONException e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                        }).start();
                        break;
                    // This exact type is checked as its own case, so it never reaches the plain
                    // text case above even though it begins with that type's text.
                    case "dsv.focus.voiceconfig.ttsclone.text.error":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObj = new JSONObject(paramString);
                                    String text = jsonObj.optString("e_ttsclone_text");
                                    client.ttsCloneTextError(text);
                                } catch (JSONException e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                        }).start();
                        break;
                    case "dsv.focus.voiceconfig.ttsclone.result":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Passes the whole payload through unparsed with true, so this
                                // path cannot throw JSONException. Parsing is left to the client.
                                client.ttsCloneResult(true, paramString);
                            }
                        }).start();
                        break;
                    case "dsv.focus.voiceconfig.ttsclone.result.null":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The ".null" variant carries no data. The client gets false and
                                // an empty string, whatever paramString held.
                                client.ttsCloneResult(false,"");
                            }
                        }).start();
                        break;
                    case "dsv.focus.voiceconfig.vp.state":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Same shape as the ttsclone state case but with the e_vp_
                                    // keys. A malformed payload is logged and no callback is made.
                                    JSONObject jsonObj = new JSONObject(paramString);
                                    String notice = jsonObj.optString("e_vp_notice");
                                    int ErrorId = jsonObj.optInt("e_vp_id");
                                    client.vpCloneState(notice,ErrorId);
                                } catch (JSONException e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                        }).start();
                        break;
                    case "dsv.focus.voiceconfig.vp.result":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Like the ttsclone result, the raw payload goes to vpResult with
                                // true. The ".null" case below sends false and "".
                                client.vpResult(true, paramString);
                            }
                        }).start();
                        break;
                    case "dsv.focus.voiceconfig.vp.result.null":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.vpResult(false, "");
                            }
                        }).start();
                        break;
                    // The case string must match the sender's type exactly, spelling included. Any
                    // other spelling falls to the default branch.
                    case "dsv.focus.voiceconfig.vp.uer.wakeup":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObj = new JSONObject(paramString);
                                    String username = jsonObj.optString("e_vp_username");
                                    client.vpUserWakeUp(username);
                                } catch (JSONException e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                        }).start();
                        break;
                    case "dsv.focus.voiceconfig.scriptengine.text":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObj = new JSONObject(paramString);
                                    // Only the e_asr_text field is read. Other keys in the payload
                                    // are ignored, and a missing key gives an empty string.
                                    String text = jsonObj.optString("e_asr_text");
                                    client.scriptengineText(text);
                                } catch (JSONException e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                        }).start();
                        break;
                    case "dsv.focus.voiceconfig.yjvp.regist.sentresult":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObj = new JSONObject(paramString);
                                    // The code is read as a string, not a number. optString
                                    // converts a JSON number such as 200 to "200", and a missing
                                    // key gives "".
                                    String code = jsonObj.optString("e_yjvp_regist_code");
                                    String msg = jsonObj.optString("e_yjvp_regist_msg");
                                    client.yjVpRegistResult(code,msg);
                                } catch (JSONException e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                        }).start();
                        break;
                    case "dsv.focus.voiceconfig.yjvp.getusers":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObj = new JSONObject(paramString);
                                    // Same code/msg pair as the registration result, read from the
                                    // e_yjvp_users_ keys.
                                    String code = jsonObj.optString("e_yjvp_users_code");
                                    String msg = jsonObj.optString("e_yjvp_users_msg");
                                    client.yjVpGetUsersResult(code,msg);
                                } catch (JSONException e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                        }).start();
                        break;
                    // This type lies outside the voiceconfig prefix and gets here only through the
                    // exact equals test in the filter above. Its payload key starts with r_ rather
                    // than e_.
                    case "dsv.focus.vpa.action.vp.yj.rename.user":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObj = new JSONObject(paramString);
                                    String code = jsonObj.optString("r_vp_yj_rename_result");
                                    // Only the result code is passed on. The rename request's user
                                    // id and new name are not echoed back.
                                    client.yjVpRenameUserResult(code);
                                } catch (JSONException e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                        }).start();
                        break;
                    case "dsv.focus.vpa.action.vp.yj.del.user":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObj = new JSONObject(paramString);
                                    String code = jsonObj.optString("r_vp_yj_del_result");
                                    // Reads r_vp_yj_del_result; an empty string is passed when the
                                    // key is absent.
                                    client.yjVpDelUserResult(code);
                                } catch (JSONException e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                        }).start();
                        break;
                    // Reached by types that passed the substring filter but match no case, for
                    // example "dsv.focus.voiceconfig.other". They are only logged at debug level.
                    default:
                        Log.d(TAG, "syncData: paramInt = " + paramInt + " paramType = " + paramType + " paramString = " + paramString);
                        break;
                }
            }
        });
    }


    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully built instance
     * published by another thread.
     */
    private static volatile VrVoiceSettingManager sInstance;

    /**
     * Double-checked locking: the outer check skips the lock once an instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static VrVoiceSettingManager getInstance() {
        if (null == sInstance) {
            synchronized (VrVoiceSettingManager.class) {
                if (null == sInstance) {
                    sInstance = new VrVoiceSettingManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sends {"e_tts_clone":1} on the ttsclone action. Start sends 2 and stop sends 3 on the same
     * action name, so the receiver tells them apart by this value alone.
     */
    public void ttsCloneActionQuery() throws RemoteException {
        JSONObject jsonobj = new JSONObject();
        try {
            // If put throws, the error is only logged and the action below is still sent, with
            // whatever fields were added.
            jsonobj.put("e_tts_clone", 1);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        SdkManager.getInstance().ManagerAction("dsv.action.voiceconfig.ttsclone",jsonobj.toString());
    }

    public void ttsCloneActionStart() throws RemoteException {
        JSONObject jsonobj = new JSONObject();
        try {
            // Same action name as query and stop; only the value 2 differs.
            jsonobj.put("e_tts_clone", 2);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        SdkManager.getInstance().ManagerAction("dsv.action.voiceconfig.ttsclone",jsonobj.toString());
    }

    public void ttsCloneActionStop() throws RemoteException {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("e_tts_clone", 3);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        // RemoteException from ManagerAction is not caught here and reaches the caller.
        SdkManager.getInstance().ManagerAction("dsv.action.voiceconfig.ttsclone",jsonobj.toString());
    }

    /**
     * The booleans are stored as JSON true/false. For example, ("Amy", false, true) gives
     * {"e_tts_clone_name":"Amy","e_tts_clone_male":false,"e_tts_clone_adult":true}.
     */
    public void ttsCloneConfigSet(String name,boolean male,boolean adult) throws RemoteException {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("e_tts_clone_name", name);
            jsonobj.put("e_tts_clone_male", male);
            jsonobj.put("e_tts_clone_adult", adult);

        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        SdkManager.getInstance().ManagerAction("dsv.action.voiceconfig.ttsclone.paramset",jsonobj.toString());
    }

    public void ttsCloneActionDelect(String taskId) throws RemoteException {
        JSONObject jsonobj = new JSONObject();
        try {
            // The caller's taskId string is sent as given, with no check that it is non-empty.
            jsonobj.put("e_tts_clone_taskId", taskId);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        SdkManager.getInstance().ManagerAction("dsv.action.voiceconfig.ttsclone.delect",jsonobj.toString());
    }

    public void vpActionQuery() throws RemoteException {
        JSONObject jsonobj = new JSONObject();
        try {
            // The vp family numbers its actions differently from ttsclone: start is 1, stop is 2
            // and query is 3. Changing either set must keep the receiver's mapping in step.
            jsonobj.put("e_vp_action", 3);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        SdkManager.getInstance().ManagerAction("dsv.action.voiceconfig.vp.train",jsonobj.toString());
    }

    public void vpActionStart() throws RemoteException {
        JSONObject jsonobj = new JSONObject();
        try {
            // Value 1 on the vp.train action; see vpActionQuery for the full mapping.
            jsonobj.put("e_vp_action", 1);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        SdkManager.getInstance().ManagerAction("dsv.action.voiceconfig.vp.train",jsonobj.toString());

    }

    public void vpActionStop() throws RemoteException {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("e_vp_action", 2);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        // Value 2 on the same vp.train action as start and query.
        SdkManager.getInstance().ManagerAction("dsv.action.voiceconfig.vp.train",jsonobj.toString());
    }

    public void vpActionSetUser(String user) throws RemoteException {
        JSONObject jsonobj = new JSONObject();
        try {
            // Sent on the separate vp.train.paramset action. The same e_vp_name key is also used
            // by vpActionDelectUser on its own action.
            jsonobj.put("e_vp_name", user);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        SdkManager.getInstance().ManagerAction("dsv.action.voiceconfig.vp.train.paramset",jsonobj.toString());

    }

    public void vpActionDelectUser(String user) throws RemoteException {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("e_vp_name", user);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        // The only difference from vpActionSetUser is the action name, since both payloads are
        // {"e_vp_name": user}.
        SdkManager.getInstance().ManagerAction("dsv.action.voiceconfig.vp.delect",jsonobj.toString());
    }

    public void vpActionLogin(String status) throws RemoteException {
        JSONObject jsonobj = new JSONObject();
        try {
            // status is sent as a string exactly as passed, not converted to a number or boolean.
            jsonobj.put("e_vp_status", status);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        SdkManager.getInstance().ManagerAction("dsv.action.voiceconfig.vp.login",jsonobj.toString());

    }

    public void yjVpRegist() throws RemoteException{

        JSONObject jsonobj = new JSONObject();
        try {
            // The key's value repeats the key itself; the message carries no caller data.
            jsonobj.put("e_yjvp_regist", "e_yjvp_regist");
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        SdkManager.getInstance().ManagerAction("dsv.action.voiceconfig.yjvp.regist",jsonobj.toString());

    }

    public void yjVpRegistEnd() throws RemoteException{

        JSONObject jsonobj = new JSONObject();
        try {
            // Same pattern as yjVpRegist, on the regist.end action.
            jsonobj.put("e_yjvp_regist_end", "e_yjvp_regist_end");
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        SdkManager.getInstance().ManagerAction("dsv.action.voiceconfig.yjvp.regist.end",jsonobj.toString());

    }


    public void yjVpGetUsers() throws RemoteException{
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("e_yjvp_getusers", "e_yjvp_getusers");
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        // The reply arrives later through the listener as the yjvp.getusers event and reaches
        // yjVpGetUsersResult.
        SdkManager.getInstance().ManagerAction("dsv.action.voiceconfig.yjvp.getusers",jsonobj.toString());

    }

    public void yjVpUserRename(String userid,String newName) throws RemoteException {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("e_yjvp_user_id", userid);
            // The user id and new name go in one object. The outcome returns through the
            // vp.yj.rename.user event as yjVpRenameUserResult.
            jsonobj.put("e_yjvp_user_newname", newName);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        SdkManager.getInstance().ManagerAction("dsv.action.voiceconfig.yjvp.user.rename",jsonobj.toString());
    }

    public void yjVpUserDel(String userid) throws RemoteException {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("e_yjvp_user_id", userid);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        // The outcome returns through the vp.yj.del.user event as yjVpDelUserResult.
        SdkManager.getInstance().ManagerAction("dsv.action.voiceconfig.yjvp.user.del",jsonobj.toString());
    }

    public void setIVoiceSetClient(IVoiceSetClient iVoiceSetClient) {
        Log.v(TAG, "setIVoiceSetClient(IVoiceSetClient II)=" + iVoiceSetClient);
        // Replaces any earlier client at once. Threads already started keep the client they
        // captured, and null stops further dispatch.
        this.mIVoiceSetClient = iVoiceSetClient;
    }

    /**
     * Every method is called on a newly started thread, so implementations that touch UI state
     * must move the work to the right thread themselves.
     */
    public interface IVoiceSetClient {
        void ttsCloneState(String notice,int id);
        void ttsCloneText(String text, int num, int counter);
        void ttsCloneTextError(String text);
        void ttsCloneResult(boolean result, String data);
        void vpCloneState(String notice,int id);
        void vpResult(boolean result, String data);
        void vpUserWakeUp(String user);
        void scriptengineText(String text);
        void yjVpRegistResult(String code, String msg);
        void yjVpGetUsersResult(String code, String msg);
        void yjVpRenameUserResult(String code);
        void yjVpDelUserResult(String code);
    }
}
