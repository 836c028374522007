/*
 * Connects phone-related voice events to an app-supplied ITelClient and reports phone state back
 * to the voice service. The constructor registers a VoiceListener with SdkManager. For each event
 * whose type contains "dsv.focus.tel", the payload is first parsed into the shared name and number
 * fields; then the exact type picks one client method, which runs on a new thread. Only the call
 * case uses the contact. The update methods go the other way: each wraps one value or a contact
 * list in JSON and passes it to SdkManager.ManagerAction under its own action type.
 */
package com.fenrinor.voicemanager;

import android.os.RemoteException;
import android.text.TextUtils;

import com.fenrinor.voicemanager.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VrTelManager {
    private static final String TAG = "AAR-_VE_TM_" + VrTelManager.class.getSimpleName();

    private static volatile VrTelManager sInstance = null;

    private volatile ITelClient mITelClient = null;

    /**
     * Lazily creates the single instance with double-checked locking; sInstance is volatile so an
     * unlocked read sees a fully built object.
     */
    public static VrTelManager getInstance() {
        if (null == VrTelManager.sInstance) {
            synchronized (VrTelManager.class) {
                if (null == VrTelManager.sInstance) {
                    VrTelManager.sInstance = new VrTelManager();
                }
            }
        }
        return VrTelManager.sInstance;
    }

    /**
     * Every construction registers a listener. Because the constructor is public, instances made
     * outside getInstance each register their own.
     */
    public VrTelManager() {
        SdkManager.getInstance().addVoiceListener(new VoiceListener() {
            @Override
            public void syncData(int paramInt, final String paramType, String paramString) {
                // Reads the volatile client once, so a setITelClient call during this event cannot
                // change which object the workers call.
                final ITelClient client = mITelClient;
                if(client == null) {
                    Log.w(TAG, "syncData return, mITelClient == null");
                    return;
                }

                // Non-tel events stop here, before the shared name and number are touched.
                if(!paramType.contains("dsv.focus.tel")) {
                    return;
                }

                // Any tel payload longer than two characters is parsed for a contact, even for
                // types that never use it. The result lands in the shared fields name and number,
                // cleared first so that no earlier event's contact is dialled.
                name = "";
                number = "";
                if (paramString != null && paramString.length() > 2) {
                    try {
                        jsonObj = new JSONObject(paramString);
                        name=jsonObj.optString("e_contact_name");
                        number=jsonObj.optString("e_contact_number");
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                    }
                }

                // Types that pass the prefix test but match no case do nothing, and no log line is
                // written.
                switch (paramType) {
                    case "dsv.focus.tel.call":
                        Log.v("AAR", "dsv.focus.tel.call");
                        // The contact is built from this event's name and number, not the fields
                        // that the next event overwrites.
                        final String callName = name;
                        final String callNumber = number;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The worker builds the PhoneContact from the copied strings. A
                                // call event whose payload had no contact passes two empty
                                // strings.
                                client.call(new PhoneContact(callName, callNumber));
                            }
                        }).start();
                        break;
                    // The remaining cases ignore the parsed contact and only start a thread for a
                    // client method that takes no arguments.
                    case "dsv.focus.tel.show.dialed":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.showDialed();
                            }
                        }).start();
                        break;
                    case "dsv.focus.tel.show.missed":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.showMissed();
                            }
                        }).start();
                        break;
                    case "dsv.focus.tel.show.records":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.showRecords();
                            }
                        }).start();
                        break;
                    case "dsv.focus.tel.show.received":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.showReceived();
                            }
                        }).start();
                        break;
                    case "dsv.focus.tel.show.contacts":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.showPhonebook();
                            }
                        }).start();
                        break;
                    case "dsv.focus.tel.get.bt.status":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.requestBTConnectStatus();
                            }
                        }).start();
                        break;
                    case "dsv.focus.tel.sync.contact":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.requestSyncContact();
                            }
                        }).start();
                        break;
                    case "dsv.focus.tel.call.back":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.callBack();
                            }
                        }).start();
                        break;
                    // The type string ends in "redialt" and must match the sender's spelling
                    // exactly for reDial to run.
                    case "dsv.focus.tel.redialt":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.reDial();
                            }
                        }).start();
                        break;
                    case "dsv.focus.tel.call.hangup":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.hungUp();
                            }
                        }).start();
                        break;
                    case "dsv.focus.tel.call.answer":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.answer();
                            }
                        }).start();
                        break;
                }
            }
        });
    }

    /**
     * Call-state codes for updateTelCallStatus, which sends the chosen int unchanged as
     * e_status_id; for example, TEL_STATUS_END sends 3. Nothing here checks that a caller passes
     * one of these four.
     */
    public static class TelStatus {
        public static final int TEL_STATUS_INCOMING  = 0x0000; //+来电时状态变化
        public static final int TEL_STATUS_OUTCOMING = 0x0001; //+打给他人时状态变化
        public static final int TEL_STATUS_IN        = 0x0002; //+来电接通，或拨打他人接通， 或电话会议的状态变化
        public static final int TEL_STATUS_END       = 0x0003; //+通话结束时状态变化
    }

    // Callbacks made from Tel service
    public interface ITelClient{
        void call(PhoneContact contact);
        void showPhonebook();
        void showDialed();
        void showMissed();
        void showRecords();
        void showReceived();
        void requestBTConnectStatus();
        void requestSyncContact();
        // voice wake up command for telephone
        void callBack();
        void reDial();
        void hungUp();
        void answer();
    }

    /**
     * These hold the current event's contact. A short or unparseable payload leaves them "".
     */
    JSONObject jsonObj;
    String name = "";
    String number = "";

    /**
     * A pair used in both directions: the call case builds it from a parsed event, and
     * updateTelContacts reads it when sending a list. The fields start as "", but the constructor
     * overwrites them, so a null argument gives a null getter result.
     */
    public static class PhoneContact{
        private String mName = "";
        private String mNumber = "";
        public PhoneContact(String name, String number) {
            mName = name;
            mNumber = number;
        }

        public String getName() {
            return mName;
        }

        public String getNumber() {
            return mNumber;
        }
    }

    /**
     * Stores the client that every later event reads; null makes events drop with a warning.
     */
    public void setITelClient(ITelClient callback){
        Log.v(TAG, "setITelClient(ITelClient II)=" + callback);
        this.mITelClient = callback;
    }

    /**
     * Sends {"e_bt_status": true} or false as "dsv.action.tel.set.bt.status"; a RemoteException
     * goes to the caller.
     */
    public void updateBluetoothStatus(boolean isConnected) throws RemoteException {
        Log.d(TAG,"+updateBluetoothStatus, isConnected:"+isConnected);
        JSONObject jsonObj = new JSONObject();
        try{
            jsonObj.put("e_bt_status", isConnected);
        }catch (JSONException e){
            Log.e(TAG, e.toString());
        }
        SdkManager.getInstance().ManagerAction("dsv.action.tel.set.bt.status",jsonObj.toString());
    }

    /**
     * A RemoteException goes to the caller here, unlike in updateTelContacts, which catches it
     * itself.
     */
    public void updateTelCallStatus(int status) throws RemoteException {
        Log.d(TAG,"+updateTelCallStatus, status:"+status);
        JSONObject jsonObj = new JSONObject();
        try{
            jsonObj.put("e_status_id", status);
        }catch (JSONException e){
            Log.e(TAG, e.toString());
        }
        SdkManager.getInstance().ManagerAction("dsv.action.tel.set.status",jsonObj.toString());
    }
    /**
     * Sends the list as a JSON array of objects holding e_contact_name and e_contact_number. A
     * null or empty list is logged and nothing is sent.
     */
    public void updateTelContacts(ArrayList<PhoneContact> contacts) {
        if (contacts != null && !contacts.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            try {
                for (PhoneContact contact : contacts) {
                    // Contacts with a null or empty name are skipped, so a list in which every
                    // name is empty still sends "[]". A null number makes put drop the key, so
                    // that entry carries a name only.
                    if (!TextUtils.isEmpty(contact.getName())) {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("e_contact_name", contact.getName());
                        jsonObject1.put("e_contact_number", contact.getNumber());
                        jsonArray.put(jsonObject1);
                    }
                }
            } catch (JSONException e) {
                // A JSON error ends the loop, but the array built so far is still sent.
                Log.e(TAG, e.toString());
            }

            // The RemoteException is caught and printed here, so callers get no sign that sending
            // failed.
            try {
                SdkManager.getInstance().ManagerAction("dsv.action.tel.set.contact.list",jsonArray.toString());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "updateTelContacts param is invalid");
        }
    }
}
