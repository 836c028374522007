/*
 * Checks scene notifications to IIntelligenceClient and scene requests to the engine, including
 * which request fields are left out when null and how an empty payload reuses the last scene.
 */
package com.fenrinor.voicemanager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VrIntelligenceManagerTest {

    private final EngineHarness h = EngineHarness.connected();
    private final VrIntelligenceManager intelligence = VrIntelligenceManager.getInstance();

    @Test
    public void sceneNotificationsReachTheClientAndSceneRequestsReachTheEngine() throws Exception {
        intelligence.setITelClient(h.client(VrIntelligenceManager.IIntelligenceClient.class));
        h.expectCall("dsv.focus.intelligence.notify",
                "{'e_intelligence_scene_id':'rest','e_intelligence_scene_no':'2','e_intelligence_scene_action':1}",
                "sceneNotify[rest, 2, 1]");

        // The data JSON is sent as a string value, so its inner quotes are escaped, which reads as
        // \' in the printed form.
        intelligence.requestSceneAction("rest", "2", "time for a break", "{\"seat\":1}");
        assertEquals("dsv.action.intelligence.action {'e_intelligence_scene_id':'rest','e_intelligence_scene_no':'2',"
                + "'e_intelligence_tts_content':'time for a break','e_intelligence_data_json':'{\\'seat\\':1}'}", h.nextAction());
        // Null arguments are left out of the payload, leaving only the scene id.
        intelligence.requestSceneAction("rest", null, null, null);
        assertEquals("dsv.action.intelligence.action {'e_intelligence_scene_id':'rest'}", h.nextAction());
    }

    @Test
    public void anEmptyPayloadKeepsTheLastSceneAndOtherTypesAreNotDispatched() throws Exception {
        intelligence.setITelClient(h.client(VrIntelligenceManager.IIntelligenceClient.class));
        // A missing scene action is reported as 0.
        h.expectCall("dsv.focus.intelligence.notify", "{'e_intelligence_scene_id':'cold','e_intelligence_scene_no':'5'}",
                "sceneNotify[cold, 5, 0]");
        // An empty payload calls with the scene from the previous event, cold and 5, and action 0.
        h.expectCall("dsv.focus.intelligence.notify", "{}", "sceneNotify[cold, 5, 0]");
        // Event types other than the notify type are not dispatched to the client.
        h.expectNoCall("dsv.focus.intelligence.other", "{'e_intelligence_scene_id':'warm'}");
    }
}
