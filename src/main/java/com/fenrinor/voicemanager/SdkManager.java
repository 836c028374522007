/*
 * Holds the client's connection to the voice engine's bound service and passes its UI events to
 * listeners. init stores the context, schedules a reconnect task on the MultiTaskTimer and
 * registers the restart receiver. When the timer fires it binds to the engine's StartUpService. On
 * connect it registers a callback under this package name and links a death recipient, and every
 * incoming event is passed to each VoiceListener. If the binder dies, the callback is
 * unregistered, the reference is cleared and the reconnect task is scheduled again. ManagerAction
 * sends an action type and a JSON string to the engine on a new thread.
 */
package com.fenrinor.voicemanager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.fenrinor.voice_engine.CallbackVRUi;
import com.fenrinor.voice_engine.RegisterVR;
import com.fenrinor.voice_engine.model.DisplayUiInfo;
import com.fenrinor.voicemanager.utils.Log;
import com.fenrinor.voicemanager.utils.MultiTaskTimer;

import java.util.ArrayList;
import java.util.List;

public class SdkManager implements MultiTaskTimer.ITimerTaskHandler {

	private final static String TAG = "AAR-SdkManager";
	private Context 	mContext;
	
	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile SdkManager sInstance = null;
	/**
	 * Guarded by SdkManager.class in both addVoiceListener and the event callback, so adding a
	 * listener cannot change the list while it is being iterated.
	 */
	private List<VoiceListener> mVoiceListener = new ArrayList<VoiceListener>();
	
	/**
	 * Empty until init runs. VrAsrManager sends this value and compares incoming package names
	 * against it.
	 */
	protected static String appPackageName = "";
    private RegisterVR       mRegisterVR;
    private SVSdkReceiver mSVSdkReceiver;
    public Object object = new Object();
	public String lock = "";

    private MultiTaskTimer mTimer;
    public static final int TASK_RECONNECT_SERVICE = 1;

	public static SdkManager getInstance() {
		if (null == sInstance) {
			synchronized (SdkManager.class) {
				if (null == sInstance) {
					sInstance = new SdkManager();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Creating the timer here with this as handler means any instance built directly gets its own
	 * timer, separate from the singleton's.
	 */
	public SdkManager(){
        mTimer = new MultiTaskTimer(this);
    }

	/**
	 * Must be called before anything that uses mContext, including the timer-driven bind,
	 * checkTopActivity and ManagerAction.
	 */
	public void init( Context context ){
		mContext = context;
		appPackageName = mContext.getPackageName();
        startThreadToConnectPlatformService();
        ReceiverReg();	
	}

	/**
	 * Returns the class name of the top activity of the most recent task. Returns "" when there is
	 * no context, no task or no component.
	 */
	public String checkTopActivity() {
		if (mContext == null) {
			return "";
		}

		String mCurrentActivity = "";
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (null != tasks && !tasks.isEmpty()) {
			ComponentName componentName = tasks.get(0).topActivity;
			if (null != componentName) {
				mCurrentActivity = componentName.getClassName();
			} else {
				android.util.Log.d(TAG, "handleMessage: Top Activity  componentName = null");
			}
		}
		return mCurrentActivity;
	}
	
	protected void addVoiceListener(VoiceListener listener) {
		synchronized (SdkManager.class) {
			mVoiceListener.add(listener);
		}
	}

    /**
     * Cancels TASK_RECONNECT_SERVICE and sets it again with 5000; when it fires, onTimerTaskHandle
     * calls connectPlatformService. It is called from init, the restart receiver, a failed connect
     * and binderDied.
     */
    public void startThreadToConnectPlatformService(){
	    mTimer.cancelTimeTask(TASK_RECONNECT_SERVICE);
	    mTimer.setTimeTask(TASK_RECONNECT_SERVICE, 5000);
    }

	private ServiceConnection mVRConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // asInterface gives null for a null binder, and in that case another bind is scheduled
            // instead of registering.
            mRegisterVR = RegisterVR.Stub.asInterface(service);
            if( mRegisterVR == null ){
                startThreadToConnectPlatformService();
                return;
            }

            // Now connected, so the pending reconnect task is dropped.
            mTimer.cancelTimeTask(TASK_RECONNECT_SERVICE);

			try {
				// The callback is registered under this package name, and binderDied unregisters
				// with the same name. Every event goes to all listeners with paramInt fixed at 0.
				// An event without a payload is handed on with "", which the listeners' parsing
				// treats as a payload that does not parse.
				mRegisterVR.registerCallback(mContext.getPackageName(), new CallbackVRUi.Stub() {
					@Override
					public void onVRUiAction(DisplayUiInfo displayUiInfo) {
						synchronized (SdkManager.class) {
							for (VoiceListener temp : mVoiceListener)
								temp.syncData(0, displayUiInfo.getType(),
										displayUiInfo.getDataJson() == null ? "" : displayUiInfo.getDataJson());
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

            try {
                // Makes binderDied run when the engine process dies. If linking throws, the
                // exception is only printed and this binder sends no death notice.
                service.linkToDeath(deathRecipient, 0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG,"onServiceDisconnected(ComponentName) ComponentName=" +  name.getClassName() + " mRegisterVR=" + mRegisterVR + "" );
			Log.d(TAG,"onServiceDisconnected(ComponentName name) mContext.getPackageName() =" + mContext.getPackageName());
        }
    };

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {

            Log.d(TAG, "死亡代理binderDied()");
            // Holds the object lock while the callback is unregistered, unlinked and cleared.
            synchronized (object) {
                try {
                    if (mRegisterVR != null) {
                        mRegisterVR.unregisterCallback(mContext.getPackageName());
                        mRegisterVR.asBinder().unlinkToDeath(deathRecipient, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // In finally, so the reference is cleared and a rebind is scheduled even when
                    // unregistering throws on the dead binder.
                    mRegisterVR = null;
                    startThreadToConnectPlatformService();
                }
            }
        }
    };

	/**
	 * Each call starts a new thread, which checks mRegisterVR only when it runs and does nothing
	 * while disconnected. Remote errors are caught and logged on that thread, so the declared
	 * RemoteException is not thrown by this body.
	 */
	protected void ManagerAction(final String Type ,final String data ) throws RemoteException {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run(){
				if (mRegisterVR != null){
					try {
						mRegisterVR.ActionTrace(mContext.getPackageName(),Type,data);
					}catch (Exception e){
						Log.v(TAG,"ManagerAction(final String Type , final String data) error="+e);
						e.printStackTrace();
					}finally {
						Log.v(TAG,"ManagerAction(final String Type , final String data) Type="+Type+" data="+data);
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Same body as ManagerAction, but public, so code outside this package can send actions.
	 */
	public void ManagerAction2(final String Type ,final String data ) throws RemoteException {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run(){
				if (mRegisterVR != null){
					try {
						mRegisterVR.ActionTrace(mContext.getPackageName(),Type,data);
					}catch (Exception e){
						Log.v(TAG,"ManagerAction(final String Type , final String data) error="+e);
						e.printStackTrace();
					}finally {
						Log.v(TAG,"ManagerAction(final String Type , final String data) Type="+Type+" data="+data);
					}
				}
			}
		});
		thread.start();
	}

    /**
     * Registers for the restart action with the stored context. A failure is printed and does not
     * stop init.
     */
    private void ReceiverReg(){
        try {
			mSVSdkReceiver = new SVSdkReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.fenrinor.voice_engine.restart");
			mContext.registerReceiver(mSVSdkReceiver, filter);
		}catch (Exception e){
        	e.printStackTrace();
		}
    }


    @Override
    public void onTimerTaskHandle(int taskId) {
        Log.d(TAG,"[onTimerTaskHandle]: Task ID: " + taskId);
        switch (taskId){
            case TASK_RECONNECT_SERVICE:
                connectPlatformService();
                break;
            default:
                break;
        }

    }

    private synchronized void connectPlatformService() {

        Log.d(TAG,"connectPlatformService()");

        try {
            Log.d(TAG,"connectPlatformService()-Intent-bindService ");
            Intent intent = new Intent();
            intent.setClassName("com.fenrinor.voice_engine", "com.fenrinor.voice_engine.StartUpService");
            // BIND_AUTO_CREATE with an explicit component starts the engine service if it is not
            // running. Each bind reuses the same mVRConnection.
            mContext.bindService(intent, mVRConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
