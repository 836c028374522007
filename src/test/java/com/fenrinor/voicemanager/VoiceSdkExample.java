/*
 * Shows a minimal client of the library: the host answers the bind with the engine service's
 * binder, the app calls init and waits out the 5 s connect delay, then registers printing clients
 * for climate and telephone. Two engine events go to those clients and one action goes back to the
 * engine. The example prints instead of asserting, so it fails only when something throws.
 */
package com.fenrinor.voicemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenrinor.voice_engine.StartUpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * An app's use of the library, with Robolectric as the Android host and the engine stand-in from
 * stubs/ in place of the voice engine. Run: mvn -q test -Dtest=VoiceSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSdkExample {

    /**
     * Counted down once per client call; the two engine events below should cause two calls, so
     * await returns once both have arrived, or after 5 s.
     */
    private final CountDownLatch received = new CountDownLatch(2);

    @Test
    public void run() throws Exception {
        // The host's part: the engine's service answers the library's bind.
        Application app = RuntimeEnvironment.getApplication();
        StartUpService engine = Robolectric.setupService(StartUpService.class);
        Intent engineIntent = new Intent()
                .setClassName("com.fenrinor.voice_engine", "com.fenrinor.voice_engine.StartUpService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                engineIntent, engineIntent.getComponent(), engine.onBind(engineIntent));

        // The app's part.
        SdkManager.getInstance().init(app);
        // The library binds only after 5 s of main-looper time, so idling that long completes the
        // registration printed next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("engine registered: " + engine.registeredPackages());

        VrHvacManager.getInstance().setIHvacClient(printing(VrHvacManager.IHvacListener.class));
        VrTelManager.getInstance().setITelClient(printing(VrTelManager.ITelClient.class));

        engine.deliverUiEvent("dsv.focus.hvac.set.temperature",
                "{\"e_hvac_direction\":\"driver\",\"e_hvac_ref\":\"TO\",\"e_hvac_value\":22}");
        engine.deliverUiEvent("dsv.focus.tel.show.missed", "{}");
        // Client calls arrive on worker threads, so the test waits on the latch instead of reading
        // results at once.
        received.await(5, TimeUnit.SECONDS);

        VrTelManager.getInstance().updateBluetoothStatus(true);
        // Polls up to 100 times at 20 ms, about 2 s, until the Bluetooth status action reaches the
        // engine.
        for (int i = 0; i < 100 && engine.actions().isEmpty(); i++) {
            Thread.sleep(20);
        }
        for (StartUpService.Action action : engine.actions()) {
            System.out.println("engine received: " + action);
        }
    }

    /** A client that prints each call it gets. */
    private <T> T printing(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    // Object methods are answered here so that printing the proxy does not count
                    // as a client call; toString gives the interface's simple name.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("toString") ? type.getSimpleName() : null;
                    }
                    System.out.println(type.getSimpleName() + " received: " + method.getName()
                            + Arrays.toString(args == null ? new Object[0] : args));
                    received.countDown();
                    return null;
                }));
    }
}
