/*
 * Covers VrAsrManager in both directions: engine ASR events become IAsrListener calls, and request
 * methods become dsv.action JSON for the engine. Each test gets a freshly connected harness from
 * the field initialiser, and pkg holds the app package that some payloads must carry. The tests
 * also pin what happens on missing, unknown or unparsable fields and under a burst of back-to-back
 * events.
 */
package com.fenrinor.voicemanager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VrAsrManagerTest {

    /**
     * Field initialisers run once per test instance, so each test connects its own harness and
     * waits its own 5 s of looper time.
     */
    private final EngineHarness h = EngineHarness.connected();
    private final VrAsrManager asr = VrAsrManager.getInstance();
    private final String pkg = h.app.getPackageName();

    @Test
    public void asrEventsReachTheClientAndRequestsReachTheEngine() throws Exception {
        asr.setIAsrClient(h.client(VrAsrManager.IAsrListener.class));
        h.expectCall("dsv.focus.asr.state", "{'e_asr_state':'eAsrSrStart'}", "AsrSrStart[]");
        h.expectCall("dsv.focus.asr.pgs", "{'e_pgs_text':'navigate home'}", "AsrPgsText[navigate home]");
        h.expectCall("dsv.focus.asr.audiofocus.request", "{}", "requestFocus[]");
        h.expectCall("dsv.focus.asr.audiofocus.abandon", "{}", "abandonFocus[]");
        h.expectCall("dsv.focus.asr.tips.show", "{'e_asr_tips':'say a place'}", "AsrTipsText[say a place]");
        // An e_asr_conf of 1 maps to true, and the checksum 4 is passed on unchanged.
        h.expectCall("dsv.focus.asr.Confirm", "{'e_asr_conf':1,'e_asr_checksum':4}", "Confirm[true, 4]");

        asr.updateFocusStatus(1, "call");
        // Expected payloads list keys in the order the manager writes them, with ' in place of ".
        assertEquals("dsv.action.voice.focus.status {'e_voice_focus_status':1,'e_voice_focus_reason':'call'}", h.nextAction());
        asr.requestAsrIsRecognizing(3);
        assertEquals("dsv.action.asr.action {'e_asr_action':'recognizing','e_asr_package':'" + pkg + "','e_asr_checksum':3}", h.nextAction());
        asr.requestAsrStart();
        assertEquals("dsv.action.asr.action {'e_asr_action':'start'}", h.nextAction());
        asr.requestAsrStop();
        assertEquals("dsv.action.asr.action {'e_asr_action':'stop'}", h.nextAction());
        asr.requestConfirm("go?", 2);
        assertEquals("dsv.action.asr.action {'e_asr_action':'confirm','e_asr_tts':'go?','e_asr_checksum':2}", h.nextAction());
        asr.hideStatusBarImage(true);
        // exit_status_top_activity is empty here because this test sets up no running task.
        assertEquals("dsv.action.voice.focus.exit.hide.statusbar.image {'exit_status_package':'" + pkg
                + "','exit_status_top_activity':'','exit_status_bar':true}", h.nextAction());
    }

    @Test
    public void isRecognizingIsAnsweredOnlyForThisApp() throws Exception {
        asr.setIAsrClient(h.client(VrAsrManager.IAsrListener.class));
        // The isRecognizing event names a package; only one equal to this app's package reaches
        // the client, and another app's is dropped.
        h.expectNoCall("dsv.focus.asr.audiofocus.isRecognizing",
                "{'e_asr_recognizing':true,'e_asr_checksum':9,'e_asr_package':'com.other.app'}");
        h.expectCall("dsv.focus.asr.audiofocus.isRecognizing",
                "{'e_asr_recognizing':true,'e_asr_checksum':9,'e_asr_package':'" + pkg + "'}", "isRecognizing[true, 9]");
    }

    @Test
    public void shortUnknownOrBadPayloadsFallBack() throws Exception {
        asr.setIAsrClient(h.client(VrAsrManager.IAsrListener.class));
        // A missing state or an unknown state name makes no call, whereas unparsable pgs text
        // still calls AsrPgsText with an empty string.
        h.expectNoCall("dsv.focus.asr.state", "{}");
        h.expectNoCall("dsv.focus.asr.state", "{'e_asr_state':'eAsrSomethingElse'}");
        h.expectCall("dsv.focus.asr.pgs", "not json", "AsrPgsText[]");
        // Any e_asr_conf other than 1, here 2, gives false.
        h.expectCall("dsv.focus.asr.Confirm", "{'e_asr_conf':2,'e_asr_checksum':4}", "Confirm[false, 4]");
        // A state payload sent under a TTS event type is not handled as an ASR state.
        h.expectNoCall("dsv.focus.tts.play.begin", "{'e_asr_state':'eAsrWakeUp'}");
    }

    @Test
    public void backToBackEventsEachKeepTheirOwnValues() throws Exception {
        asr.setIAsrClient(h.client(VrAsrManager.IAsrListener.class));
        // Fifty rounds of five events give 250 calls; each call must carry its own event's values,
        // in any order, with nothing taken from a neighbouring event.
        h.expectEachCallInABurst(50,
                "dsv.focus.asr.state", "{'e_asr_state':'eAsrWakeUp'}", "AsrWakeUp[]",
                "dsv.focus.asr.state", "{'e_asr_state':'eAsrSrStart'}", "AsrSrStart[]",
                "dsv.focus.asr.pgs", "{'e_pgs_text':'navigate'}", "AsrPgsText[navigate]",
                "dsv.focus.asr.audiofocus.isRecognizing",
                "{'e_asr_recognizing':true,'e_asr_checksum':9,'e_asr_package':'" + pkg + "'}", "isRecognizing[true, 9]",
                "dsv.focus.asr.audiofocus.request", "{}", "requestFocus[]");
    }
}
