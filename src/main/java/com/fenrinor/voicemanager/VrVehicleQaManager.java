/*
 * Delivers vehicle question-and-answer notices from SdkManager's voice events to an
 * IVehicleQaClient. The listener registered in the constructor drops events while no client is set
 * and keeps only types containing dsv.focus.vehicleQa. For the query.state type it parses
 * e_vehicle_notice on a new thread and passes it to vehicleQaNotify; other matching types are only
 * logged. Events are not filtered by package name.
 */
package com.fenrinor.voicemanager;

import com.fenrinor.voicemanager.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VrVehicleQaManager {

    private static final String TAG = VrVehicleQaManager.class.getSimpleName();
    private static volatile VrVehicleQaManager sInstance = null;
    private volatile IVehicleQaClient mIVehicleQaClient = null;

    public static VrVehicleQaManager getInstance() {
        if (null == sInstance) {
            synchronized (VrVehicleQaManager.class) {
                if (null == sInstance) {
                    sInstance = new VrVehicleQaManager();
                }
            }
        }
        return sInstance;
    }

    public VrVehicleQaManager() {

        SdkManager.getInstance().addVoiceListener(new VoiceListener() {
            @Override
            public void syncData(int paramInt, String paramType, String paramString) {

                // Read once so that a concurrent setIVehicleQaClient cannot clear the client
                // between the check and the worker's call.
                final IVehicleQaClient client = mIVehicleQaClient;
                if (client == null) {
                    Log.w(TAG, "syncData return, mIVehicleQaClient == null");
                    return;
                }

                if (!paramType.contains("dsv.focus.vehicleQa")) {
                    return;
                }

                switch (paramType) {
                    case "dsv.focus.vehicleQa.query.state":
                        // Parsing happens on the worker thread, so the listener returns at once. A
                        // malformed payload is logged there and the client is not called, while a
                        // missing key gives an empty notice through optString.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObj = new JSONObject(paramString);
                                    String notice = jsonObj.optString("e_vehicle_notice");
                                    client.vehicleQaNotify(notice);
                                }  catch (JSONException e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                        }).start();
                        break;
                    default:
                        Log.d(TAG, "syncData: "+"paramInt = "+paramInt+" paramType = "+paramType+" paramString = "+paramString);
                }

            }
        });
    }

    public interface IVehicleQaClient {
        void vehicleQaNotify(String notice);
    }

    /**
     * Replaces any earlier client; null stops further notices. The volatile field makes the change
     * visible to the listener thread.
     */
    public void setIVehicleQaClient(IVehicleQaClient client) {
        Log.v(TAG, "setIVehicleQaClient(IVehicleQaClient II)=" + client);
        this.mIVehicleQaClient = client;
    }
}
