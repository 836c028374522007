/*
 * Checks that each local-radio event type calls its IRadioClient method, passing channel name and
 * code where the event has them, and that an empty payload repeats the last channel code.
 */
package com.fenrinor.voicemanager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VrLocalRadioManagerTest {

    private final EngineHarness h = EngineHarness.connected();

    @Test
    public void localRadioCommandsReachTheClient() throws Exception {
        VrLocalRadioManager.getInstance().setIRadioClient(h.client(VrLocalRadioManager.IRadioClient.class));
        h.expectCall("dsv.focus.radio.open", "{}", "openRadio[]");
        h.expectCall("dsv.focus.radio.play.channel", "{'e_radio_name':'Music FM','e_radio_code':'97.5'}",
                "playChannel[Music FM, 97.5]");
        // The FM and AM calls take only the code; a name in the payload is ignored.
        h.expectCall("dsv.focus.radio.play.fm", "{'e_radio_name':'x','e_radio_code':'101.1'}", "playFMChannel[101.1]");
        h.expectCall("dsv.focus.radio.play.am", "{'e_radio_code':'603'}", "playAMChannel[603]");
        h.expectCall("dsv.focus.radio.play", "{}", "playRadio[]");
        h.expectCall("dsv.focus.radio.play.next", "{}", "playNextChannel[]");
        h.expectCall("dsv.focus.radio.play.prev", "{}", "playPrevChannel[]");
        h.expectCall("dsv.focus.radio.start.scan", "{}", "startAutoScan[]");
        h.expectCall("dsv.focus.radio.pause", "{}", "pauseRadio[]");
        h.expectCall("dsv.focus.radio.collect", "{}", "collectRadio[]");
        h.expectCall("dsv.focus.radio.cancel.collect", "{}", "cancelCollectRadio[]");
    }

    @Test
    public void anEmptyPayloadKeepsTheLastChannelAndInternetRadioIsNotLocal() throws Exception {
        VrLocalRadioManager.getInstance().setIRadioClient(h.client(VrLocalRadioManager.IRadioClient.class));
        h.expectCall("dsv.focus.radio.play.fm", "{'e_radio_code':'88.2'}", "playFMChannel[88.2]");
        // With no code in the payload, the call repeats 88.2 from the previous event instead of
        // passing an empty string.
        h.expectCall("dsv.focus.radio.play.fm", "{}", "playFMChannel[88.2]");
        // An internet-radio event type does not reach the local-radio client.
        h.expectNoCall("dsv.focus.internet.radio.open", "{}");
    }
}
