/*
 * Stand-in for the voice engine's service. The engine is a separate app and not part of this
 * project; this plain stand-in lets the library's code run under Robolectric. It does no speech
 * work: it keeps the callback each app registers, records every action it receives, and hands a
 * UI event to the registered callbacks when a caller asks it to.
 */
package com.fenrinor.voice_engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.fenrinor.voice_engine.model.DisplayUiInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class StartUpService extends Service {

    /** One ActionTrace call as the engine received it. */
    public static final class Action {
        public final String packageName;
        public final String type;
        public final String data;

        Action(String packageName, String type, String data) {
            this.packageName = packageName;
            this.type = type;
            this.data = data;
        }

        @Override
        public String toString() {
            return packageName + " " + type + " " + data;
        }
    }

    private final Map<String, CallbackVRUi> mCallbacks = new LinkedHashMap<>();
    private final List<Action> mActions = new ArrayList<>();

    private final RegisterVR.Stub mBinder = new RegisterVR.Stub() {
        @Override
        public void registerCallback(String packageName, CallbackVRUi callback) {
            synchronized (mCallbacks) {
                mCallbacks.put(packageName, callback);
            }
        }

        @Override
        public void unregisterCallback(String packageName) {
            synchronized (mCallbacks) {
                mCallbacks.remove(packageName);
            }
        }

        @Override
        public void ActionTrace(String packageName, String type, String data) {
            synchronized (mActions) {
                mActions.add(new Action(packageName, type, data));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** The package names that have a callback registered now. */
    public Set<String> registeredPackages() {
        synchronized (mCallbacks) {
            return new TreeSet<>(mCallbacks.keySet());
        }
    }

    /** Every action received so far, in the order it arrived. */
    public List<Action> actions() {
        synchronized (mActions) {
            return new ArrayList<>(mActions);
        }
    }

    /** Delivers one UI event, as the engine does, to every registered callback. */
    public void deliverUiEvent(String type, String dataJson) throws RemoteException {
        DisplayUiInfo info = new DisplayUiInfo();
        info.setType(type);
        info.setDataJson(dataJson);
        List<CallbackVRUi> callbacks;
        synchronized (mCallbacks) {
            callbacks = new ArrayList<>(mCallbacks.values());
        }
        for (CallbackVRUi callback : callbacks) {
            callback.onVRUiAction(info);
        }
    }
}
