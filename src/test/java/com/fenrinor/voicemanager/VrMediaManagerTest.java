/*
 * Checks that media events from the voice engine turn into calls on the registered media client,
 * with the payload fields passed as arguments. The harness stands for a connected engine. Each
 * expectCall pairs an event name and a JSON payload with the client call it must produce, written
 * as the method name and its arguments in brackets.
 */
package com.fenrinor.voicemanager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VrMediaManagerTest {

    private final EngineHarness h = EngineHarness.connected();

    @Test
    public void mediaCommandsReachTheClient() throws Exception {
        VrMediaManager.getInstance().setIMediaClient(h.client(VrMediaManager.IMediaClient.class));
        // Payload keys differ from event to event: open.music reads 'e_target_appName', while the
        // seek events read a number under 'ms'. That number reaches the client unchanged, so 90000
        // arrives as jumpProgress[90000].
        h.expectCall("dsv.focus.media.control.open.music", "{'e_target_appName':'Player'}", "openMusic[Player]");
        h.expectCall("dsv.focus.media.control.exit", "{}", "exitMedia[]");
        h.expectCall("dsv.focus.media.control.collect.play.music", "{}", "collectPlayMusic[]");
        h.expectCall("dsv.focus.media.control.play", "{'e_target_mode':'song'}", "playTarget[song]");
        h.expectCall("dsv.focus.media.control.resume", "{}", "resume[]");
        h.expectCall("dsv.focus.media.control.next", "{}", "next[]");
        h.expectCall("dsv.focus.media.control.open.playlist.type", "{'type':'favourites'}", "openPlaylistType[favourites]");
        h.expectCall("dsv.focus.media.control.jumpProgress", "{'ms':90000}", "jumpProgress[90000]");
        h.expectCall("dsv.focus.media.control.fastRewindPlay", "{'ms':15000}", "fastRewindPlay[15000]");
        h.expectCall("dsv.focus.media.ktv", "{'e_score_url':'u','e_score_song':'s','e_score_singer':'a','e_score_operate':'t'}",
                "ktv[u, s, a, t]");
        h.expectCall("dsv.focus.media.ktv.bar", "{'e_lyric_begin':'b','e_lyric_content':'c','e_lyric_end':'e','e_lyric_toggle':'on'}",
                "ktvBar[b, c, e, on]");
        h.expectCall("dsv.focus.media.open.media.card", "{'data':'show'}", "mediaCard[show]");
    }

    /**
     * Play-mode words map to numbers by position: order, random, single, cycle and rotation give 0
     * to 4. Matching is case-sensitive, so "Random" falls back to 0. Only the literal 'false'
     * turns full screen off; 'no' or a missing key both give true.
     */
    @Test
    public void playModeWordsMapToNumbersAndOnlyFalseLeavesFullScreen() throws Exception {
        VrMediaManager.getInstance().setIMediaClient(h.client(VrMediaManager.IMediaClient.class));
        String[] words = {"order", "random", "single", "cycle", "rotation", "Random"};
        int[] modes = {0, 1, 2, 3, 4, 0};
        for (int i = 0; i < words.length; i++) {
            h.expectCall("dsv.focus.media.control.mode.set", "{'e_music_mode':'" + words[i] + "'}", "setPlayMode[" + modes[i] + "]");
        }
        h.expectCall("dsv.focus.media.control.full.Screen", "{'isFullScreen':'false'}", "fullScreen[false]");
        h.expectCall("dsv.focus.media.control.full.Screen", "{'isFullScreen':'no'}", "fullScreen[true]");
        h.expectCall("dsv.focus.media.control.full.Screen", "{}", "fullScreen[true]");
        // An open.music event with no app name still calls openMusic, with nothing inside the
        // brackets.
        h.expectCall("dsv.focus.media.control.open.music", "{}", "openMusic[]");
    }
}
