/*
 * Tests that setting events reach the setting listener with their payload fields as arguments, and
 * that numbers are read leniently. It also checks that an event already taken in still reaches the
 * client that was set when it arrived, even when that client is cleared straight away.
 */
package com.fenrinor.voicemanager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VrSettingManagerTest {

    private final EngineHarness h = EngineHarness.connected();

    @Test
    public void settingCommandsReachTheClient() throws Exception {
        VrSettingManager.getInstance().setISettingClient(h.client(VrSettingManager.ISettingListener.class));
        h.expectCall("dsv.focus.setting.device", "{'e_device_name':'wifi','e_device_onoff':'on'}", "deviceControl[wifi, on]");
        h.expectCall("dsv.focus.setting.app", "{'e_app_name':'Camera','e_device_onoff':'off'}", "appControl[Camera, off]");
        h.expectCall("dsv.focus.setting.brightness", "{'e_brightness_action':'up'}", "setBrightness[up]");
        // Arguments follow the listener's order, not the payload's: the stream type comes before
        // the action here, and before the value at volume.value.
        h.expectCall("dsv.focus.settings.volume", "{'e_volume_action':'down','e_volume_stream_type':'music'}",
                "volumeSettings[music, down]");
        // 'setting.volume' differs from 'settings.volume' by one letter and calls a different
        // method, volume instead of volumeSettings.
        h.expectCall("dsv.focus.setting.volume", "{'e_volume_action':'up'}", "volume[up]");
        h.expectCall("dsv.focus.setting.volume.value", "{'e_volume_value':8,'e_volume_stream_type':'navi'}", "setVolumeValue[navi, 8]");
        h.expectCall("dsv.focus.setting.volume.set", "{'e_volume_value':12}", "setVolume[12]");
        h.expectCall("dsv.focus.setting.volume.navi", "{'e_volume_action':'up'}", "naviVolume[up]");
        h.expectCall("dsv.focus.setting.volume.navi.set", "{'e_volume_value':5}", "setNaviVolume[5]");
        h.expectCall("dsv.focus.setting.mute", "{'e_volume_action':'mute'}", "setMute[mute]");
        h.expectCall("dsv.focus.setting.brightness.mod", "{'e_brightness_mode':'auto'}", "setBrightnessMode[auto]");
        h.expectCall("dsv.focus.setting.ambient.light.brightness", "{'e_brightness_action':'max'}", "setAmbientLightBrightness[max]");
        h.expectCall("dsv.focus.setting.ambient.light.color", "{'e_brightness_value':'blue'}", "setAmbientLightColor[blue]");
        h.expectCall("dsv.focus.setting.fatigue.monitor", "{'e_fatigue_monitor_type':'on'}", "fatigueMonitoring[on]");
    }

    @Test
    public void numbersAreReadLenientlyAndReturnHomeIgnoresThePayload() throws Exception {
        VrSettingManager.getInstance().setISettingClient(h.client(VrSettingManager.ISettingListener.class));
        // A numeric string is parsed into the int, so '40' gives 40. A non-numeric one such as
        // 'high' gives 0 instead of failing.
        h.expectCall("dsv.focus.setting.brightness.set", "{'e_brightness_value':'40'}", "setBrightnessValue[40]");
        h.expectCall("dsv.focus.setting.brightness.set", "{'e_brightness_value':'high'}", "setBrightnessValue[0]");
        // returnHome takes no arguments, so a non-JSON payload does not stop it. deviceControl
        // falls back to two empty strings.
        h.expectCall("dsv.focus.setting.return.home", "not json", "returnHome[]");
        h.expectCall("dsv.focus.setting.device", "not json", "deviceControl[, ]");
    }

    @Test
    public void anEventTakenInReachesItsClientThoughTheClientIsClearedAtOnce() throws Exception {
        VrSettingManager setting = VrSettingManager.getInstance();
        // The setter is passed as a method reference so the harness can set the client and then
        // clear it; the volume call must still arrive.
        h.expectCallsThoughTheClientIsCleared(VrSettingManager.ISettingListener.class, setting::setISettingClient,
                "dsv.focus.setting.volume", "{'e_volume_action':'up'}", "volume[up]");
    }
}
