/*
 * Checks the link between SdkManager and the engine service under Robolectric: the delayed bind
 * after init, binding again after a restart broadcast, after a bind with no binder and after a
 * binder death, and events reaching managers while actions reach the engine. Each test moves time
 * by idling the main looper, so the delay checks split 5000 ms into 4900 and 100 to pin the bind
 * to the 5 s mark. Two more tests cover checkTopActivity and the parcel form of DisplayUiInfo.
 */
package com.fenrinor.voicemanager;

import static com.fenrinor.voicemanager.EngineHarness.ENGINE_INTENT;
import static com.fenrinor.voicemanager.EngineHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.fenrinor.voice_engine.StartUpService;
import com.fenrinor.voice_engine.model.DisplayUiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {

    @Test
    public void bindsFiveSecondsAfterInitAndRegistersUnderTheAppPackage() {
        // The harness is built by hand rather than through connected(), so the test can look at
        // the engine before the delay has run out.
        EngineHarness h = new EngineHarness();
        h.offer(h.engine.onBind(ENGINE_INTENT));
        SdkManager.getInstance().init(h.app);
        // After 4900 ms of main-looper time nothing may be registered; the last 100 ms reaches
        // exactly 5000 ms, and then the one registration must be under the app's package.
        idle(4900);
        assertTrue(h.engine.registeredPackages().isEmpty());
        idle(100);
        assertEquals(Collections.singleton(h.app.getPackageName()), h.engine.registeredPackages());
    }

    @Test
    public void engineEventsReachManagersAndActionsReachTheEngine() throws Exception {
        EngineHarness h = EngineHarness.connected();
        VrVehicleQaManager.getInstance().setIVehicleQaClient(h.client(VrVehicleQaManager.IVehicleQaClient.class));
        h.deliver("dsv.focus.vehicleQa.query.state", "{'e_vehicle_notice':'tyre pressure low'}");
        assertEquals("vehicleQaNotify[tyre pressure low]", h.nextCall());

        // ManagerAction2 sends an action straight through SdkManager; nextAction prints its JSON
        // with ' for ", so {"k":1} reads back as {'k':1}.
        SdkManager.getInstance().ManagerAction2("dsv.action.any", "{'k':1}");
        assertEquals("dsv.action.any {'k':1}", h.nextAction());
        // Each action carries the package that sent it, which must be the app's own.
        assertEquals(h.app.getPackageName(), h.engine.actions().get(0).packageName);
    }

    @Test
    public void restartBroadcastBindsAgainFiveSecondsLater() {
        EngineHarness h = EngineHarness.connected();
        // A second service instance serves as the restarted engine; offering its binder before the
        // broadcast makes the next bind reach it rather than the first instance.
        StartUpService restarted = Robolectric.setupService(StartUpService.class);
        h.offer(restarted.onBind(ENGINE_INTENT));
        h.app.sendBroadcast(new Intent("com.fenrinor.voice_engine.restart"));
        idle(4900);
        assertTrue(restarted.registeredPackages().isEmpty());
        idle(100);
        assertTrue(restarted.registeredPackages().contains(h.app.getPackageName()));
    }

    @Test
    public void aBindWithNoUsableBinderIsRetried() {
        EngineHarness h = new EngineHarness();
        // Offering null makes the first bind yield no binder; the test expects another attempt 5 s
        // later, which finds the binder offered after the first attempt.
        h.offer(null);
        SdkManager.getInstance().init(h.app);
        idle(5000);
        h.offer(h.engine.onBind(ENGINE_INTENT));
        idle(4900);
        assertTrue(h.engine.registeredPackages().isEmpty());
        idle(100);
        assertTrue(h.engine.registeredPackages().contains(h.app.getPackageName()));
    }

    @Test
    public void binderDeathUnregistersAndReconnects() throws Exception {
        EngineHarness h = EngineHarness.connected();
        // deathRecipient is private, so reflection fetches it and the test calls binderDied
        // directly to act as the remote side dying.
        Field death = SdkManager.class.getDeclaredField("deathRecipient");
        death.setAccessible(true);
        ((IBinder.DeathRecipient) death.get(SdkManager.getInstance())).binderDied();
        // Unregistering is expected at once, and the new registration only after the 5 s delay.
        assertTrue(h.engine.registeredPackages().isEmpty());
        idle(5000);
        assertTrue(h.engine.registeredPackages().contains(h.app.getPackageName()));
    }

    @Test
    public void checkTopActivityNamesTheTopActivityOrNothing() {
        EngineHarness h = EngineHarness.connected();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(h.app, "com.example.car.MainActivity");
        // The shadow's task list feeds ActivityManager, and three cases are checked: a named top
        // activity gives its class name, a task with a null topActivity gives "", and no tasks
        // gives "".
        ShadowActivityManager activities = shadowOf((ActivityManager) h.app.getSystemService(Context.ACTIVITY_SERVICE));
        activities.setTasks(Collections.singletonList(task));
        assertEquals("com.example.car.MainActivity", SdkManager.getInstance().checkTopActivity());
        // The task object is still in the shadow's list, so clearing its field changes what
        // checkTopActivity sees without setting the tasks again.
        task.topActivity = null;
        assertEquals("", SdkManager.getInstance().checkTopActivity());
        activities.setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        assertEquals("", SdkManager.getInstance().checkTopActivity());
    }

    @Test
    public void displayUiInfoCrossesAParcelUnchanged() {
        DisplayUiInfo info = new DisplayUiInfo();
        info.setDisplayUiScreen(2);
        info.setSubID(5);
        info.setType("dsv.focus.hvac.on");
        info.setDataJson("{}");
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Reading must start from position 0, or createFromParcel would begin past the written
        // data.
        parcel.setDataPosition(0);
        DisplayUiInfo read = DisplayUiInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // One joined string compares all four fields in a single assertion, in the order screen,
        // subID, type, data.
        assertEquals("2 5 dsv.focus.hvac.on {}",
                read.getDisplayUiScreen() + " " + read.getSubID() + " " + read.getType() + " " + read.getDataJson());
    }
}
