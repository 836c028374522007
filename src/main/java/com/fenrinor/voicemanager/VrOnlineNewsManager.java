/*
 * Passes voice requests for online news to a client supplied by the host app. Creating the single
 * instance registers a SdkManager listener. Its syncData drops every command until
 * setInterNetRadioClient has stored a client, and it keeps only types that contain
 * "dsv.focus.online.news". For the exact type "dsv.focus.online.news.play" only, a new thread
 * reads six fields from the JSON payload and calls playOnlineNews.
 */
package com.fenrinor.voicemanager;

import com.fenrinor.voicemanager.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VrOnlineNewsManager {
    private static final String TAG = "AAR-_VE_IRM_" + VrOnlineNewsManager.class.getSimpleName();

    private static volatile VrOnlineNewsManager sInstance = null;

    /**
     * Volatile so that a client set on one thread is seen by the next syncData call; syncData
     * reads it once per command into a local.
     */
    private volatile IInternetRadioClient mIInternetRadioClient = null;

    public interface IInternetRadioClient {

        /**
         * Each argument is filled from the payload key of the same name, and a missing key gives
         * "". The one exception is the category, which is read from "e_category_name".
         */
        void playOnlineNews(String e_character_name, String e_category_name, String e_city_name,
                   String e_province_name,String e_nation_name,String e_date);
    }

    public static VrOnlineNewsManager getInstance() {
        if (null == sInstance) {
            synchronized (VrOnlineNewsManager.class) {
                if (null == sInstance) {
                    sInstance = new VrOnlineNewsManager();
                }
            }
        }
        return sInstance;
    }

    public VrOnlineNewsManager() {
        SdkManager.getInstance().addVoiceListener(new VoiceListener() {
            @Override
            public void syncData(int paramInt, String paramType, String paramString) {
                // The local copy keeps the command bound to the client that was current when it
                // arrived, even if the field changes before the worker thread runs.
                final IInternetRadioClient client = mIInternetRadioClient;
                if (client == null) {
                    Log.w(TAG, "syncData return, mIInternetRadioClient == null");
                    return;
                }
                if (!paramType.contains("dsv.focus.online.news")) {
                    return;
                }

                String stationName = "";
                if (paramString != null && paramString.length() > 2) {
                    try {
                        JSONObject jsonObj = new JSONObject(paramString);
                        stationName = jsonObj.optString("e_station_name");
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                    }
                }
                // Only the play type has a handler. Any other type that passes the prefix filter
                // reaches default and is ignored.
                switch (paramType) {
                    case "dsv.focus.online.news.play": {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String e_character_name = "";
                                String e_category_name_news = "";
                                String e_city_name = "";
                                String e_province_name = "";
                                String e_nation_name= "";
                                String e_date = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    e_character_name = dataJson.optString("e_character_name");
                                    e_category_name_news = dataJson.optString("e_category_name");
                                    e_city_name = dataJson.optString("e_city_name");
                                    e_province_name = dataJson.optString("e_province_name");
                                    e_nation_name = dataJson.optString("e_nation_name");
                                    e_date = dataJson.optString("e_date");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // If the payload is not valid JSON, the exception is printed and
                                // all six arguments stay "", but playOnlineNews is still called.
                                client.playOnlineNews(e_character_name, e_category_name_news, e_city_name, e_province_name,e_nation_name,e_date);
                            }
                        }).start();
                        break;
                    }


                    default:
                        break;
                }
            }
        });
    }

    /**
     * Storing null makes later commands log a warning and return without starting a thread.
     */
    public void setInterNetRadioClient(IInternetRadioClient iInternetRadioClient) {
        Log.v(TAG, "setInterNetRadioClient(IInternetRadioClient II)=" + iInternetRadioClient);
        mIInternetRadioClient = iInternetRadioClient;
    }

}
