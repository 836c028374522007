package com.fenrinor.voicemanager.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs delayed tasks, one pending call per task id, on the main looper. A task id is the
 * message's what, so cancelling an id drops only that id's pending call.
 */
public class MultiTaskTimer {

	public interface ITimerTaskHandler {
		void onTimerTaskHandle(int taskId);
	}

	private final Handler mHandler;

	public MultiTaskTimer(final ITimerTaskHandler handler) {
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handler.onTimerTaskHandle(msg.what);
			}
		};
	}

	/**
	 * Calls onTimerTaskHandle(taskId) once, delayMs from now.
	 */
	public void setTimeTask(int taskId, long delayMs) {
		mHandler.sendEmptyMessageDelayed(taskId, delayMs);
	}

	public void cancelTimeTask(int taskId) {
		mHandler.removeMessages(taskId);
	}
}
