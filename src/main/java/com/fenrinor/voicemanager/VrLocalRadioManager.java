/*
 * Turns local-radio voice commands from SdkManager into calls on one registered IRadioClient.
 * Building the manager registers a VoiceListener whose syncData checks for a client, filters by
 * command prefix, and parses the payload into the shared jsonObj, radioChannel and radioCode
 * fields. It then starts a new thread for each matched command to call one client method. The
 * payload is parsed once by the listener, and workers get copies of the channel and code. Only the
 * play.channel, play.fm and play.am commands use those values; the others ignore the payload.
 */
package com.fenrinor.voicemanager;

import com.fenrinor.voicemanager.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VrLocalRadioManager {
    private final static String TAG = "AAR-_VE_LRM_" + VrLocalRadioManager.class.getSimpleName();
    /**
     * Volatile so that the unlocked check in getInstance sees a fully built manager.
     */
    private static volatile VrLocalRadioManager sInstance = null;

    /**
     * The second check inside the lock keeps two racing threads from each building a manager and
     * registering a second voice listener.
     */
    public static VrLocalRadioManager getInstance() {
        //DoubleCheckInstance
        if (null == sInstance) {
            synchronized (VrLocalRadioManager.class) {
                if (null == sInstance) {
                    sInstance = new VrLocalRadioManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * While null, commands are logged and dropped, not queued. Volatile so a client set on another
     * thread is seen by the callback.
     */
    private volatile IRadioClient mIRadioClient = null;
    JSONObject jsonObj;

    /**
     * Hold e_radio_name and e_radio_code from the last payload that parsed. A parsed payload that
     * lacks a key resets that field to an empty string, but a skipped or failed parse keeps the
     * old values. After {"e_radio_code":"101"}, a later play.fm command with an empty payload
     * still passes "101".
     */
    String radioChannel = "";
    String radioCode = "";

    public VrLocalRadioManager() {
        SdkManager.getInstance().addVoiceListener(new VoiceListener() {
            @Override
            public void syncData(int paramInt, final String paramType, final String paramString) {
                final IRadioClient radioClient = mIRadioClient;
                if (null == radioClient) {
                    Log.w(TAG, "syncData return, mIRadioClient == null");
                    return;
                }
                // The test is a substring match, and "dsv.focus.internet.radio.open" does not
                // contain "dsv.focus.radio", so internet-radio commands stop here.
                if (!paramType.contains("dsv.focus.radio")) {
                    return;
                }
                // A null payload, or one of two characters or fewer such as "{}" or "", skips
                // parsing. A JSONException is logged and also leaves the fields as they were.
                if (paramString != null && paramString.length() > 2) {
                    try {
                        jsonObj = new JSONObject(paramString);
                        radioChannel = jsonObj.optString("e_radio_name");
                        radioCode = jsonObj.optString("e_radio_code");
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                    }
                }
                // The workers get this command's values, not the fields that the next command
                // overwrites.
                final String channel = radioChannel;
                final String code = radioCode;
                // Matching is exact, and each case starts its own thread, so two commands in quick
                // succession may reach the client in either order.
                switch (paramType) {
                    case "dsv.focus.radio.play":
                        Log.v(TAG, "dsv.focus.radio.play");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.v(TAG, "run dsv.focus.radio.play");
                                radioClient.playRadio();
                            }
                        }).start();
                        break;
                    case "dsv.focus.radio.play.channel":
                        Log.v(TAG, "dsv.focus.radio.play.channel");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.v(TAG, "run dsv.focus.radio.play.channel");
                                // e_radio_name is passed as channelNumber and e_radio_code as
                                // channelString.
                                radioClient.playChannel(channel, code);
                            }
                        }).start();
                        break;
                    case "dsv.focus.radio.play.fm":
                        Log.v(TAG, "dsv.focus.radio.play.fm");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.v(TAG, "run dsv.focus.radio.play.fm");
                                // Only the code reaches the FM and AM calls; the parsed station
                                // name is not used by them.
                                radioClient.playFMChannel(code);
                            }
                        }).start();
                        break;
                    case "dsv.focus.radio.play.am":
                        Log.v(TAG, "dsv.focus.radio.play.am");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.v(TAG, "run dsv.focus.radio.play.am");
                                radioClient.playAMChannel(code);
                            }
                        }).start();
                        break;
                    case "dsv.focus.radio.play.next":
                        Log.v(TAG, "dsv.focus.radio.play.next");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.v(TAG, "run dsv.focus.radio.play.next");
                                radioClient.playNextChannel();
                            }
                        }).start();
                        break;
                    case "dsv.focus.radio.play.prev":
                        Log.v(TAG, "dsv.focus.radio.play.prev");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.v(TAG, "run dsv.focus.radio.play.prev");
                                radioClient.playPrevChannel();
                            }
                        }).start();
                        break;
                    case "dsv.focus.radio.start.scan":
                        Log.v(TAG, "dsv.focus.radio.start.scan");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.v(TAG, "run dsv.focus.radio.start.scan");
                                radioClient.startAutoScan();
                            }
                        }).start();
                        break;
                    case "dsv.focus.radio.pause":
                        Log.v(TAG, "dsv.focus.radio.pause");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.v(TAG, "run dsv.focus.radio.pause");
                                radioClient.pauseRadio();
                            }
                        }).start();
                        break;
                    case "dsv.focus.radio.open":
                        Log.v(TAG, "dsv.focus.radio.open");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.v(TAG, "run dsv.focus.radio.open");
                                radioClient.openRadio();
                            }
                        }).start();
                        break;
                    case "dsv.focus.radio.collect":
                        Log.v(TAG, "dsv.focus.radio.collect");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.v(TAG, "run dsv.focus.radio.collect");
                                radioClient.collectRadio();
                            }
                        }).start();
                        break;
                    case "dsv.focus.radio.cancel.collect":
                        Log.v(TAG, "dsv.focus.radio.cancel.collect");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.v(TAG, "run dsv.focus.radio.cancel.collect");
                                radioClient.cancelCollectRadio();
                            }
                        }).start();
                        break;
                }
            }
        });
    }

    /**
     * Replaces the client for later callbacks, and null makes them return early. Workers already
     * running keep the client they captured.
     */
    public void setIRadioClient(IRadioClient iRadioClient) {
        Log.v(TAG, "setIRadioClient(IRadioClient II)=" + iRadioClient);
        mIRadioClient = iRadioClient;
    }

    /**
     * Each method is called on a new worker thread, one per command. The String arguments are
     * never null: they are empty when the key was missing, or they carry an earlier payload's
     * value when the current one was not parsed.
     */
    public interface IRadioClient {
        public void playFMChannel(String channelNumber);
        public void playAMChannel(String channelNumber);
        public void playChannel(String channelNumber, String channelString);
        public void playRadio();
        public void pauseRadio();
        public void playPrevChannel();
        public void playNextChannel();
        public void startAutoScan();
        public void openRadio();
        public void collectRadio();
        public void cancelCollectRadio();
    }
}
