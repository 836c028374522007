/*
 * Tests the phone manager. Call events hand a PhoneContact to the client, other tel events map to
 * calls with no arguments, and status, Bluetooth and contact-list updates reach the engine.
 * contact() reads the first argument of the last recorded client call, so it is only meaningful
 * right after nextCall returns a call event.
 */
package com.fenrinor.voicemanager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VrTelManagerTest {

    private final EngineHarness h = EngineHarness.connected();
    private final VrTelManager tel = VrTelManager.getInstance();

    private String contact() {
        // The cast assumes the last client call received a PhoneContact as its first argument.
        VrTelManager.PhoneContact contact = (VrTelManager.PhoneContact) h.lastArgs[0];
        return contact.getName() + " " + contact.getNumber();
    }

    @Test
    public void phoneCommandsReachTheClientAndPhoneStateReachesTheEngine() throws Exception {
        tel.setITelClient(h.client(VrTelManager.ITelClient.class));
        h.deliver("dsv.focus.tel.call", "{'e_contact_name':'Li','e_contact_number':'100'}");
        // nextCall only waits for the call here; the contact is checked through contact() rather
        // than the call text.
        h.nextCall();
        assertEquals("Li 100", contact());
        h.expectCall("dsv.focus.tel.show.missed", "{}", "showMissed[]");
        h.expectCall("dsv.focus.tel.show.contacts", "{}", "showPhonebook[]");
        h.expectCall("dsv.focus.tel.get.bt.status", "{}", "requestBTConnectStatus[]");
        h.expectCall("dsv.focus.tel.redialt", "{}", "reDial[]");
        h.expectCall("dsv.focus.tel.call.answer", "{}", "answer[]");

        tel.updateBluetoothStatus(true);
        assertEquals("dsv.action.tel.set.bt.status {'e_bt_status':true}", h.nextAction());
        tel.updateTelCallStatus(VrTelManager.TelStatus.TEL_STATUS_IN);
        // TelStatus values go out as numeric ids: TEL_STATUS_IN as 2, and TEL_STATUS_END as 3
        // further down.
        assertEquals("dsv.action.tel.set.status {'e_status_id':2}", h.nextAction());
        // Contacts with an empty or null name are dropped, while one with a null number is kept
        // with only its name. The list is sent as a bare JSON array, not under 'list'.
        tel.updateTelContacts(new ArrayList<>(Arrays.asList(new VrTelManager.PhoneContact("Li", "100"),
                new VrTelManager.PhoneContact("", "200"), new VrTelManager.PhoneContact(null, "300"),
                new VrTelManager.PhoneContact("Wang", null))));
        assertEquals("dsv.action.tel.set.contact.list [{'e_contact_name':'Li','e_contact_number':'100'},{'e_contact_name':'Wang'}]",
                h.nextAction());
    }

    @Test
    public void aCallWithoutAContactDialsNoEarlierOneAndAnEmptyContactListSendsNothing() throws Exception {
        tel.setITelClient(h.client(VrTelManager.ITelClient.class));
        h.deliver("dsv.focus.tel.call", "{'e_contact_name':'Ma','e_contact_number':'300'}");
        h.nextCall();
        // A call event without fields gives an empty name and number instead of the earlier Ma and
        // 300, so contact() yields a single space; a non-JSON payload gives the same.
        h.deliver("dsv.focus.tel.call", "{}");
        h.nextCall();
        assertEquals(" ", contact());
        h.deliver("dsv.focus.tel.call", "not json");
        h.nextCall();
        assertEquals(" ", contact());

        // An empty contact list sends nothing. After the status action, the 300 ms sleep gives any
        // late action time to arrive, and exactly one action must have been recorded.
        tel.updateTelContacts(new ArrayList<VrTelManager.PhoneContact>());
        tel.updateTelCallStatus(VrTelManager.TelStatus.TEL_STATUS_END);
        assertEquals("dsv.action.tel.set.status {'e_status_id':3}", h.nextAction());
        Thread.sleep(300);
        assertEquals(1, h.engine.actions().size());
    }

    /**
     * Sends 50 call and hangup pairs back to back, then reads 100 client calls. Every call that
     * starts with "call" must still carry Li 100, and assertNoCall checks that nothing extra was
     * recorded.
     */
    @Test
    public void aCallFollowedAtOnceByAnotherEventDialsItsOwnContact() throws Exception {
        tel.setITelClient(h.client(VrTelManager.ITelClient.class));
        for (int i = 0; i < 50; i++) {
            h.deliver("dsv.focus.tel.call", "{'e_contact_name':'Li','e_contact_number':'100'}");
            h.deliver("dsv.focus.tel.call.hangup", "{'e_other':1}");
        }
        for (int i = 0; i < 100; i++) {
            if (h.nextCall().startsWith("call")) {
                assertEquals("Li 100", contact());
            }
        }
        h.assertNoCall();
    }
}
