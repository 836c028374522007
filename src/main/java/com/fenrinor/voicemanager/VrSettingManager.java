/*
 * Turns setting events from the voice service into calls on an app-supplied ISettingListener. The
 * constructor registers a VoiceListener with SdkManager. Each event whose type contains
 * "dsv.focus.setting" is matched against exact types, and each match starts a new thread that
 * parses the JSON payload and calls one listener method. Events are dropped while no listener is
 * set, so setISettingClient should run before the voice side sends anything. Because each event
 * gets its own thread, two events sent close together may reach the listener in either order.
 */
package com.fenrinor.voicemanager;

import com.fenrinor.voicemanager.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VrSettingManager {
    private static final String TAG = "AAR-_VE_SM_" + VrSettingManager.class.getSimpleName();

    private static volatile VrSettingManager sInstance = null;

    /**
     * Set through setISettingClient and read once per event; volatile so the listener sees a new
     * value on the next event.
     */
    private volatile ISettingListener mISettingListener = null;

    /**
     * Lazily creates the single instance with double-checked locking on the class. The constructor
     * is public, and each direct construction registers another listener with its own callback
     * field, which starts as null.
     */
    public static VrSettingManager getInstance() {
        if (null == VrSettingManager.sInstance) {
            synchronized (VrSettingManager.class) {
                if (null == VrSettingManager.sInstance) {
                    VrSettingManager.sInstance = new VrSettingManager();
                }
            }
        }
        return VrSettingManager.sInstance;
    }

    /**
     * Registration happens once per instance, at construction. No method in this class removes the
     * listener again.
     */
    public VrSettingManager() {
        SdkManager.getInstance().addVoiceListener(new VoiceListener() {
            @Override
            public void syncData(int paramInt, final String paramType, final String paramString) {
                // Copies the volatile field into a final local, so the null check and every worker
                // thread use the same listener.
                final ISettingListener listener = mISettingListener;
                if(listener == null) {
                    Log.w(TAG, "syncData return, mISettingListener == null");
                    return;
                }

                // This is a substring test, so "dsv.focus.settings.volume" also passes, because it
                // contains "dsv.focus.setting" followed by "s".
                if(!paramType.contains("dsv.focus.setting")) {
                    return;
                }

                // Only exact type strings start work. A type that passes the filter but matches no
                // case falls out of the switch without a log line.
                switch (paramType) {
                    case "dsv.focus.setting.device":
                        // Parsing happens inside the worker, not in syncData, so syncData returns
                        // as soon as the thread is started. paramString is final because each
                        // Runnable captures it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Defaults reach the listener when parsing fails: the
                                // JSONException is printed and the method is still called, with ""
                                // for text and 0 for numbers. optString also gives "" for a
                                // missing key, so a listener cannot tell a missing field from a
                                // failed parse.
                                String e_device_name = "";
                                String e_device_onoff = "";
                                try {
                                    // Each worker builds its own JSONObject from the same captured
                                    // string, so the cases share no parsed state.
                                    JSONObject dataJson = new JSONObject(paramString);
                                    e_device_name   = dataJson.optString("e_device_name");
                                    e_device_onoff  = dataJson.optString("e_device_onoff");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.deviceControl(e_device_name, e_device_onoff);
                            }
                        }).start();
                        break;
                    // App control reads the same "e_device_onoff" key as device control; only the
                    // event type decides which kind of target is meant.
                    case "dsv.focus.setting.app":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String e_app_name = "";
                                String e_device_onoff_appControl = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    e_app_name  = dataJson.optString("e_app_name");
                                    e_device_onoff_appControl   = dataJson.optString("e_device_onoff");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.appControl(e_app_name, e_device_onoff_appControl);
                            }
                        }).start();
                        break;
                    // Coarse brightness sends the action text. An exact value arrives as the
                    // separate ".set" type, which is read with optInt.
                    case "dsv.focus.setting.brightness":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String e_brightness_action = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    e_brightness_action = dataJson.optString("e_brightness_action");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.setBrightness(e_brightness_action);
                            }
                        }).start();
                        break;
                    case "dsv.focus.setting.brightness.set":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // optInt returns 0 when the key is missing or its value cannot be
                                // read as a number, and it accepts numeric strings. For example,
                                // {"e_brightness_value":"40"} gives 40, while
                                // {"e_brightness_value":"high"} gives 0.
                                int e_brightness_value = 0;
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    e_brightness_value  = dataJson.optInt("e_brightness_value");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.setBrightnessValue(e_brightness_value);
                            }
                        }).start();
                        break;
                    // Note the plural "settings" in this type. It is a different type from
                    // "dsv.focus.setting.volume" below, and it also reads the stream type.
                    case "dsv.focus.settings.volume":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String e_volume_action = "";
                                String e_volume_sTreamType = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    e_volume_action = dataJson.optString("e_volume_action");
                                    e_volume_sTreamType = dataJson.optString("e_volume_stream_type");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Arguments go in the interface's order, stream type first, even
                                // though the payload is read action first.
                                listener.volumeSettings(e_volume_sTreamType ,e_volume_action);
                            }
                        }).start();
                        break;
                    // This case reads the same "e_volume_action" key as the one above but no
                    // stream type, and it calls volume instead of volumeSettings.
                    case "dsv.focus.setting.volume":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String e_volume_action = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    e_volume_action = dataJson.optString("e_volume_action");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.volume(e_volume_action);
                            }
                        }).start();
                        break;
                    // Reads the value as an int and the stream type as text. A payload
                    // {"e_volume_value":8} with no stream type calls setVolumeValue("", 8).
                    case "dsv.focus.setting.volume.value":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int e_volume_value = 0;
                                String e_volume_sTreamType = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    e_volume_value = dataJson.optInt("e_volume_value");
                                    e_volume_sTreamType = dataJson.optString("e_volume_stream_type");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.setVolumeValue(e_volume_sTreamType, e_volume_value);
                            }
                        }).start();
                        break;
                    // Reads only e_volume_value and calls setVolume, the variant without a stream
                    // type.
                    case "dsv.focus.setting.volume.set":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int e_volume_value = 0;
                                try {
                                    final JSONObject dataJson = new JSONObject(paramString);
                                    e_volume_value = dataJson.optInt("e_volume_value");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.setVolume(e_volume_value);
                            }
                        }).start();
                        break;
                    // Navigation volume reuses the plain "e_volume_action" and "e_volume_value"
                    // keys; only the event type tells these cases apart from the general volume
                    // ones.
                    case "dsv.focus.setting.volume.navi":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String e_volume_action_navi = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    e_volume_action_navi = dataJson.optString("e_volume_action");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.naviVolume(e_volume_action_navi);
                            }
                        }).start();
                        break;
                    case "dsv.focus.setting.volume.navi.set":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int e_volume_value_navi = 0;
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    e_volume_value_navi = dataJson.optInt("e_volume_value");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.setNaviVolume(e_volume_value_navi);
                            }
                        }).start();
                        break;
                    // Mute also reads "e_volume_action", so the listener receives the action text
                    // as sent rather than a boolean.
                    case "dsv.focus.setting.mute":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String e_volume_action_mute = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    e_volume_action_mute = dataJson.optString("e_volume_action");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.setMute(e_volume_action_mute);
                            }
                        }).start();
                        break;
                    // This case needs no payload, so it never parses paramString and ignores any
                    // content.
                    case "dsv.focus.setting.return.home":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                listener.returnHome();
                            }
                        }).start();
                        break;
                    // The type ends in ".mod" and the key is "e_brightness_mode"; both must match
                    // the sender exactly.
                    case "dsv.focus.setting.brightness.mod":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String e_brightness_mode = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    e_brightness_mode = dataJson.optString("e_brightness_mode");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.setBrightnessMode(e_brightness_mode);
                            }
                        }).start();
                        break;
                    // Ambient light brightness reads the same "e_brightness_action" key as screen
                    // brightness; the event type alone routes it to setAmbientLightBrightness.
                    case "dsv.focus.setting.ambient.light.brightness":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String e_brightness_action = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    e_brightness_action = dataJson.optString("e_brightness_action");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.setAmbientLightBrightness(e_brightness_action);
                            }
                        }).start();
                        break;
                    // The colour is read from "e_brightness_value" with optString, not optInt, so
                    // a number in the payload arrives as its text: 3 becomes "3".
                    case "dsv.focus.setting.ambient.light.color":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String e_brightness_value = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    e_brightness_value = dataJson.optString("e_brightness_value");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.setAmbientLightColor(e_brightness_value);
                            }
                        }).start();
                        break;
                    // Reads "e_fatigue_monitor_type" as text and passes it through unchanged.
                    case "dsv.focus.setting.fatigue.monitor":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String e_type = "";
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    e_type = dataJson.optString("e_fatigue_monitor_type");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.fatigueMonitoring(e_type);
                            }
                        }).start();
                        break;
                }
            }
        });
    }

    /**
     * Stores the listener that every later event reads; null makes events drop with a warning.
     * Each instance keeps its own field, so this must be called on the instance getInstance
     * returns.
     */
    public void setISettingClient(ISettingListener iSettingClient) {
        Log.v(TAG, "setISettingClient(ISettingListener II)=" + iSettingClient);
        this.mISettingListener = iSettingClient;
    }


    /**
     * 设置回调
     */
    public interface ISettingListener {
        /**
         * This class calls each method on its own new thread, one thread per event, and never on
         * the thread that delivered the event.
         */
        void deviceControl(String deviceName, String deviceOnoff);  //设备控制
        void appControl(String appName, String deviceOnoff);        //应用控制
        void setBrightness(String brightnessAction);                //屏幕亮度控制-粗调
        void setBrightnessValue(int brightnessValue);               //屏幕亮度-亮度值设置
        void volumeSettings(String streamType, String volumeAction);//调节音量-粗调
        void volume(String volumeAction);                           //调节音量
        void setVolumeValue(String streamType, int volumeValue);    //调节音量-设置音量值
        void setVolume(int volumeValue);                            //调节音量-设置音量值
        void naviVolume(String volumeAction);                       //导航音量调节
        void setNaviVolume(int volumeValue);                        //导航音量值设置
        void setMute(String volumeAction);                          //静音/取消静音
        void returnHome();                                          //返回到主界面

        void setBrightnessMode(String brightnessMode);              //环境光亮度-模式设置
        void setAmbientLightBrightness(String brightnessAction);    //环境光亮度-调节亮度粗调
        void setAmbientLightColor(String brightnessValue);          //环境光-颜色
        void fatigueMonitoring(String type);                        //疲劳监测(type: e_fatigue_monitor_type)

    }
}
