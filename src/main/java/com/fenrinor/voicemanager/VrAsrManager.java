/*
 * Turns the engine's ASR events into calls on one client IAsrListener, and builds the JSON actions
 * the client sends back. The constructor registers a VoiceListener with SdkManager, so getting the
 * singleton is what starts delivery. An event is handled only while a client is set and its type
 * contains dsv.focus.asr. Payload values are parsed into shared fields and copied into locals, and
 * the matching listener method then runs on a new thread. Outgoing requests are JSONObjects passed
 * to SdkManager.ManagerAction.
 */
package com.fenrinor.voicemanager;

import android.os.RemoteException;

import com.fenrinor.voicemanager.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VrAsrManager {
	
	private static final String TAG = "AAR-_ASR_SM_" + VrAsrManager.class.getSimpleName();
	private static volatile VrAsrManager sInstance = null;

	/**
	 * volatile because setIAsrClient and the event callback can run on different threads. Each
	 * event reads it once into a local, so one event never calls two different clients.
	 */
	private volatile IAsrListener mIAsrListener = null;

	/**
	 * state, pgs, isRecognizing and packageChecksum are shared by all events and reset at the
	 * start of each one.
	 */
	private  String state = "";
	private String pgs = "";
	private JSONObject jsonObj ;
	private boolean isRecognizing = false;
	int packageChecksum = 0;

	public interface IAsrListener {
	
		void AsrWakeUp();
	
		void AsrSrStart();
	
		void AsrSrStop();
	
		void AsrTtsStart();
	
		void AsrTtsStop();
	
		void AsrTopStateOn();
	
		void AsrTopStateOff();
	
		void AsrPgsText(String pgsText);
	
		void requestFocus();
	
		void abandonFocus();
	
		void isRecognizing(boolean recognizing,int checksum);
	
		void AsrTipsText(String tipsText);
	
		void Confirm(boolean type,int checksum);
	
	}
	
	public static VrAsrManager getInstance() {
		if (null == sInstance) {
			synchronized (VrAsrManager.class) {
				if (null == sInstance) {
					sInstance = new VrAsrManager();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * Each instance built adds one more listener to SdkManager, and that listener is never
	 * removed.
	 */
	public VrAsrManager(){
		SdkManager.getInstance().addVoiceListener(new VoiceListener(){
			@Override
			public void syncData(int paramInt, final String paramType, String paramString) {
				Log.d(TAG,"syncData: paramInt = " + paramInt + " paramType = " + paramType +" paramString " + paramString );
				final IAsrListener listener = mIAsrListener;
				if (null == listener){
					Log.w(TAG, "syncData return, mIAsrListener == null");
					return;
				}

				if (!paramType.contains("dsv.focus.asr")) {
					return;
				}
				// Reset so that values from an earlier event never carry into this one.
				state = "";
				pgs = "";
				isRecognizing = false;
				packageChecksum = 0;

				// Payloads of two characters or fewer are skipped, such as "" or "{}". A parse
				// failure is logged and leaves state and pgs as "".
				if ( null != paramString && paramString.length() > 2) {
					try {
						jsonObj = new JSONObject(paramString);
						// optString returns "" when the key is missing, so a state event without
						// e_asr_state calls nothing.
						state = jsonObj.optString("e_asr_state");
						pgs = jsonObj.optString("e_pgs_text");
					} catch (JSONException e) {
						Log.e(TAG, e.toString());
					}
				}
				switch (paramType) {

					case "dsv.focus.asr.state":
						// The worker reads this event's state, not the field that the next event
						// resets.
						final String eventState = state;
						new Thread(new Runnable(){
							public void run() {
								// Example: the payload {"e_asr_state":"eAsrSrStart"} calls
								// AsrSrStart. An unknown state calls no method.
								if (eventState.equals("eAsrWakeUp")){
									listener.AsrWakeUp();
								}else if (eventState.equals("eAsrSrStart")){
									listener.AsrSrStart();
								}else if (eventState.equals("eAsrSrStop")){
									listener.AsrSrStop();
								}else if (eventState.equals("eAsrVoiceTtsStart")){
									listener.AsrTtsStart();
								}else if (eventState.equals("eAsrVoiceTtsStop")){
									listener.AsrTtsStop();
								}else if (eventState.equals("eAsrTopStateOn")){
									listener.AsrTopStateOn();
								}else if (eventState.equals("eAsrTopStateOff")){
									listener.AsrTopStateOff();
								}
							}			
						}).start();
						break;
							
					case "dsv.focus.asr.pgs":
						Log.v(TAG, "dsv.focus.asr.pgs");
						// Copied so the thread passes this event's text even after the field is
						// reset.
						final String eventPgs = pgs;
						new Thread(new Runnable(){
							public void run() {
								listener.AsrPgsText(eventPgs);
							}			
						}).start();
						break;
							
					case "dsv.focus.asr.audiofocus.request":
						Log.v(TAG, "dsv.focus.asr.audiofocus.request");
						new Thread(new Runnable(){
							public void run() {
								listener.requestFocus();
							}			
						}).start();
						break;
							
					case "dsv.focus.asr.audiofocus.abandon":
						Log.v(TAG, "dsv.focus.asr.audiofocus.abandon");
						new Thread(new Runnable(){
							public void run() {
								listener.abandonFocus();
							}			
						}).start();
						break;
							
					case "dsv.focus.asr.audiofocus.isRecognizing":
						Log.v(TAG, "dsv.focus.asr.audiofocus.isRecognizing");
						try {
							// Parses paramString again on its own, so an empty payload throws here
							// and is logged, and no call is made.
							jsonObj = new JSONObject(paramString);
							isRecognizing = jsonObj.optBoolean("e_asr_recognizing");
							// optInt and optBoolean give 0 and false when the keys are missing.
							packageChecksum = jsonObj.optInt("e_asr_checksum");
							final String packageName  = jsonObj.optString("e_asr_package");
							// only answer the query addressed to this package
							if (packageName.equals(SdkManager.appPackageName)) {
								final boolean recognizing = isRecognizing;
								final int checksum = packageChecksum;
								new Thread(new Runnable(){
									public void run() {
										listener.isRecognizing(recognizing,checksum);
									}			
								}).start();
							}
						} catch (JSONException e) {
							Log.e(TAG, e.toString());
						}
						
						break;
							
					case "dsv.focus.asr.tips.show":
						Log.v(TAG, "dsv.focus.asr.tips.show");
						// A payload without e_asr_tips calls AsrTipsText with "".
						try {
							jsonObj = new JSONObject(paramString);
							final String tipsName = jsonObj.optString("e_asr_tips");
							new Thread(new Runnable(){
								public void run() {
									listener.AsrTipsText(tipsName);
								}			
							}).start();
						}catch (JSONException e) {
							Log.e(TAG, e.toString());
						}
						break;
					case "dsv.focus.asr.Confirm":
						Log.d(TAG, "dsv.focus.asr.Confirm");
						try {
							jsonObj = new JSONObject(paramString);
							// Only e_asr_conf equal to 1 gives true. Any other value, including a
							// missing key (0), gives false.
							final int conf = jsonObj.optInt("e_asr_conf");
							final int checksum = jsonObj.optInt("e_asr_checksum");
							new Thread(new Runnable(){
								public void run() {
									listener.Confirm(conf == 1,checksum);
								}
							}).start();
						} catch (JSONException e) {
							Log.e(TAG, e.toString());
						}
						break;
					default:
						break;
				}
			} 
		});	
	}
	
	/**
	 * Sends {"e_voice_focus_status":status,"e_voice_focus_reason":reason}. With a null reason,
	 * org.json's put leaves that key out.
	 */
	public void updateFocusStatus(int status,String reason) throws RemoteException{
		Log.d(TAG, "+updateFocusStatus, status:" + status);

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("e_voice_focus_status", status);
			jsonObj.put("e_voice_focus_reason", reason);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		SdkManager.getInstance().ManagerAction("dsv.action.voice.focus.status", jsonObj.toString());
	}
	
		
	/**
	 * Setting null stops delivery: later events are logged with a warning and dropped.
	 */
	public void setIAsrClient(IAsrListener iAsrListener) {
		Log.v(TAG, "setIAsrClient(IAsrListener II)=" + iAsrListener);
		mIAsrListener = iAsrListener;
	}

	/**
	 * The reply event is handled in the constructor and reaches the client only when its
	 * e_asr_package equals this package name. Its e_asr_checksum is passed to isRecognizing
	 * unchanged.
	 */
	public void requestAsrIsRecognizing(int checksum) throws RemoteException{
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("e_asr_action", "recognizing");
			jsonObj.put("e_asr_package", SdkManager.appPackageName);
			jsonObj.put("e_asr_checksum" ,checksum);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		SdkManager.getInstance().ManagerAction("dsv.action.asr.action", jsonObj.toString());
	}

	/**
	 * =启动识别
	 * "{\"e_asr_action\":\"start\"}"
	 */
	public void requestAsrStart() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("e_asr_action", "start");
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		// Unlike the methods that declare RemoteException, this one catches it, so callers need no
		// try block.
		try {
			SdkManager.getInstance().ManagerAction("dsv.action.asr.action", jsonObj.toString());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * =结束识别。
	 * "{\"e_asr_action\":\"stop\"}"
	 */
	public void requestAsrStop() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("e_asr_action", "stop");
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		try {
			SdkManager.getInstance().ManagerAction("dsv.action.asr.action", jsonObj.toString());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * =请求模拟确认
	 * 	"{\"e_asr_action\":\"confirm\" ， \"e_asr_tts\":\"需要TTS播报的内容\"}。
	 */
	public void requestConfirm(String tts,int checksum) {
		JSONObject jsonObj = new JSONObject();
		
		try {
			jsonObj.put("e_asr_action", "confirm");
			jsonObj.put("e_asr_tts", tts );
			// The Confirm event passes its own e_asr_checksum to the client unchanged, alongside
			// the result from e_asr_conf.
			jsonObj.put("e_asr_checksum" ,checksum);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		
		try {
			SdkManager.getInstance().ManagerAction("dsv.action.asr.action", jsonObj.toString());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends this package, the current top activity (or "" if none can be found) and the exit flag
	 * as one JSON action.
	 */
	public void hideStatusBarImage(boolean exit) throws RemoteException {
		Log.d(TAG, "hideStatusBarImage");
		
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("exit_status_package", SdkManager.appPackageName);
			jsonObj.put("exit_status_top_activity", SdkManager.getInstance().checkTopActivity());
			jsonObj.put("exit_status_bar", exit);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		
		SdkManager.getInstance().ManagerAction("dsv.action.voice.focus.exit.hide.statusbar.image", jsonObj.toString());
	}
		
}
