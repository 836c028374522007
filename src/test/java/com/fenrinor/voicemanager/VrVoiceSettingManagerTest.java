/*
 * Tests the voice-setting manager. yj user results, ttsclone state and config results reach the
 * voice-set client, the start and rename methods send dsv.action.voiceconfig.* actions, and an
 * event taken in still reaches a client that is cleared at once. Each test builds its own
 * connected harness.
 */
package com.fenrinor.voicemanager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VrVoiceSettingManagerTest {

    @Test
    public void voiceConfigAndYjUserResultsReachTheClientAndRequestsReachTheEngine() throws Exception {
        EngineHarness h = EngineHarness.connected();
        VrVoiceSettingManager voice = VrVoiceSettingManager.getInstance();
        voice.setIVoiceSetClient(h.client(VrVoiceSettingManager.IVoiceSetClient.class));

        // Result codes arrive as strings and reach the client unchanged.
        h.deliver("dsv.focus.vpa.action.vp.yj.rename.user", "{'r_vp_yj_rename_result':'200'}");
        assertEquals("yjVpRenameUserResult[200]", h.nextCall());
        h.deliver("dsv.focus.vpa.action.vp.yj.del.user", "{'r_vp_yj_del_result':'404'}");
        assertEquals("yjVpDelUserResult[404]", h.nextCall());
        // The clone notice text comes first and the numeric id second.
        h.deliver("dsv.focus.voiceconfig.ttsclone.state", "{'e_ttsclone_notice':'recording','e_ttsclone_id':3}");
        assertEquals("ttsCloneState[recording, 3]", h.nextCall());

        // vp.result gives true together with the payload rewritten as double-quoted JSON.
        // ttsclone.result.null gives false and an empty string.
        h.expectCall("dsv.focus.voiceconfig.vp.result", "{'id':1}", "vpResult[true, {\"id\":1}]");
        h.expectCall("dsv.focus.voiceconfig.ttsclone.result.null", "{}", "ttsCloneResult[false, ]");

        // Neither start method takes arguments: ttsCloneActionStart sends 'e_tts_clone' 2, and
        // vpActionStart sends 'e_vp_action' 1.
        voice.ttsCloneActionStart();
        assertEquals("dsv.action.voiceconfig.ttsclone {'e_tts_clone':2}", h.nextAction());
        voice.vpActionStart();
        assertEquals("dsv.action.voiceconfig.vp.train {'e_vp_action':1}", h.nextAction());
        voice.yjVpUserRename("u1", "Ann");
        assertEquals("dsv.action.voiceconfig.yjvp.user.rename {'e_yjvp_user_id':'u1','e_yjvp_user_newname':'Ann'}", h.nextAction());
    }

    @Test
    public void anEventTakenInReachesItsClientThoughTheClientIsClearedAtOnce() throws Exception {
        EngineHarness h = EngineHarness.connected();
        VrVoiceSettingManager voice = VrVoiceSettingManager.getInstance();
        // The setter is passed as a method reference so the harness can clear the client straight
        // after the wakeup event is taken in. vpUserWakeUp must still receive the user name.
        h.expectCallsThoughTheClientIsCleared(VrVoiceSettingManager.IVoiceSetClient.class, voice::setIVoiceSetClient,
                "dsv.focus.voiceconfig.vp.uer.wakeup", "{'e_vp_username':'Ann'}", "vpUserWakeUp[Ann]");
    }
}
