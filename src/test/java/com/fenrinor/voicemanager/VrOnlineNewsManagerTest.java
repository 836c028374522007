/*
 * Checks that online.news.play reaches the radio client with six fields in the order character,
 * category, city, province, nation, date. A bad or missing payload still produces the call, with
 * six empty strings.
 */
package com.fenrinor.voicemanager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VrOnlineNewsManagerTest {

    private final EngineHarness h = EngineHarness.connected();

    @Test
    public void playNewsReachesTheClientAndABadPayloadGivesEmptyFields() throws Exception {
        VrOnlineNewsManager.getInstance().setInterNetRadioClient(h.client(VrOnlineNewsManager.IInternetRadioClient.class));
        h.expectCall("dsv.focus.online.news.play", "{'e_character_name':'Ann','e_category_name':'tech','e_city_name':'Oslo',"
                + "'e_province_name':'Oslo','e_nation_name':'Norway','e_date':'today'}",
                "playOnlineNews[Ann, tech, Oslo, Oslo, Norway, today]");
        h.expectCall("dsv.focus.online.news.play", "not json", "playOnlineNews[, , , , , ]");
        // deliverUiEvent is called directly so the payload can be null; the client is still
        // called, with empty fields.
        h.engine.deliverUiEvent("dsv.focus.online.news.play", null);
        assertEquals("playOnlineNews[, , , , , ]", h.nextCall());
        // The stop event calls nothing on this client.
        h.expectNoCall("dsv.focus.online.news.stop", "{}");
    }
}
