/*
 * Tests TTS requests and replies. Every request names this app's package, and replies reach the
 * TTS client only when their 'e_tts_package' matches it. TtsIsReady blocks until the engine
 * answers with play.ready.
 */
package com.fenrinor.voicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class VrTtsManagerTest {

    private final EngineHarness h = EngineHarness.connected();
    private final VrTtsManager tts = VrTtsManager.getInstance();
    /**
     * pkg is the package every request must carry and every accepted reply must name.
     */
    private final String pkg = h.app.getPackageName();

    @Test
    public void playRequestNamesThisAppAndOnlyItsRepliesReachTheClient() throws Exception {
        tts.setITelClient(h.client(VrTtsManager.ITtsClient.class));
        // Arguments are text, emergency flag and checksum, but the payload orders them package,
        // checksum, text, emergency.
        tts.requestTtsPlay("hello", true, 7);
        assertEquals("dsv.action.tts.play {'e_tts_package':'" + pkg
                + "','e_tts_checksum':7,'e_tts_text':'hello','e_tts_emergency':true}", h.nextAction());

        h.deliver("dsv.focus.tts.play.begin", "{'e_tts_package':'" + pkg + "','e_tts_checksum':7}");
        assertEquals("ttsPlayBegin[7]", h.nextCall());
        // The reply naming another package is dropped, so the next recorded call is
        // ttsPlayComplete for pkg with checksum 7, and no call follows it.
        h.deliver("dsv.focus.tts.play.completed", "{'e_tts_package':'com.other.app','e_tts_checksum':8}");
        h.deliver("dsv.focus.tts.play.completed", "{'e_tts_package':'" + pkg + "','e_tts_checksum':7}");
        assertEquals("ttsPlayComplete[7]", h.nextCall());
        h.assertNoCall();
    }

    @Test
    public void isPlayingAndStopRequestsAndTheAnswerForThisApp() throws Exception {
        tts.setITelClient(h.client(VrTtsManager.ITtsClient.class));
        tts.requestTtsIsPlaying(5);
        assertEquals("dsv.action.tts.is.playing {'e_tts_package':'" + pkg + "','e_tts_checksum':5}", h.nextAction());
        tts.requestStopTts();
        // The stop request carries only the package.
        assertEquals("dsv.action.tts.stop {'e_tts_package':'" + pkg + "'}", h.nextAction());

        h.deliver("dsv.focus.tts.is.playing", "{'e_tts_package':'" + pkg + "','e_tts_checksum':5,'e_tts_playing':true}");
        assertEquals("ttsIsPlaying[5, true]", h.nextCall());
    }

    @Test
    public void backToBackRepliesEachKeepTheirOwnChecksum() throws Exception {
        tts.setITelClient(h.client(VrTtsManager.ITtsClient.class));
        h.expectEachCallInABurst(50,
                "dsv.focus.tts.play.begin", "{'e_tts_package':'" + pkg + "','e_tts_checksum':1}", "ttsPlayBegin[1]",
                "dsv.focus.tts.is.playing", "{'e_tts_package':'" + pkg + "','e_tts_checksum':2,'e_tts_playing':true}",
                "ttsIsPlaying[2, true]",
                "dsv.focus.tts.play.error", "{'e_tts_package':'" + pkg + "','e_tts_checksum':3}", "ttsPlayError[3]");
    }

    @Test
    public void ttsIsReadyWaitsForTheEnginesReadyAnswer() throws Exception {
        // TtsIsReady blocks, so it runs on its own thread through a FutureTask while this thread
        // supplies the answer.
        FutureTask<Boolean> ready = new FutureTask<>(tts::TtsIsReady);
        new Thread(ready).start();
        assertEquals("dsv.action.tts.is.ready {'e_tts_package':'" + pkg + "'}", h.nextAction());
        // The ready event is sent again every 20 ms until the call returns, so an event delivered
        // before the manager starts waiting is not the only one.
        while (!ready.isDone()) {
            h.deliver("dsv.focus.tts.play.ready", "{'ready':1}");
            Thread.sleep(20);
        }
        assertTrue(ready.get());

        // With no ready event delivered, a second call returns false.
        assertFalse(tts.TtsIsReady());
    }
}
