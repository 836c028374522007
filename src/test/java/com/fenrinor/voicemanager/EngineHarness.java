package com.fenrinor.voicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.fenrinor.voice_engine.StartUpService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Shared Robolectric set-up: the engine stand-in bound through SdkManager.init as the program
 * binds it, and a recorder for client calls, which arrive on worker threads.
 */
final class EngineHarness {

    static final Intent ENGINE_INTENT = new Intent()
            .setClassName("com.fenrinor.voice_engine", "com.fenrinor.voice_engine.StartUpService");

    final Application app = RuntimeEnvironment.getApplication();
    final StartUpService engine = Robolectric.setupService(StartUpService.class);
    final Map<String, Object> answers = new HashMap<>();
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    /** The arguments of the call that nextCall returned last. */
    Object[] lastArgs;
    private int actionsRead;
    /** Exceptions that escaped a worker thread: on a device each one ends the app's process. */
    final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    /** A new stand-in, bound through SdkManager.init once the 5 s connect delay has passed. */
    static EngineHarness connected() {
        EngineHarness harness = new EngineHarness();
        harness.offer(harness.engine.onBind(ENGINE_INTENT));
        SdkManager.getInstance().init(harness.app);
        idle(5000);
        assertTrue(harness.engine.registeredPackages().contains(harness.app.getPackageName()));
        return harness;
    }

    /** Makes a bind of the engine's intent yield this binder (null: no usable binder). */
    void offer(IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                ENGINE_INTENT, ENGINE_INTENT.getComponent(), binder);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Delivers an engine event; tests write its JSON with ' for ". */
    void deliver(String type, String dataJson) throws Exception {
        engine.deliverUiEvent(type, dataJson.replace('\'', '"'));
    }

    /** Delivers an engine event and checks the client call that it causes. */
    void expectCall(String type, String dataJson, String call) throws Exception {
        deliver(type, dataJson);
        assertEquals(call, nextCall());
    }

    /** Delivers an engine event and checks that no client call follows. */
    void expectNoCall(String type, String dataJson) throws Exception {
        deliver(type, dataJson);
        assertNoCall();
    }

    /** The next action the stand-in received, as "type data" with ' for ", waiting up to 5 s. */
    String nextAction() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            List<StartUpService.Action> actions = engine.actions();
            if (actions.size() > actionsRead) {
                StartUpService.Action action = actions.get(actionsRead++);
                return action.type + " " + action.data.replace('"', '\'');
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no action reached the engine");
    }

    /**
     * A client of the given interface that records each call as "method[args]"; a method with a
     * result returns what answers holds under its name, or the type's default.
     */
    <T> T client(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                : type.getSimpleName();
                    }
                    Object[] values = args == null ? new Object[0] : args;
                    calls.add(new Object[] {method.getName() + Arrays.deepToString(values), values});
                    Class<?> result = method.getReturnType();
                    if (answers.containsKey(method.getName())) {
                        return answers.get(method.getName());
                    }
                    return result.isPrimitive() && result != void.class
                            ? Array.get(Array.newInstance(result, 1), 0) : null;
                }));
    }

    /** The next client call, waiting up to 5 s for it. */
    String nextCall() throws InterruptedException {
        Object[] call = calls.poll(5, TimeUnit.SECONDS);
        assertNotNull("no client call arrived", call);
        lastArgs = (Object[]) call[1];
        return (String) call[0];
    }

    void assertNoCall() throws InterruptedException {
        Object[] call = calls.poll(300, TimeUnit.MILLISECONDS);
        assertNull("unexpected client call", call == null ? null : call[0]);
        assertEquals("worker threads crashed", Collections.emptyList(), crashes);
    }

    /**
     * Delivers the events (type, JSON, call) one after another with no pause, rounds times over,
     * and checks that each event's own call arrives, in whatever order the worker threads run.
     */
    void expectEachCallInABurst(int rounds, String... typeDataCall) throws Exception {
        Map<String, Integer> expected = new TreeMap<>();
        for (int round = 0; round < rounds; round++) {
            for (int i = 0; i < typeDataCall.length; i += 3) {
                deliver(typeDataCall[i], typeDataCall[i + 1]);
                expected.merge(typeDataCall[i + 2], 1, Integer::sum);
            }
        }
        Map<String, Integer> received = new TreeMap<>();
        for (int i = 0; i < rounds * typeDataCall.length / 3; i++) {
            Object[] call = calls.poll(5, TimeUnit.SECONDS);
            if (call == null) {
                break;
            }
            received.merge((String) call[0], 1, Integer::sum);
        }
        assertEquals(expected, received);
        assertNoCall();
    }

    /** Sets a client, delivers the event and clears the client at once, 20 times: each call still arrives. */
    <T> void expectCallsThoughTheClientIsCleared(Class<T> type, Consumer<T> setClient, String eventType,
            String dataJson, String call) throws Exception {
        for (int i = 0; i < 20; i++) {
            setClient.accept(client(type));
            deliver(eventType, dataJson);
            setClient.accept(null);
        }
        for (int i = 0; i < 20; i++) {
            assertEquals(call, nextCall());
        }
        assertNoCall();
    }
}
