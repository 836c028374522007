/*
 * Checks how VrCarDeviceManager turns car-control events into ICarDeviceListener calls: the device
 * or seat-mode label in the payload picks the callback, and direction, on/off, offset and action
 * are passed as strings. Labels are matched as the Chinese text the engine sends. A missing field
 * becomes an empty string, and an unknown label or unparsable payload makes no call.
 */
package com.fenrinor.voicemanager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VrCarDeviceManagerTest {

    private final EngineHarness h = EngineHarness.connected();

    @Test
    public void deviceSeatAndOffsetCommandsReachTheClient() throws Exception {
        VrCarDeviceManager.getInstance().setmICarDeviceClient(h.client(VrCarDeviceManager.ICarDeviceListener.class));
        // The window label selects turnOffCarWindow whatever the on/off value, which is passed as
        // the second argument.
        h.expectCall("dsv.focus.carcontrol.car.device",
                "{'e_carcontrol_direction':'front left','e_carcontrol_device':'车窗','e_carcontrol_onoff':'on'}",
                "turnOffCarWindow[front left, on]");
        h.expectCall("dsv.focus.carcontrol.seat.mode",
                "{'e_carcontrol_direction':'driver','e_carcontrol_mode':'座椅加热','e_carcontrol_onoff':'off'}",
                "turnOffSeatHeat[driver, off]");
        h.expectCall("dsv.focus.carcontrol.device.offset",
                "{'e_carcontrol_offset':'30','e_carcontrol_device':'天窗','e_carcontrol_action':'open'}",
                "setDeviceOffset[30, 天窗, open]");
    }

    @Test
    public void deviceAndSeatLabelsSelectTheCallback() throws Exception {
        VrCarDeviceManager.getInstance().setmICarDeviceClient(h.client(VrCarDeviceManager.ICarDeviceListener.class));
        // Two different air-purifier labels both select turnOffAirClean; the missing direction
        // becomes an empty first argument.
        h.expectCall("dsv.focus.carcontrol.car.device", "{'e_carcontrol_device':'空气净化系统','e_carcontrol_onoff':'on'}",
                "turnOffAirClean[, on]");
        h.expectCall("dsv.focus.carcontrol.car.device", "{'e_carcontrol_device':'空气净化器','e_carcontrol_onoff':'off'}",
                "turnOffAirClean[, off]");
        // Labels with no matching callback make no call, for devices and seat modes alike.
        h.expectNoCall("dsv.focus.carcontrol.car.device", "{'e_carcontrol_device':'雨刷','e_carcontrol_onoff':'on'}");
        h.expectNoCall("dsv.focus.carcontrol.seat.mode", "{'e_carcontrol_mode':'座椅记忆','e_carcontrol_onoff':'on'}");
    }

    @Test
    public void aPayloadThatDoesNotParseRepeatsNoEarlierCommand() throws Exception {
        VrCarDeviceManager.getInstance().setmICarDeviceClient(h.client(VrCarDeviceManager.ICarDeviceListener.class));
        h.expectCall("dsv.focus.carcontrol.car.device", "{'e_carcontrol_device':'发动机','e_carcontrol_onoff':'off'}",
                "turnOffEng[, off]");
        // After a successful command, unparsable JSON must not cause a call carrying the previous
        // command's values.
        h.expectNoCall("dsv.focus.carcontrol.car.device", "not json");
        // The missing action becomes an empty third argument.
        h.expectCall("dsv.focus.carcontrol.device.offset", "{'e_carcontrol_offset':'10','e_carcontrol_device':'车窗'}",
                "setDeviceOffset[10, 车窗, ]");
        h.expectNoCall("dsv.focus.carcontrol.device.offset", "not json");
    }

    @Test
    public void backToBackCommandsEachKeepTheirOwnValues() throws Exception {
        VrCarDeviceManager.getInstance().setmICarDeviceClient(h.client(VrCarDeviceManager.ICarDeviceListener.class));
        // Fifty rounds of four commands, 200 calls in all, check that handling on worker threads
        // keeps each command's own fields.
        h.expectEachCallInABurst(50,
                "dsv.focus.carcontrol.car.device", "{'e_carcontrol_direction':'left','e_carcontrol_device':'车窗',"
                        + "'e_carcontrol_onoff':'on'}", "turnOffCarWindow[left, on]",
                "dsv.focus.carcontrol.car.device", "{'e_carcontrol_device':'雾灯','e_carcontrol_onoff':'off'}",
                "turnOffFogLight[, off]",
                "dsv.focus.carcontrol.seat.mode", "{'e_carcontrol_direction':'driver','e_carcontrol_mode':'座椅通风',"
                        + "'e_carcontrol_onoff':'on'}", "turnOffSeatVentilation[driver, on]",
                "dsv.focus.carcontrol.device.offset", "{'e_carcontrol_offset':'5','e_carcontrol_device':'天窗'}",
                "setDeviceOffset[5, 天窗, ]");
    }
}
