/*
 * Turns climate-control voice messages from SdkManager into calls on a registered IHvacListener.
 * The constructor registers a VoiceListener whose syncData reads the listener once and drops the
 * message if none is set or if the type lacks the hvac prefix. For each recognised type it starts
 * one thread. Inside that thread the payload is parsed, and string codes such as PLUS or TO pick
 * the listener method. Step sizes come either from fixed amounts in the code or from the payload.
 * A parse failure is printed and ends the thread without any listener call.
 */
package com.fenrinor.voicemanager;

import com.fenrinor.voicemanager.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton dispatcher for voice climate-control messages. Each command parses its JSON inside its
 * own worker thread and keeps the results in fields of that Runnable. Each message therefore works
 * on its own copy of the parsed values.
 */
public class VrHvacManager{

    private static final String TAG = "AAR-_HVAC_SM_"
        + VrHvacManager.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile VrHvacManager sInstance;

    /**
     * Volatile so a listener set on one thread is seen by the delivering thread; null until
     * setIHvacClient is called, and while it is null every message is dropped.
     */
    private volatile IHvacListener mIHvacListener = null;

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * racing threads from each building one. The first call constructs the manager and so
     * registers its voice listener.
     */
    public static VrHvacManager getInstance() {
        if (null == sInstance) {
            synchronized (VrHvacManager.class) {
                if (null == sInstance) {
                    sInstance = new VrHvacManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each construction registers another VoiceListener with SdkManager, so every instance built
     * here, through getInstance or directly, dispatches messages on its own.
     */
    public VrHvacManager(){
        SdkManager.getInstance().addVoiceListener(new VoiceListener() {

            // paramString is final so the anonymous Runnables below can capture it. Parsing is
            // deferred to those threads, so syncData itself never touches the JSON.
            @Override
            public void syncData(int paramInt, String paramType, final String paramString) {
                // Read once, so every thread started for this message uses the same listener even
                // if setIHvacClient replaces it meanwhile.
                final IHvacListener listener = mIHvacListener;
                if (listener == null) {
                    Log.w(TAG, "syncData return, mIHvacListener == null");
                    return;
                }
                // Prefix filter. A type with the prefix that is not listed below falls through to
                // default and does nothing.
                if (!paramType.contains("dsv.focus.hvac")) {
                    return;
                }

                // Exact type names only. Each case starts its own thread, so syncData returns at
                // once, and commands from messages arriving close together may reach the listener
                // in either order.
                switch (paramType){
                    // The on and off commands never read the payload, so any payload is ignored.
                    case "dsv.focus.hvac.on":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                listener.openAirConditioner();
                            }
                        }).start();
                        break;
                    case "dsv.focus.hvac.off":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                listener.closeAirConditioner();
                            }
                        }).start();
                        break;
                    case "dsv.focus.hvac.set.mode":
                        // Only an e_hvac_mode_onoff value of exactly "on" enables the mode. Any
                        // other value, including the empty string from a missing key, calls
                        // disableAirModule.
                        new Thread(new Runnable() {
                            String mode_name = "";
                            String mode_onoff = "";
                            @Override
                            public void run() {
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    mode_name = dataJson.optString
                                            ("e_hvac_mode");
                                    mode_onoff = dataJson.optString
                                            ("e_hvac_mode_onoff");
                                    if (mode_onoff.equals("on")) {
                                        listener.enableAirModule(mode_name);
                                    } else {
                                        listener.disableAirModule(mode_name);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        break;
                    case "dsv.focus.hvac.change.temperature":
                        // The step sizes are fixed here: PLUS and MINUS move by 1, PLUS_LITTLE and
                        // MINUS_LITTLE by 3, PLUS_MORE and MINUS_MORE by 6, always through the int
                        // overloads. For example, {"e_hvac_change":"MINUS_LITTLE"} calls
                        // temperatureDown(direction, 3). Any other code, including an empty one,
                        // makes no call.
                        new Thread(new Runnable() {
                            String direction_name = "";
                            String change_name = "";
                            @Override
                            public void run() {
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    direction_name = dataJson.optString
                                            ("e_hvac_direction");
                                    change_name = dataJson.optString
                                            ("e_hvac_change");
                                    // Codes are compared exactly, case included, so "plus" matches
                                    // nothing.
                                    if (change_name.equals("PLUS")) {
                                        listener.temperatureUp(direction_name, 1);
                                    } else if (change_name.equals("MINUS")) {
                                        listener.temperatureDown(direction_name, 1);
                                    } else if (change_name.equals("MAX")) {
                                        listener.temperatureMax(direction_name);
                                    } else if (change_name.equals("MIN")) {
                                        listener.temperatureMin(direction_name);
                                    } else if (change_name.equals("PLUS_LITTLE")) {
                                        listener.temperatureUp(direction_name, 3);
                                    } else if (change_name.equals("MINUS_LITTLE")) {
                                        listener.temperatureDown(direction_name, 3);
                                    } else if (change_name.equals("PLUS_MORE")) {
                                        listener.temperatureUp(direction_name, 6);
                                    } else if (change_name.equals("MINUS_MORE")) {
                                        listener.temperatureDown(direction_name, 6);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        break;
                    case "dsv.focus.hvac.set.temperature":
                        // Unlike change.temperature, the amount comes from the payload. optInt
                        // gives 0 when e_hvac_value is missing or not numeric, so a TO message
                        // without a value calls setTemperature(direction, 0).
                        new Thread(new Runnable() {
                            String direction_name = "";
                            String ref_name = "";
                            int value = 0;
                            @Override
                            public void run() {
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    direction_name = dataJson.optString
                                            ("e_hvac_direction");
                                    ref_name = dataJson.optString
                                            ("e_hvac_ref");
                                    value = dataJson.optInt
                                            ("e_hvac_value");
                                    // UP, DOWN and TO must match exactly; any other ref, including
                                    // an empty one, ends the thread without a call.
                                    if (ref_name.equals("UP")) {
                                        listener.temperatureUp(direction_name,value);
                                    } else if (ref_name.equals("DOWN")) {
                                        listener.temperatureDown(direction_name,value);
                                    }else if (ref_name.equals("TO")) {
                                        listener.setTemperature(direction_name,value);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        break;
                    case "dsv.focus.hvac.set.float.temperature":
                        // Same UP, DOWN and TO routing as set.temperature, but the value is a
                        // float, which selects the float overloads of temperatureUp,
                        // temperatureDown and setTemperature.
                        new Thread(new Runnable() {
                            String direction_name = "";
                            String ref_name = "";
                            float value = 0.0f;
                            @Override
                            public void run() {
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    direction_name = dataJson.optString
                                            ("e_hvac_direction");
                                    ref_name = dataJson.optString
                                            ("e_hvac_ref");
                                    // The value is read as a string and parsed, so "21.5" gives
                                    // 21.5f. A missing or non-numeric value makes parseFloat throw
                                    // NumberFormatException, which is caught below, so the thread
                                    // ends without a listener call.
                                    value = Float.parseFloat(dataJson.optString
                                            ("e_hvac_value"));
                                    if (ref_name.equals("UP")) {
                                        listener.temperatureUp(direction_name,value);
                                    } else if (ref_name.equals("DOWN")) {
                                        listener.temperatureDown(direction_name,value);
                                    }else if (ref_name.equals("TO")) {
                                        listener.setTemperature(direction_name,value);
                                    }
                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        break;
                    // Only PLUS and MINUS (step 1), MAX and MIN are recognised. The LITTLE and
                    // MORE codes of change.temperature make no call here.
                    case "dsv.focus.hvac.change.fanspeed":
                        new Thread(new Runnable() {
                            String direction_name = "";
                            String change_name = "";
                            @Override
                            public void run() {
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    direction_name = dataJson.optString
                                            ("e_hvac_direction");
                                    change_name = dataJson.optString
                                            ("e_hvac_change");
                                    if (change_name.equals("PLUS")) {
                                        listener.fanSpeedUp(direction_name, 1);
                                    } else if (change_name.equals("MINUS")) {
                                        listener.fanSpeedDown(direction_name, 1);
                                    } else if (change_name.equals("MAX")) {
                                        listener.fanSpeedMax(direction_name);
                                    } else if (change_name.equals("MIN")) {
                                        listener.fanSpeedMin(direction_name);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        break;
                    case "dsv.focus.hvac.set.fanspeed":
                        // Same UP, DOWN and TO routing as set.temperature, with int values only. A
                        // missing or non-numeric value reaches the listener as 0 through optInt.
                        new Thread(new Runnable() {
                            String direction_name = "";
                            String ref_name = "";
                            int value = 0;
                            @Override
                            public void run() {
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    direction_name = dataJson.optString
                                            ("e_hvac_direction");
                                    ref_name = dataJson.optString
                                            ("e_hvac_ref");
                                    value = dataJson.optInt
                                            ("e_hvac_value");
                                    if (ref_name.equals("UP")) {
                                        listener.fanSpeedUp(direction_name,value);
                                    } else if (ref_name.equals("DOWN")) {
                                        listener.fanSpeedDown(direction_name,value);
                                    }else if (ref_name.equals("TO")) {
                                        listener.setFanSpeed(direction_name,value);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        break;
                    case "dsv.focus.hvac.set.airflow":
                        // No code matching here: both strings go straight to setAirFlowd, so a
                        // missing key arrives as an empty string.
                        new Thread(new Runnable() {
                            String direction_name = "";
                            String airflow_name = "";
                            @Override
                            public void run() {
                                try {
                                    JSONObject dataJson = new JSONObject(paramString);
                                    direction_name = dataJson.optString
                                            ("e_hvac_direction");
                                    airflow_name = dataJson.optString
                                            ("e_hvac_airflow");
                                    listener.setAirFlowd(direction_name,airflow_name);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * This replaces any earlier listener. Worker threads use the listener that was set when their
     * message arrived.
     */
    public void setIHvacClient(IHvacListener mIHvacListener) {
        Log.v(TAG, "setIHvacClient(IHvacListener II)=" + mIHvacListener);
        this.mIHvacListener = mIHvacListener;
    }

    /**
     * Every callback runs on a worker thread started by syncData. The message type decides between
     * the int and float overloads: set.float.temperature uses the float ones, and every other
     * temperature type uses the int ones.
     */
    public interface IHvacListener {
        void openAirConditioner();

        void closeAirConditioner();

        void temperatureUp(String direction, int value);

        void temperatureUp(String direction, float value);

        void temperatureDown(String direction, int value);

        void temperatureDown(String direction, float value);

        /**
         * Reached only from the MAX code of change.temperature, which carries no amount.
         */
        void temperatureMax(String direction);

        void temperatureMin(String direction);

        void setTemperature(String direction, int value);

        void setTemperature(String direction, float value);

        void enableAirModule(String mode);

        void disableAirModule(String mode);

        /**
         * Reached only from set.airflow, with both strings passed through unchanged.
         */
        void setAirFlowd(String direction, String value);

        void fanSpeedUp(String direction, int value);

        void fanSpeedDown(String direction, int value);

        void fanSpeedMax(String direction);

        void fanSpeedMin(String direction);

        void setFanSpeed(String direction, int value);
    }

}
