/*
 * Tests scene events in both directions. The action and child.result events reach the scene
 * client, and touchChild sends a dsv.action.scene.child action with the scene and action ids.
 */
package com.fenrinor.voicemanager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VrSceneManagerTest {

    private final EngineHarness h = EngineHarness.connected();

    @Test
    public void sceneEventsReachTheClientAndTouchChildReachesTheEngine() throws Exception {
        VrSceneManager.getInstance().setISceneClient(h.client(VrSceneManager.ISceneClient.class));
        h.expectCall("dsv.focus.scene.action", "{'e_scene_id':'s1','e_child_result_msg':'windows closed'}",
                "sceneAction[s1, windows closed]");
        h.expectCall("dsv.focus.scene.child.result", "{'e_child_result_id':'r1','e_action_id':'a1'}", "answerResult[r1, a1]");
        // An empty child.result payload yields r1 and a1 from the previous event, so these values
        // carry over between events instead of being reset.
        h.expectCall("dsv.focus.scene.child.result", "{}", "answerResult[r1, a1]");

        VrSceneManager.getInstance().touchChild("s1", "a2");
        assertEquals("dsv.action.scene.child {'e_scene_id':'s1','e_action_id':'a2'}", h.nextAction());
    }

    /**
     * Delivers the two events back to back with a burst count of 50. Each call must carry its own
     * event's values, not values taken from the event next to it.
     */
    @Test
    public void backToBackSceneEventsEachKeepTheirOwnValues() throws Exception {
        VrSceneManager.getInstance().setISceneClient(h.client(VrSceneManager.ISceneClient.class));
        h.expectEachCallInABurst(50,
                "dsv.focus.scene.action", "{'e_scene_id':'s1','e_child_result_msg':'m1'}", "sceneAction[s1, m1]",
                "dsv.focus.scene.child.result", "{'e_child_result_id':'r2','e_action_id':'a2'}", "answerResult[r2, a2]");
    }
}
