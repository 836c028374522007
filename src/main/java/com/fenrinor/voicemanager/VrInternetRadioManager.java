/*
 * Turns internet-radio voice commands from SdkManager into calls on one registered
 * IInternetRadioClient. Building the manager registers a VoiceListener. Each syncData callback
 * checks that a client is set, filters by the command type prefix, and hands each exactly matched
 * type to one client method on a new thread. Each worker parses its own copy of the payload
 * string, so workers share no mutable state with the listener or with each other. The client
 * reference is the only shared state: setInterNetRadioClient writes it and every callback reads it
 * once.
 */
package com.fenrinor.voicemanager;

import com.fenrinor.voicemanager.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VrInternetRadioManager {
    private final static String TAG = "AAR-_VE_IRM_" + VrInternetRadioManager.class.getSimpleName();

    /**
     * Volatile so that the unlocked read in getInstance sees a fully built manager, and later
     * calls skip the lock.
     */
    private static volatile VrInternetRadioManager sInstance = null;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a manager, since each manager registers its own voice listener.
     */
    public static VrInternetRadioManager getInstance() {
        //DoubleCheckInstance
        if (null == sInstance) {
            synchronized (VrInternetRadioManager.class) {
                if (null == sInstance) {
                    sInstance = new VrInternetRadioManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Written by setInterNetRadioClient on any thread and read by the voice callback; volatile so
     * that callback sees the latest client. While it is null, incoming commands are logged and
     * dropped, not queued for later.
     */
    private volatile IInternetRadioClient mIInternetRadioClient = null;

    /**
     * The listener is registered here, so every instance made with this public constructor adds
     * one more listener; getInstance is the path that keeps it to one.
     */
    public VrInternetRadioManager() {
        SdkManager.getInstance().addVoiceListener(new VoiceListener() {
            @Override
            public void syncData(int paramInt, final String paramType, final String paramString) {
                // Reading the field once means the null check and any worker started below use the
                // same client, even if another thread replaces it meanwhile.
                final IInternetRadioClient radioClient = mIInternetRadioClient;
                if (null == radioClient) {
                    Log.w(TAG, "syncData return, mIInternetRadioClient == null");
                    return;
                }
                // This is a broad filter for the whole family. Only the exact domains in the
                // switch below act, and any other matching type does nothing.
                if (!paramType.contains("dsv.focus.internet.radio")) {
                    return;
                }
                String iradioName = "";
                JSONObject jsonObj = null;
                if (paramString != null && paramString.length() > 2) {
                    try {
                        jsonObj = new JSONObject(paramString);
                        iradioName = jsonObj.optString("e_station_name");
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                    }
                }

                // Each case moves the client call onto a new thread, so the voice callback returns
                // at once. Two commands sent close together may reach the client in either order.
                switch (paramType) {
                    case "dsv.focus.internet.radio.open":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                radioClient.openInternetRadio();
                            }
                        }).start();
                        break;
                    case "dsv.focus.internet.radio.play.joke":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Starts empty so the client is still called, with an empty
                                // category, when the payload does not parse. optString also
                                // returns an empty string for a missing key, so {"x":1} gives "".
                                String e_category_name = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);

                                    e_category_name = dataJson.optString("e_category_name");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                radioClient.playInternetRadioJoke(e_category_name);
                            }
                        }).start();
                        break;
                    case "dsv.focus.internet.radio.play.story":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String e_category_name = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);

                                    e_category_name = dataJson.optString("e_category_name");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                radioClient.playInternetRadioStory(e_category_name);
                            }
                        }).start();
                        break;
                    case "dsv.focus.internet.radio.play.news":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Every field starts empty and optString returns an empty string
                                // for a missing key. A payload of {"e_city_name":"A"} therefore
                                // calls playInternetRadioNews("", "", "A", "", "").
                                String e_character_name = "";
                                String e_category_name = "";
                                String e_city_name = "";
                                String e_province_name = "";
                                String e_nation_name = "";

                                try {
                                    JSONObject dataJson = new JSONObject(paramString);

                                    e_character_name = dataJson.optString("e_character_name");
                                    e_category_name = dataJson.optString("e_category_name");
                                    e_city_name = dataJson.optString("e_city_name");
                                    e_province_name = dataJson.optString("e_province_name");
                                    e_nation_name = dataJson.optString("e_nation_name");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                radioClient.playInternetRadioNews(e_character_name, e_category_name, e_city_name, e_province_name, e_nation_name);
                            }
                        }).start();
                        break;
                    case "dsv.focus.internet.radio.play.station":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Same defaults as the news case: seven keys are read, each left
                                // empty when absent or when parsing fails, and passed to
                                // playStation in the declared order.
                                String e_column_name = "";
                                String e_singer_name = "";
                                String e_category_name = "";
                                String e_program_name = "";
                                String e_category1_name = "";
                                String e_category2_name = "";
                                String e_anytxt_name = "";

                                try {
                                    JSONObject dataJson = new JSONObject(paramString);

                                    e_column_name = dataJson.optString("e_column_name");
                                    e_singer_name = dataJson.optString("e_singer_name");
                                    e_category_name = dataJson.optString("e_category_name");
                                    e_program_name = dataJson.optString("e_program_name");
                                    e_category1_name = dataJson.optString("e_category1_name");
                                    e_category2_name = dataJson.optString("e_category2_name");
                                    e_anytxt_name = dataJson.optString("e_anytxt_name");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                radioClient.playStation(e_column_name, e_singer_name, e_category_name, e_program_name, e_category1_name, e_category2_name, e_anytxt_name);
                            }
                        }).start();
                        break;
                }
            }
        });
    }

    /**
     * Replaces the client for all later callbacks, and passing null makes them log and return.
     * Workers already started keep the client they captured.
     */
    public void setInterNetRadioClient(IInternetRadioClient iInternetRadioClient) {
        Log.v(TAG, "setInterNetRadioClient(IInternetRadioClient II)=" + iInternetRadioClient);

        mIInternetRadioClient = iInternetRadioClient;
    }

    /**
     * Each method runs on a worker thread started for a single command. Every String argument is
     * non-null and is empty when its key is missing or the payload did not parse.
     */
    public interface IInternetRadioClient {
        public void openInternetRadio();

        public void playStation(String e_column_name, String e_singer_name,
                                String e_category_name, String e_program_name,
                                String e_category1_name, String e_category2_name,
                                String e_anytxt_name);

        public void playInternetRadioJoke(String e_category_name);

        public void playInternetRadioStory(String e_category_name);

        public void playInternetRadioNews(String e_character_name,
                                          String e_category_name,
                                          String e_city_name,
                                          String e_province_name,
                                          String e_nation_name);
    }
}
