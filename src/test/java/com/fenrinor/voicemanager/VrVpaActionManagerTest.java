/*
 * Checks that VrVpaActionManager turns engine events of figure-action types into calls on its
 * IVpaActionClient, and that an event of another VPA type calls nothing.
 */
package com.fenrinor.voicemanager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VrVpaActionManagerTest {

    private final EngineHarness h = EngineHarness.connected();

    @Test
    public void figureActionsReachTheClientAndOtherVpaTypesDoNot() throws Exception {
        // The client is set before any event is expected, so each expected call has a receiver.
        VrVpaActionManager.getInstance().setIVpaActionClient(h.client(VrVpaActionManager.IVpaActionClient.class));
        h.expectCall("dsv.focus.vpa.action.standby", "{}", "vpaActionNotifyStandby[]");
        h.expectCall("dsv.focus.vpa.action.wakeup", "{}", "vpaActionNotifyWakeUp[]");
        h.expectCall("dsv.focus.vpa.action.talknext", "{}", "vpaActionNotifyTalkNext[]");
        h.expectCall("dsv.focus.vpa.action.fl", "{}", "vpaActionNotifyFL[]");
        h.expectCall("dsv.focus.vpa.action.laugh", "{}", "vpaActionLaugh[]");
        // This rename-result event carries a non-empty payload, yet no client method may be
        // called.
        h.expectNoCall("dsv.focus.vpa.action.vp.yj.rename.user", "{'r_vp_yj_rename_result':'200'}");
    }

    @Test
    public void anEventTakenInReachesItsClientThoughTheClientIsClearedAtOnce() throws Exception {
        VrVpaActionManager vpa = VrVpaActionManager.getInstance();
        // The setter is passed in so the client can be cleared at once, while
        // vpaActionNotifyListen is still expected.
        h.expectCallsThoughTheClientIsCleared(VrVpaActionManager.IVpaActionClient.class, vpa::setIVpaActionClient,
                "dsv.focus.vpa.action.listen", "{}", "vpaActionNotifyListen[]");
    }
}
