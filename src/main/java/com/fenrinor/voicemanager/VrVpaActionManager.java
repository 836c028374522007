/*
 * Forwards assistant-state events from SdkManager to one registered IVpaActionClient as
 * payload-free callbacks. The constructor registers a VoiceListener. Its syncData drops events
 * while no client is set or when the type lacks the vpa prefix, and otherwise maps each exact type
 * to one client method run on a new thread. The client is the only state shared between the setter
 * and the listener.
 */
package com.fenrinor.voicemanager;

import com.fenrinor.voicemanager.utils.Log;

public class VrVpaActionManager {
    private static final String TAG = VrVpaActionManager.class.getSimpleName();
    /**
     * volatile so the listener thread sees the client set from another thread. While it is null,
     * events are logged as warnings and dropped.
     */
    private volatile IVpaActionClient mIVpaActionClient = null;

    /**
     * As with the settings manager, each instance adds one more listener to SdkManager;
     * getInstance keeps its own path to a single instance.
     */
    public VrVpaActionManager() {
        SdkManager.getInstance().addVoiceListener(new VoiceListener() {
            @Override
            public void syncData(int paramInt, String paramType, String paramString) {
                // A single read keeps the null check and the thread started below on the same
                // client, even if the setter runs meanwhile.
                final IVpaActionClient client = mIVpaActionClient;
                if (client == null) {
                    Log.w(TAG, "syncData return, mIVpaActionClient == null");
                    return;
                }

                // This substring test also admits "dsv.focus.vpa.action.vp.yj.rename.user" and the
                // matching del type. No case below matches them, so here they only reach the debug
                // log, while VrVoiceSettingManager handles them.
                if (!paramType.contains("dsv.focus.vpa")) {
                    return;
                }
                // No case reads paramString or paramInt; the event type alone selects the
                // callback.
                switch (paramType) {
                    case "dsv.focus.vpa.action.standby":
                        // A fresh thread per event keeps client work off the listener's thread.
                        // The order between successive events is not preserved.
                        new Thread(new Runnable() {
                            @Override
                            public void run(){
                                client.vpaActionNotifyStandby();
                            }
                        }).start();
                        break;
                    case  "dsv.focus.vpa.action.wakeup":
                        new Thread(new Runnable() {
                            @Override
                            public void run(){
                                client.vpaActionNotifyWakeUp();
                            }
                        }).start();
                        break;
                    case  "dsv.focus.vpa.action.listen":
                        new Thread(new Runnable() {
                            @Override
                            public void run(){
                                client.vpaActionNotifyListen();
                            }
                        }).start();
                        break;
                    case  "dsv.focus.vpa.action.talknext":
                        new Thread(new Runnable() {
                            @Override
                            public void run(){
                                client.vpaActionNotifyTalkNext();
                            }
                        }).start();
                        break;
                    case  "dsv.focus.vpa.action.unknow":
                        new Thread(new Runnable() {
                            @Override
                            public void run(){
                                client.vpaActionNotifyUnknow();
                            }
                        }).start();
                        break;
                    case  "dsv.focus.vpa.action.confirm":
                        new Thread(new Runnable() {
                            @Override
                            public void run(){
                                client.vpaActionNotifyConfirm();
                            }
                        }).start();
                        break;
                    case  "dsv.focus.vpa.action.music":
                        new Thread(new Runnable() {
                            @Override
                            public void run(){
                                client.vpaActionNotifyMusic();
                            }
                        }).start();
                        break;
                    case  "dsv.focus.vpa.action.navi":
                        new Thread(new Runnable() {
                            @Override
                            public void run(){
                                client.vpaActionNotifyNavi();
                            }
                        }).start();
                        break;
                    case  "dsv.focus.vpa.action.call":
                        new Thread(new Runnable() {
                            @Override
                            public void run(){
                                client.vpaActionNotifyCall();
                            }
                        }).start();
                        break;
                    case  "dsv.focus.vpa.action.fl":
                        new Thread(new Runnable() {
                            @Override
                            public void run(){
                                client.vpaActionNotifyFL();
                            }
                        }).start();
                        break;
                    case  "dsv.focus.vpa.action.fr":
                        new Thread(new Runnable() {
                            @Override
                            public void run(){
                                client.vpaActionNotifyFR();
                            }
                        }).start();
                        break;
                    // The method name breaks the vpaActionNotify pattern; implementers must match
                    // the interface as it stands.
                    case  "dsv.focus.vpa.action.laugh":
                        new Thread(new Runnable() {
                            @Override
                            public void run(){
                                client.vpaActionLaugh();
                            }
                        }).start();
                        break;
                    // Unmatched vpa types are logged with all three parameters at debug level and
                    // otherwise ignored.
                    default:
                        Log.d(TAG, "syncData: paramInt = " + paramInt + " paramType = " + paramType + " paramString = " + paramString);
                        break;
                }
            }
        });
    }
    /**
     * volatile publishes the fully built instance to the unsynchronized null check in getInstance.
     */
    private static volatile VrVpaActionManager sInstance;
    /**
     * Double-checked locking creates at most one instance through this method, even when threads
     * call it at the same time.
     */
    public static VrVpaActionManager getInstance() {
        if (null == sInstance) {
            synchronized (VrVpaActionManager.class) {
                if (null == sInstance) {
                    sInstance = new VrVpaActionManager();
                }
            }
        }
        return sInstance;
    }

    public void setIVpaActionClient(IVpaActionClient iVpaActionClient) {
        Log.v(TAG, "setIVpaActionClient(IVpaActionClient II)=" + iVpaActionClient);
        // Takes effect for the next event. Passing null makes later events log a warning and
        // return.
        this.mIVpaActionClient = iVpaActionClient;
    }

    /**
     * Each method is invoked on its own new thread with no arguments, so implementations must
     * handle their own thread switching.
     */
    public interface IVpaActionClient {
         public void vpaActionNotifyStandby();
         public void vpaActionNotifyWakeUp();
         public void vpaActionNotifyListen();
         public void vpaActionNotifyTalkNext();
         public void vpaActionNotifyUnknow();
         public void vpaActionNotifyConfirm();
         public void vpaActionNotifyMusic();
         public void vpaActionNotifyNavi();
         public void vpaActionNotifyCall();
         public void vpaActionNotifyFL();
        public void vpaActionNotifyFR();
        public void vpaActionLaugh();
    }
}
