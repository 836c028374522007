/*
 * Checks that each internet-radio event type calls its IInternetRadioClient method with the
 * payload's name fields in a fixed order, and that missing fields or an unparsable payload still
 * make the call with empty strings.
 */
package com.fenrinor.voicemanager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VrInternetRadioManagerTest {

    private final EngineHarness h = EngineHarness.connected();

    @Test
    public void internetRadioCommandsReachTheClient() throws Exception {
        VrInternetRadioManager.getInstance().setInterNetRadioClient(h.client(VrInternetRadioManager.IInternetRadioClient.class));
        h.expectCall("dsv.focus.internet.radio.open", "{}", "openInternetRadio[]");
        h.expectCall("dsv.focus.internet.radio.play.joke", "{'e_category_name':'puns'}", "playInternetRadioJoke[puns]");
        h.expectCall("dsv.focus.internet.radio.play.story", "{'e_category_name':'fairy tale'}", "playInternetRadioStory[fairy tale]");
        // News passes five fields in the order character, category, city, province, nation.
        h.expectCall("dsv.focus.internet.radio.play.news", "{'e_character_name':'Ann','e_category_name':'sport',"
                + "'e_city_name':'Lyon','e_province_name':'Rhone','e_nation_name':'France'}",
                "playInternetRadioNews[Ann, sport, Lyon, Rhone, France]");
        h.expectCall("dsv.focus.internet.radio.play.station", "{'e_column_name':'c','e_singer_name':'s','e_category_name':'jazz',"
                + "'e_program_name':'p','e_category1_name':'c1','e_category2_name':'c2','e_anytxt_name':'any'}",
                "playStation[c, s, jazz, p, c1, c2, any]");
    }

    @Test
    public void aBadPayloadStillCallsWithEmptyFields() throws Exception {
        VrInternetRadioManager.getInstance().setInterNetRadioClient(h.client(VrInternetRadioManager.IInternetRadioClient.class));
        // An unparsable payload still makes the call here, with an empty category.
        h.expectCall("dsv.focus.internet.radio.play.story", "not json", "playInternetRadioStory[]");
        // Only the city is given, so the other four positions are empty strings.
        h.expectCall("dsv.focus.internet.radio.play.news", "{'e_city_name':'Lyon'}", "playInternetRadioNews[, , Lyon, , ]");
    }
}
