/*
 * Tests vehicle Q&A events. query.state passes 'e_vehicle_notice' to the client, or an empty
 * string when it is missing, while the other query event calls nothing. Events that arrive while
 * no client is set are dropped rather than held for the next client.
 */
package com.fenrinor.voicemanager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VrVehicleQaManagerTest {

    private final EngineHarness h = EngineHarness.connected();

    @Test
    public void anAnswerWithoutNoticeIsEmptyAndEventsWithNoClientAreDropped() throws Exception {
        VrVehicleQaManager qa = VrVehicleQaManager.getInstance();
        qa.setIVehicleQaClient(h.client(VrVehicleQaManager.IVehicleQaClient.class));
        h.expectCall("dsv.focus.vehicleQa.query.state", "{'e_other':1}", "vehicleQaNotify[]");
        h.expectNoCall("dsv.focus.vehicleQa.query.other", "{'e_vehicle_notice':'x'}");

        qa.setIVehicleQaClient(null);
        // Delivered while the client is null; setting a client afterwards must not replay it.
        h.deliver("dsv.focus.vehicleQa.query.state", "{'e_vehicle_notice':'late'}");
        qa.setIVehicleQaClient(h.client(VrVehicleQaManager.IVehicleQaClient.class));
        h.assertNoCall();
    }

    @Test
    public void anEventWithNoPayloadEndsNoThread() throws Exception {
        VrVehicleQaManager.getInstance().setIVehicleQaClient(h.client(VrVehicleQaManager.IVehicleQaClient.class));
        // A null payload produces no client call, yet the next event is still handled normally.
        h.engine.deliverUiEvent("dsv.focus.vehicleQa.query.state", null);
        h.assertNoCall();
        h.expectCall("dsv.focus.vehicleQa.query.state", "{'e_vehicle_notice':'tyres ok'}", "vehicleQaNotify[tyres ok]");
    }
}
