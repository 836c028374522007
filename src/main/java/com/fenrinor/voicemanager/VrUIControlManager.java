/*
 * Turns dsv.focus.ui.control events from SdkManager into paging callbacks on the app's client. A
 * VoiceListener registered in the constructor drops events while no client is set, reads the
 * package and activity names from the JSON payload, and ignores events for other packages. Each of
 * four event types maps to one ITtsClient method that runs on a new thread, and the page-turn type
 * also reads a page number from the payload.
 */
package com.fenrinor.voicemanager;

import com.fenrinor.voicemanager.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VrUIControlManager {

    private static final String TAG = "AAR-_VE_TtsM_" + VrUIControlManager.class.getSimpleName();
    private static volatile VrUIControlManager sInstance = null;
    private volatile ITtsClient mITtsClient = null;
    private static final String KEY_PACKAGE = "e_ui_package";
    private static final String KEY_ACTIVITY = "e_ui_activity";
    private static final String KEY_PAGE_NUM = "e_ui_page_num";
    /**
     * Double-checked locking on the volatile sInstance gives callers of getInstance a single
     * instance, and so a single registered listener.
     */
    public static VrUIControlManager getInstance() {
        if (null == sInstance) {
            synchronized (VrUIControlManager.class) {
                if (null == sInstance) {
                    sInstance = new VrUIControlManager();
                }
            }
        }
        return sInstance;
    }

    public VrUIControlManager() {

        SdkManager.getInstance().addVoiceListener(new VoiceListener() {
            @Override
            public void syncData(int paramInt, String paramType, String paramString) {

                // Captured once so that a concurrent setITelClient cannot change or clear the
                // client partway through this event.
                final ITtsClient client = mITtsClient;
                if (client == null) {
                    Log.w(TAG, "syncData return, mITtsClient == null");
                    return;
                }

                if(!paramType.contains("dsv.focus.ui.control")){
                    return;
                }

                // Cleared for each event. A payload of two characters or fewer, or one that fails
                // to parse, leaves both names empty, and optString also gives an empty string for
                // a missing key.
                packageName = "";
                activityName = "";
                isPlaying = false;
                if (paramString != null && paramString.length() > 2) {
                    try {
                        JSONObject jsonObj = new JSONObject(paramString);
                        activityName = jsonObj.optString(KEY_ACTIVITY);
                        packageName = jsonObj.optString(KEY_PACKAGE);
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                    }
                }

                if(!packageName.equals(SdkManager.appPackageName)){
                    return;
                }
                // The workers read this event's names, not the fields that the next event resets.
                final String eventPackage = packageName;
                final String eventActivity = activityName;

                // Callbacks run on new threads so the listener does not wait on client code, and
                // consecutive page events may reach the client in either order. Types with the
                // prefix but no matching case are dropped without a log.
                switch (paramType) {
                    case "dsv.focus.ui.control.next.page":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.nextPage(eventPackage, eventActivity);
                            }
                        }).start();
                        break;
                    case "dsv.focus.ui.control.pre.page":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.prePage(eventPackage, eventActivity);
                            }
                        }).start();
                        break;
                    case "dsv.focus.ui.control.turn.to.last.page":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.lastPage(eventPackage, eventActivity);
                            }
                        }).start();
                        break;
                    case "dsv.focus.ui.control.turn.to.page":

                        try {

                            // optInt gives 0 for a missing key, so a page-turn without a number
                            // reaches turnToPage as page 0; a parse failure skips the callback.
                            JSONObject jsonObj = new JSONObject(paramString);
                            int page_num = jsonObj.optInt("e_page_num");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    client.turnToPage(eventPackage, eventActivity, page_num);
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
        void nextPage(String packageName, String activityName);
        void prePage(String packageName, String activityName);
        void turnToPage(String packageName, String activityName,int page_num);
        void lastPage(String packageName, String activityName);
    }

    /**
     * Replaces any earlier client; null stops further callbacks. The field is volatile so that the
     * listener thread sees the change.
     */
    public void setITelClient(ITtsClient client) {
        Log.v(TAG, "setITelClient(ITtsClient II)=" + client);
        this.mITtsClient = client;
    }

    /**
     * These hold the names from the last event that got past the prefix check, written on the
     * listener thread.
     */
    String packageName = "";
    String activityName = "";
    int pageNum = 0;
    boolean isPlaying = false;
}
