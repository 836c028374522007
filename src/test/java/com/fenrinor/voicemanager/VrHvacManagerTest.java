/*
 * Checks how climate events map to IHvacListener calls, including the change words that pick a
 * step size and the rules for modes, float values and a missing client. Each test installs a
 * recording client first, except the last, which shows that an event arriving with no client is
 * dropped, not kept for a later client.
 */
package com.fenrinor.voicemanager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VrHvacManagerTest {

    private final EngineHarness h = EngineHarness.connected();
    private final VrHvacManager hvac = VrHvacManager.getInstance();

    @Test
    public void climateCommandsReachTheClient() throws Exception {
        hvac.setIHvacClient(h.client(VrHvacManager.IHvacListener.class));
        h.expectCall("dsv.focus.hvac.on", "{}", "openAirConditioner[]");
        h.expectCall("dsv.focus.hvac.off", "{}", "closeAirConditioner[]");
        h.expectCall("dsv.focus.hvac.set.mode", "{'e_hvac_mode':'AC','e_hvac_mode_onoff':'on'}", "enableAirModule[AC]");
        h.expectCall("dsv.focus.hvac.change.temperature", "{'e_hvac_direction':'driver','e_hvac_change':'MAX'}",
                "temperatureMax[driver]");
        h.expectCall("dsv.focus.hvac.set.temperature", "{'e_hvac_direction':'driver','e_hvac_ref':'TO','e_hvac_value':22}",
                "setTemperature[driver, 22]");
        h.expectCall("dsv.focus.hvac.set.float.temperature", "{'e_hvac_direction':'all','e_hvac_ref':'UP','e_hvac_value':'0.5'}",
                "temperatureUp[all, 0.5]");
        // MINUS on fan speed maps to a step of 1.
        h.expectCall("dsv.focus.hvac.change.fanspeed", "{'e_hvac_direction':'rear','e_hvac_change':'MINUS'}",
                "fanSpeedDown[rear, 1]");
        h.expectCall("dsv.focus.hvac.set.fanspeed", "{'e_hvac_direction':'rear','e_hvac_ref':'TO','e_hvac_value':4}",
                "setFanSpeed[rear, 4]");
        h.expectCall("dsv.focus.hvac.set.airflow", "{'e_hvac_direction':'driver','e_hvac_airflow':'feet'}",
                "setAirFlowd[driver, feet]");
    }

    @Test
    public void temperatureStepsAndFanSpeedAcceptOnlyTheirOwnNames() throws Exception {
        hvac.setIHvacClient(h.client(VrHvacManager.IHvacListener.class));
        // The change words map by index onto the calls: PLUS and MINUS step by 1, the _LITTLE
        // forms by 3, the _MORE forms by 6, and MIN calls temperatureMin.
        String[] changes = {"PLUS", "MINUS", "PLUS_LITTLE", "MINUS_LITTLE", "PLUS_MORE", "MINUS_MORE", "MIN"};
        String[] calls = {"temperatureUp[d, 1]", "temperatureDown[d, 1]", "temperatureUp[d, 3]", "temperatureDown[d, 3]",
                "temperatureUp[d, 6]", "temperatureDown[d, 6]", "temperatureMin[d]"};
        for (int i = 0; i < changes.length; i++) {
            h.expectCall("dsv.focus.hvac.change.temperature", "{'e_hvac_direction':'d','e_hvac_change':'" + changes[i] + "'}", calls[i]);
        }
        // An unknown word makes no call, and PLUS_LITTLE, accepted for temperature, is refused for
        // fan speed.
        h.expectNoCall("dsv.focus.hvac.change.temperature", "{'e_hvac_direction':'d','e_hvac_change':'HOTTER'}");
        h.expectNoCall("dsv.focus.hvac.change.fanspeed", "{'e_hvac_direction':'d','e_hvac_change':'PLUS_LITTLE'}");
    }

    @Test
    public void onlyOnEnablesAModuleAndABadFloatMakesNoCall() throws Exception {
        hvac.setIHvacClient(h.client(VrHvacManager.IHvacListener.class));
        // Only the exact lower-case on enables a module; ON or a missing flag disables it.
        h.expectCall("dsv.focus.hvac.set.mode", "{'e_hvac_mode':'AC','e_hvac_mode_onoff':'ON'}", "disableAirModule[AC]");
        h.expectCall("dsv.focus.hvac.set.mode", "{'e_hvac_mode':'AC'}", "disableAirModule[AC]");
        // A float value that does not parse makes no call at all.
        h.expectNoCall("dsv.focus.hvac.set.float.temperature", "{'e_hvac_direction':'d','e_hvac_ref':'TO','e_hvac_value':'warm'}");
    }

    @Test
    public void eventsWithNoClientAreDroppedNotQueued() throws Exception {
        // Clearing the client before delivering leaves the event with no listener; setting a
        // client afterwards must not replay it.
        hvac.setIHvacClient(null);
        h.deliver("dsv.focus.hvac.on", "{}");
        hvac.setIHvacClient(h.client(VrHvacManager.IHvacListener.class));
        h.assertNoCall();
    }
}
