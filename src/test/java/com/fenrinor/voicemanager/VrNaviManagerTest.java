/*
 * Tests the navigation manager in both directions. Engine events under dsv.focus.navi.* become
 * calls on the navigation listener, and the manager's setters and return methods send
 * dsv.action.navi.* actions whose JSON is compared as text. POI lists go out under 'list' in a
 * fixed key order, shared through POI_JSON, and station builds the one PoiInfo that matches it.
 * One test reads the map app's package from class constants so that show.locate will answer, and
 * restores SdkManager.appPackageName afterwards. A last test round-trips a PoiInfo through a
 * Parcel.
 */
package com.fenrinor.voicemanager;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.fenrinor.voicemanager.model.PoiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VrNaviManagerTest {

    /**
     * Expected JSON for station(). Keys appear in the order id, name, address, distance,
     * longitude, latitude, phone. Numbers keep their form: the distance 350 has no decimal point,
     * while 113.2 keeps its own.
     */
    private static final String POI_JSON = "{'list':[{'e_navi_id':'7','e_navi_poiName':'Station','e_navi_address':'1 Main St',"
            + "'e_navi_distance':350,'e_navi_longitude':113.2,'e_navi_latitude':23.1,'e_navi_phoneNumber':'123'}]}";

    private final EngineHarness h = EngineHarness.connected();
    private final VrNaviManager navi = VrNaviManager.getInstance();

    private static PoiInfo station() {
        // The constructor takes latitude first, then longitude, whereas the JSON and the search
        // calls list longitude first.
        PoiInfo poi = new PoiInfo(23.1, 113.2);
        poi.id = "7";
        poi.poiName = "Station";
        poi.address = "1 Main St";
        poi.distance = 350;
        poi.phoneNumber = "123";
        return poi;
    }

    /**
     * Each event below names the listener method and argument order it must reach. Query and start
     * events pass name, longitude, latitude in that order, and via.dest adds its action word last.
     */
    @Test
    public void navigationCommandsReachTheClient() throws Exception {
        navi.setINaviClient(h.client(VrNaviManager.INavigationListener.class));
        h.expectCall("dsv.focus.navi.query.dest", "{'e_query_name':'Station','e_query_lon':113.2,'e_query_lat':23.1}",
                "searchPoiDest[Station, 113.2, 23.1]");
        h.expectCall("dsv.focus.navi.query.near.location", "{'e_query_name':'cafe','e_query_location':'Park'}",
                "searchPoiNearLocation[cafe, Park]");
        h.expectCall("dsv.focus.navi.show.zoom.in", "{}", "zoomIn[]");
        // Map-mode events do not pass the event word through. Both the 2D event and the daymode
        // value 'night' reach switchMapMode as a fixed label string.
        h.expectCall("dsv.focus.navi.show.2D", "{}", "switchMapMode[2D模式]");
        h.expectCall("dsv.focus.navi.show.daymode", "{'e_show_set_daymode':'night'}", "switchMapMode[黑夜模式]");
        h.expectCall("dsv.focus.navi.dest.home", "{}", "naviToHome[]");
        h.expectCall("dsv.focus.navi.start.dest", "{'e_dest_name':'Station','e_dest_longitude':113.2,'e_dest_latitude':23.1}",
                "startNaviDest[Station, 113.2, 23.1]");
        h.expectCall("dsv.focus.navi.via.dest", "{'e_via_name':'Gas','e_via_longitude':1.5,'e_via_latitude':2.5,'e_via_action':'add'}",
                "viaNaviDest[Gas, 1.5, 2.5, add]");
        h.expectCall("dsv.focus.navi.route.select", "{'e_query_select_num':2}", "naviRouteSelect[2]");
        h.expectCall("dsv.focus.navi.set.home.work", "{'e_homework_name':'Home','e_homework_longitude':1.0,"
                + "'e_homework_latitude':2.0,'e_homework_is':true}", "setHomeWorkAddress[Home, 1.0, 2.0, true]");
        h.expectCall("dsv.focus.navi.team.creat", "{}", "CreatTeam[]");
        h.expectCall("dsv.focus.navi.start.video", "{}", "startVideo[]");
        h.expectCall("dsv.focus.navi.sync.page.num", "{'e_page_num':3}", "syncPageNum[3]");
        h.expectCall("dsv.focus.navi.voice.ui", "{'e_ui_msg_id':'m1','e_ui_msg_content':'turn left'}",
                "voiceNaviUiConnect[m1, turn left]");
        h.expectCall("dsv.focus.navi.continue", "{'e_continue_navi':true}", "naviContinue[true]");
        h.expectCall("dsv.focus.navi.open.navi.center", "{'data':'x'}", "openNaviCenter[x]");
    }

    /**
     * Each of the four search setters sends the same POI JSON under its own action name. An empty
     * via list still sends an empty array.
     */
    @Test
    public void searchResultsAndNavigationStateReachTheEngine() throws Exception {
        List<PoiInfo> pois = Collections.singletonList(station());
        navi.setSearchedNaviSource(pois);
        assertEquals("dsv.action.navi.poi.search.update " + POI_JSON, h.nextAction());
        navi.setSearchedNaviNear(pois);
        assertEquals("dsv.action.navi.poi.search.update.near " + POI_JSON, h.nextAction());
        navi.setSearchedNaviNearLocation(pois);
        assertEquals("dsv.action.navi.poi.search.update.near.location " + POI_JSON, h.nextAction());
        navi.setSearchedAlongRoute(pois);
        assertEquals("dsv.action.navi.poi.search.along.route " + POI_JSON, h.nextAction());
        navi.setCurrentViaRoute(Collections.<PoiInfo>emptyList());
        assertEquals("dsv.action.navi.poi.via.current {'list':[]}", h.nextAction());

        navi.updateNavigationAppStartState(true);
        assertEquals("dsv.action.navi.app.onoff.update {'e_navi_app_onoff':true}", h.nextAction());
        navi.updateNavigationInFrontState(false);
        assertEquals("dsv.action.navi.app.infront.update {'e_navi_in_front_onoff':false}", h.nextAction());
        navi.updateNavigationState(true);
        assertEquals("dsv.action.navi.navigation.onoff.update {'e_navi_action_onoff':true}", h.nextAction());
        // The null third argument adds no key, so only province, city and code appear in the
        // payload.
        navi.returnCityInfo("GD", "Guangzhou", null, "020");
        assertEquals("dsv.action.navi.cityinfo {'e_navi_province':'GD','e_navi_city':'Guangzhou','e_navi_code':'020'}", h.nextAction());
        navi.returnTrafficInfo("jam");
        assertEquals("dsv.action.navi.trafficinfo {'e_navi_traffic':'jam'}", h.nextAction());
        navi.returnMapState(2);
        assertEquals("dsv.action.navi.map.state {'e_navi_map':2}", h.nextAction());
        navi.returnRouterInfo("r");
        assertEquals("dsv.action.navi.route.info {'e_navi_route_info':'r'}", h.nextAction());
        navi.returnHomeWorkAddress("hw");
        assertEquals("dsv.action.navi.homework.info {'e_navi_home_work':'hw'}", h.nextAction());
        navi.returnNearAddress("near", "addr");
        assertEquals("dsv.action.navi.near.homework.info {'e_navi_near_address':'near','e_navi_address':'addr'}", h.nextAction());
        // The null last argument is likewise left out, leaving only the two traffic keys.
        navi.returnTrafficeStatus(true, "slow", null);
        assertEquals("dsv.action.navi.traffic.status {'e_navi_traffic_navion':true,'e_navi_traffic_traffic':'slow'}", h.nextAction());
        navi.updateNavigationJson(1, "j");
        assertEquals("dsv.action.navi.json {'e_navi_json_type':1,'e_navi_json_string':'j'}", h.nextAction());
        navi.updateNavigationUi("m1", "done");
        assertEquals("dsv.action.navi.ui.update {'e_ui_msg_id':'m1','e_ui_msg_content':'done'}", h.nextAction());
        navi.naviConfirm("Go there?");
        assertEquals("dsv.action.navi.confirm {'e_msg_ask_tts':'Go there?'}", h.nextAction());
    }

    /**
     * The payload decides which overload and argument order the listener gets. A bare name calls
     * the one-argument searchPoiDest, and near.cur calls searchPoiNear with the name alone,
     * whether or not coordinates are sent.
     */
    @Test
    public void coordinatesAndNamesChooseTheOverloadAndOrder() throws Exception {
        navi.setINaviClient(h.client(VrNaviManager.INavigationListener.class));
        h.expectCall("dsv.focus.navi.query.dest", "{'e_query_name':'Station'}", "searchPoiDest[Station]");
        // Zero coordinates are present here, yet the call still carries only the name.
        h.expectCall("dsv.focus.navi.query.near.cur", "{'e_query_name':'cafe','e_query_lon':0,'e_query_lat':0}", "searchPoiNear[cafe]");
        h.expectCall("dsv.focus.navi.query.near.cur", "{'e_query_name':'cafe'}", "searchPoiNear[cafe]");
        // A start name of 'CURRENT_ORI_LOC' selects the one-argument searchTrafficInfo with only
        // the end name; any other start name uses the two-argument form.
        h.expectCall("dsv.focus.navi.query.traffic.info.location", "{'e_query_start_name':'CURRENT_ORI_LOC','e_query_end_name':'Zoo'}",
                "searchTrafficInfo[Zoo]");
        h.expectCall("dsv.focus.navi.query.traffic.info.location", "{'e_query_start_name':'Park','e_query_end_name':'Zoo'}",
                "searchTrafficInfo[Park, Zoo]");
        // The payload lists the destination first, but both pass-by calls put the pass point
        // first, then the destination.
        h.expectCall("dsv.focus.navi.start.destpass.search", "{'e_dest_name':'Zoo','e_pass_name':'Gas'}", "passbyDestSearch[Gas, Zoo]");
        h.expectCall("dsv.focus.navi.start.destpass.search.latlon", "{'e_dest_name':'Zoo','e_dest_longitude':1.0,'e_dest_latitude':2.0,"
                + "'e_pass_name':'Gas','e_pass_longitude':3.0,'e_pass_latitude':4.0}", "passbyDestSearchLonLat[Gas, 3.0, 4.0, Zoo, 1.0, 2.0]");
        // A daymode value other than those handled, here 'dusk', calls nothing.
        h.expectNoCall("dsv.focus.navi.show.daymode", "{'e_show_set_daymode':'dusk'}");
    }

    /**
     * show.locate answers only while SdkManager.appPackageName equals the map app's package; with
     * any other value no call is made. h.answers supplies station() as the return value of
     * whereAmI, and the manager sends it on as where.am.i using the usual POI JSON.
     */
    @Test
    public void whereAmIAnswersOnlyForTheMapApp() throws Exception {
        navi.setINaviClient(h.client(VrNaviManager.INavigationListener.class));
        h.answers.put("whereAmI", station());
        h.expectNoCall("dsv.focus.navi.show.locate", "{}");

        // appPackageName is a static field, so it is saved here and restored in the finally block,
        // keeping the change from leaking into other tests.
        String appPackage = SdkManager.appPackageName;
        SdkManager.appPackageName = mapAppPackage();
        try {
            h.expectCall("dsv.focus.navi.show.locate", "{}", "whereAmI[]");
            assertEquals("dsv.action.navi.poi.where.am.i " + POI_JSON, h.nextAction());
        } finally {
            SdkManager.appPackageName = appPackage;
        }
    }

    /**
     * The parcel must be rewound to position 0 after writing, or createFromParcel would start
     * reading at the end. The assertion joins every field, so any field written or read out of
     * order shows up.
     */
    @Test
    public void poiInfoCrossesAParcelUnchanged() {
        Parcel parcel = Parcel.obtain();
        station().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PoiInfo read = PoiInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("7 Station 1 Main St 350 113.2 23.1 123", read.id + " " + read.poiName + " " + read.address + " "
                + read.distance + " " + read.longitude + " " + read.latitude + " " + read.phoneNumber);
    }

    /**
     * The map app's package as show.locate names it, read from the constants of the class that
     * handles the event (the only dotted "com." string there).
     */
    private static String mapAppPackage() throws Exception {
        // Reads the class resource VrNaviManager$1$1 as raw bytes; try-with-resources closes the
        // stream on every exit, including the early return.
        try (DataInputStream in = new DataInputStream(VrNaviManager.class.getResourceAsStream("VrNaviManager$1$1.class"))) {
            // A class file starts with 8 bytes of magic number and version, so the next unsigned
            // short is the constant pool count.
            in.skipBytes(8);
            int count = in.readUnsignedShort();
            // Pool entries are numbered from 1 up to count minus 1, which sets the loop bounds.
            for (int i = 1; i < count; i++) {
                // Each entry begins with a one-byte tag that decides how many bytes follow.
                int tag = in.readUnsignedByte();
                // Tag 1 entries hold a two-byte length followed by the text, the layout readUTF
                // expects, so they are read directly. The first one starting with "com." is
                // returned.
                if (tag == 1) {
                    String text = in.readUTF();
                    if (text.startsWith("com.")) {
                        return text;
                    }
                } else if (tag == 5 || tag == 6) {
                    // Tags 5 and 6 hold eight bytes and take two pool slots, so the index moves
                    // one extra step.
                    in.skipBytes(8);
                    i++;
                } else {
                    // Every other tag is skipped by a fixed size: 3 bytes for tag 15, 2 for tags
                    // 7, 8, 16, 19 and 20, and 4 for the rest. For example, tag 7 skips 2 bytes
                    // and tag 12 skips 4.
                    in.skipBytes(tag == 15 ? 3 : tag == 7 || tag == 8 || tag == 16 || tag == 19 || tag == 20 ? 2 : 4);
                }
            }
        }
        // Reached when no tag 1 entry starts with "com.", which fails the test.
        throw new AssertionError("show.locate names no package");
    }
}
