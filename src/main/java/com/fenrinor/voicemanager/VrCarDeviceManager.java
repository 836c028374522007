/*
 * Receives voice messages through SdkManager and turns car-control messages into calls on one
 * registered ICarDeviceListener. The constructor registers a VoiceListener whose syncData reads
 * the listener once and filters by type. It then parses the JSON payload into the instance fields
 * for that message type, copies them into final locals and starts a new thread that picks the
 * listener method. getInstance lazily creates one shared instance. Until setmICarDeviceClient
 * supplies a listener, syncData drops every message. Each message runs on its own thread, so the
 * order in which listener calls run is not fixed.
 */
package com.fenrinor.voicemanager;

import com.fenrinor.voicemanager.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VrCarDeviceManager{

    private static final String TAG = "AAR-_CD_SM_"
        + VrCarDeviceManager.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile VrCarDeviceManager sInstance;

    /**
     * Volatile so a listener set on one thread is seen by the thread that delivers syncData; null
     * until setmICarDeviceClient is called.
     */
    private volatile ICarDeviceListener mICarDeviceListener = null;

    /**
     * These fields hold the values last parsed from a "car.device" message. The worker thread
     * started for that message gets a copy of them, taken when the message arrived. Each message
     * type below has its own set of fields.
     */
    String e_carcontrol_direction = "";
    String e_carcontrol_device = "";
    String e_carcontrol_onoff = "";

    String e_carcontrol_direction_seat = "";

    String e_carcontrol_mode_seat = "";

    String e_carcontrol_onoff_seat = "";

    String e_carcontrol_offset = "";
    String e_carcontrol_device_offset = "";
    String e_carcontrol_action_offset = "";

    /**
     * Callbacks for car-control commands. Each one runs on a worker thread started by syncData,
     * not on the thread that delivered the message, so calls from messages arriving close together
     * can run at the same time.
     */
    public interface ICarDeviceListener {
        void turnOffSeatHeat(String direction, String onOff);
        void turnOffSeatVentilation(String direction, String onOff);
        void turnOffSeatMassage(String direction, String onOff);
        void turnOffCarWindow(String action, String onOff);
        void turnOffSkyWindow(String action, String onOff);
        void turnOffAtmosphereLight(String action, String onOff);
        void turnOffFogLight(String action, String onOff);
        void turnOffHighLight(String action, String onOff);
        void turnOffLowLight(String action, String onOff);
        /**
         * Reached only from the device.offset type, with offset, device and action passed exactly
         * as read from the payload.
         */
        void setDeviceOffset(String offset, String device, String action);
        void turnOffAirClean(String action, String onOff);
        void turnOffEng(String action, String onOff);
    }

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from building two instances. The first call builds the manager,
     * and that registers its voice listener with SdkManager.
     */
    public static VrCarDeviceManager getInstance() {
        if (null == sInstance) {
            synchronized (VrCarDeviceManager.class) {
                if (null == sInstance) {
                    sInstance = new VrCarDeviceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each construction registers another VoiceListener with SdkManager, so every instance built
     * here, through getInstance or directly, receives and dispatches messages on its own.
     */
    public VrCarDeviceManager(){
        SdkManager.getInstance().addVoiceListener(new VoiceListener() {

            @Override
            public void syncData(int paramInt, String paramType, final String paramString) {
                // Reads the volatile field once, so the null check and the worker thread use the
                // same listener even if setmICarDeviceClient replaces it in between.
                final ICarDeviceListener listener = mICarDeviceListener;
                if (listener == null) {
                    Log.w(TAG, "syncData return, mICarDeviceListener == null");
                    return;
                }
                // Prefix filter on the type. A type that contains the prefix but is not
                // listed below reaches the default branch and does nothing.
                if (!paramType.contains("dsv.focus.carcontrol")) {
                    return;
                }

                // Only three exact types are handled: car.device, seat.mode and device.offset.
                switch (paramType){
                    case "dsv.focus.carcontrol.car.device":
                        try {
                            // optString returns an empty string for a missing key, so an absent
                            // field reaches the listener as "" and never as null. If the JSON does
                            // not parse, the message is dropped, so no earlier command runs again.
                            JSONObject dataJson = new JSONObject(paramString);
                            e_carcontrol_direction = dataJson.optString
                                    ("e_carcontrol_direction");
                            e_carcontrol_device = dataJson.optString
                                    ("e_carcontrol_device");
                            e_carcontrol_onoff= dataJson.optString
                                    ("e_carcontrol_onoff");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        final String device = e_carcontrol_device;
                        final String direction = e_carcontrol_direction;
                        final String onoff = e_carcontrol_onoff;
                        // One new thread per message, so syncData returns without waiting for the
                        // listener.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The device name selects the method, and the payload's direction
                                // value is passed as each method's first argument. A name not
                                // listed here, including the empty string from a missing key,
                                // makes no call.
                                switch (device){
                                    case "车窗":
                                        listener.turnOffCarWindow(direction, onoff);
                                        break;
                                    case "天窗":
                                        listener.turnOffSkyWindow(direction, onoff);
                                        break;
                                    case "远光灯":
                                        listener.turnOffHighLight(direction, onoff);
                                        break;
                                    case "近光灯":
                                        listener.turnOffLowLight(direction, onoff);
                                        break;
                                    case "雾灯":
                                        listener.turnOffFogLight(direction, onoff);
                                        break;
                                    case "氛围灯":
                                        listener.turnOffAtmosphereLight(direction, onoff);
                                        break;
                                    // This name and the next one both lead to turnOffAirClean.
                                    case "空气净化器":
                                        listener.turnOffAirClean(direction, onoff);
                                        break;
                                    case "空气净化系统":
                                        listener.turnOffAirClean(direction, onoff);
                                        break;
                                    case "发动机":
                                        listener.turnOffEng(direction, onoff);
                                        break;
                                    default:
                                        break;

                                }
                            }
                        }).start();
                        break;
                    // Same parse, copy and thread steps as car.device, but into the _seat fields
                    // and keyed by e_carcontrol_mode instead of e_carcontrol_device.
                    case "dsv.focus.carcontrol.seat.mode":
                        try {
                            JSONObject dataJson = new JSONObject(paramString);
                            e_carcontrol_direction_seat = dataJson.optString
                                    ("e_carcontrol_direction");
                            e_carcontrol_mode_seat = dataJson.optString
                                    ("e_carcontrol_mode");
                            e_carcontrol_onoff_seat = dataJson.optString
                                    ("e_carcontrol_onoff");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        final String seatMode = e_carcontrol_mode_seat;
                        final String seatDirection = e_carcontrol_direction_seat;
                        final String seatOnoff = e_carcontrol_onoff_seat;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The mode name picks seat heat, ventilation or massage; any other
                                // mode, including an empty one, makes no call.
                                switch (seatMode) {
                                    case "座椅加热":
                                        listener.turnOffSeatHeat(seatDirection, seatOnoff);
                                        break;
                                    case "座椅通风":
                                        listener.turnOffSeatVentilation(seatDirection, seatOnoff);
                                        break;
                                    case "座椅按摩":
                                        listener.turnOffSeatMassage(seatDirection, seatOnoff);
                                        break;
                                    default:
                                        break;

                                }
                            }
                        }).start();
                        break;
                    // The offset values are passed on without any switch, so every offset message
                    // that parses reaches setDeviceOffset, even when all three values are empty.
                    case "dsv.focus.carcontrol.device.offset":
                        try {
                            JSONObject dataJson = new JSONObject(paramString);
                            e_carcontrol_offset = dataJson.optString
                                    ("e_carcontrol_offset");
                            e_carcontrol_device_offset = dataJson.optString
                                    ("e_carcontrol_device");
                            e_carcontrol_action_offset= dataJson.optString
                                    ("e_carcontrol_action");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        final String offset = e_carcontrol_offset;
                        final String offsetDevice = e_carcontrol_device_offset;
                        final String offsetAction = e_carcontrol_action_offset;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                listener.setDeviceOffset(offset,offsetDevice,offsetAction);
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
     * Replaces the listener for later messages; threads already started keep the listener they
     * captured. Passing null makes syncData drop messages again.
     */
    public void setmICarDeviceClient(ICarDeviceListener iCarDeviceListener) {
        Log.v(TAG, "setmICarDeviceClient(ICarDeviceListener II)=" + iCarDeviceListener);
        this.mICarDeviceListener = iCarDeviceListener;
    }

}
