/*
 * Checks that page events reach the UI control client with package and activity, plus the page
 * number for turn.to.page. This happens only when 'e_ui_package' names this app; another package
 * or an empty payload calls nothing.
 */
package com.fenrinor.voicemanager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VrUIControlManagerTest {

    private final EngineHarness h = EngineHarness.connected();

    @Test
    public void pageCommandsReachTheClientOnlyForThisApp() throws Exception {
        VrUIControlManager.getInstance().setITelClient(h.client(VrUIControlManager.ITtsClient.class));
        // One payload serves all four events; only turnToPage uses 'e_page_num', passing 3 after
        // the package and activity.
        String page = "{'e_ui_package':'" + h.app.getPackageName() + "','e_ui_activity':'ListActivity','e_page_num':3}";
        String self = h.app.getPackageName() + ", ListActivity";
        h.expectCall("dsv.focus.ui.control.next.page", page, "nextPage[" + self + "]");
        h.expectCall("dsv.focus.ui.control.pre.page", page, "prePage[" + self + "]");
        h.expectCall("dsv.focus.ui.control.turn.to.last.page", page, "lastPage[" + self + "]");
        h.expectCall("dsv.focus.ui.control.turn.to.page", page, "turnToPage[" + self + ", 3]");
        h.expectNoCall("dsv.focus.ui.control.next.page", "{'e_ui_package':'com.other.app','e_ui_activity':'ListActivity'}");
        h.expectNoCall("dsv.focus.ui.control.next.page", "{}");
    }
}
