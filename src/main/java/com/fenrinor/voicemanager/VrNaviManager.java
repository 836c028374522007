/*
 * Connects voice-assistant events and a navigation client in both directions. The constructor
 * registers a VoiceListener with SdkManager. Each syncData call whose type contains
 * "dsv.focus.navi" is handled on a new thread, where a switch on the exact type parses the JSON
 * payload and calls the matching INavigationListener method on the client that setINaviClient last
 * stored. The other direction is the public set*, update* and return* methods and naviConfirm:
 * each builds a JSON object on a new thread and hands it to SdkManager.ManagerAction under a fixed
 * action name. A client must be registered before events arrive, because events seen while it is
 * null are logged and dropped; the only reply sent from inside the dispatcher is the position
 * answer to a show.locate event.
 */
package com.fenrinor.voicemanager;

import android.os.RemoteException;

import com.fenrinor.voicemanager.model.PoiInfo;
import com.fenrinor.voicemanager.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VrNaviManager {
	
	private static final String TAG = "AAR-_VE_NM_" + VrNaviManager.class.getSimpleName();
	/**
	 * Holder for getInstance. It is volatile so that a thread which sees it non-null outside the
	 * lock also sees a fully constructed instance.
	 */
	private static volatile VrNaviManager sInstance;
	/**
	 * Assigned only through setINaviClient and read once per event by the dispatcher. It is
	 * volatile so a client stored on one thread is visible to the thread that delivers voice
	 * callbacks.
	 */
	private volatile INavigationListener mINavigationListener = null;
	
	/**
	 * Double-checked locking: the unsynchronized first test keeps later calls free of the lock,
	 * and the second test inside the lock stops two threads that both saw null from building two
	 * instances.
	 */
	public static VrNaviManager getInstance() {
		if (null == sInstance) {
			synchronized (VrNaviManager.class) {
				if (null == sInstance) {
					sInstance = new VrNaviManager();
				}
			}
		}
		return sInstance;
	}

	/**
	 * The constructor is public, so every VrNaviManager created directly, and not only the one
	 * getInstance returns, registers one more VoiceListener with SdkManager.
	 */
	public VrNaviManager() {
		SdkManager.getInstance().addVoiceListener(new VoiceListener() {
			@Override
			public void syncData(int paramInt, final String paramType, final String paramString) {
				Log.d(TAG, "paramInt:"  + paramInt + "  paramType:"+ paramType + "   paramString:" + paramString );
				// Copied into a local once, so the null test and every later call, including those
				// made on the worker thread, use the same client even if setINaviClient replaces
				// it in the meantime.
				final INavigationListener listener = mINavigationListener;
				if (listener == null) {
					Log.e(TAG, "syncData return, mINavigationListener == null");
					return;
				}

				// The filter runs before any thread is started, so events of other types cost no
				// thread. Because it uses contains rather than startsWith, the text may appear
				// anywhere in the type. Matching types that have no case below still start a
				// thread, which reaches default and does nothing.
				if (paramType.contains("dsv.focus.navi") == false) {
					return;
				}

				// Each event gets its own thread, so listener methods never run on the callback's
				// thread, and two events sent back to back may reach the listener in either order.
				new Thread(new Runnable() {
					public void run() {
						// A switch body is a single block, so locals declared in one case, such as
						// query_name, name, longitude, destname and MainOn, stay in scope for
						// later cases, which reassign them instead of redeclaring them. Moving or
						// deleting a declaring case therefore breaks compilation of the cases
						// after it.
						switch (paramType) {
						case "dsv.focus.navi.query.dest":
							// Each parsing case starts from defaults and calls the listener even
							// when the payload is not valid JSON. Here a parse failure leaves the
							// name empty and both coordinates at 0.0, which ends in
							// searchPoiDest("").
							String query_name = "";
							double query_lon = 0.0;
							double  query_lat = 0.0;
							try {
								JSONObject dataJson = new JSONObject(paramString);
								query_name = dataJson.optString("e_query_name");
								// Coordinates are read only when e_query_lon exists. If it exists
								// but e_query_lat does not, optDouble without a default gives NaN
								// for the latitude. NaN is not 0.0, so the three-argument overload
								// is called with a NaN latitude.
								if (dataJson.has("e_query_lon")) {
									query_lon = dataJson.optDouble("e_query_lon");
									query_lat = dataJson.optDouble("e_query_lat");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Only when both coordinates are exactly 0.0 is the name-only overload
							// chosen. For example,
							// {"e_query_name":"x","e_query_lon":0,"e_query_lat":0} calls
							// searchPoiDest("x"), while a lon of 0 with a lat of 31.2 calls the
							// three-argument form.
							if(query_lon == 0.0 && query_lat == 0.0) {
								listener.searchPoiDest(query_name);
							} else {
								listener.searchPoiDest(query_name, query_lon, query_lat);
							}
							break;
						case "dsv.focus.navi.query.near.cur":
							// These assignments are required. A jump straight to this case skips
							// the initializers in the case above, so without them Java rejects the
							// later reads as not definitely assigned.
							query_name = "";
							query_lon = 0.0;
							query_lat = 0.0;
							try {
								JSONObject dataJson = new JSONObject(paramString);
								query_name = dataJson.optString("e_query_name");
								// A missing coordinate reads as 0.0, so a name-only search takes
								// the name-only overload below.
								query_lon = dataJson.optDouble("e_query_lon", 0.0);
								query_lat = dataJson.optDouble("e_query_lat", 0.0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if(query_lon == 0.0 && query_lat == 0.0) {
								listener.searchPoiNear(query_name);
							} else {
								listener.searchPoiNear(query_name, query_lon, query_lat);
							}
							break;
						case "dsv.focus.navi.query.near.location":
							// There is no coordinate test here. e_query_location is passed on as
							// text, and a missing key reaches the listener as an empty string,
							// because optString returns "" for an absent key.
							query_name = "";
							String query_location = "";
							try {
								JSONObject dataJson = new JSONObject(paramString);
								query_name = dataJson.optString("e_query_name");
								query_location = dataJson.optString("e_query_location");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.searchPoiNearLocation(query_name, query_location);
							break;
						case "dsv.focus.navi.show.locate":
							// The position is queried only when SdkManager.appPackageName is exactly
							// the package name compared here. Any other value, or null or empty,
							// sends no reply.
							if(SdkManager.appPackageName != null && SdkManager.appPackageName.isEmpty() == false) {
								if(SdkManager.appPackageName.equals("com.desaysv.psmap")){
									// whereAmI runs on the dispatch thread. A null result or a
									// null address sends nothing back, so in either case the
									// requester gets no reply at all.
									final PoiInfo temp = listener.whereAmI();
									if(temp != null && temp.address != null){
										// A further thread builds and sends the reply, so the
										// dispatch thread ends as soon as whereAmI returns. temp
										// is final so that the inner Runnable can capture it.
										new Thread(new Runnable() {
		    								public void run() {
		    									JSONObject jsonObj = new JSONObject();
		    									JSONArray jsonArray = new JSONArray();
		    						    		try {
		    										// The single PoiInfo is wrapped in a one-element
		    										// list, which gives the reply the same
		    										// {"list":[{...}]} shape and the same seven e_navi_*
		    										// keys that setSearchedNaviSource and the other list
		    										// senders produce.
		    										List<PoiInfo> mList = new ArrayList<>();
		    										mList.add(temp);
		    							    		Iterator<PoiInfo> eList = mList.iterator();
		    										while (eList.hasNext()){
		    											PoiInfo each = eList.next();
		    											JSONObject obj = new JSONObject();
		    							    			obj.put("e_navi_id", each.id);
		    							    			obj.put("e_navi_poiName", each.poiName);
		    							    			obj.put("e_navi_address", each.address);
		    							    			obj.put("e_navi_distance", each.distance);
		    							    			obj.put("e_navi_longitude", each.longitude);
		    							    			obj.put("e_navi_latitude", each.latitude);
		    							    			obj.put("e_navi_phoneNumber", each.phoneNumber);
		    											jsonArray.put(obj);
		    										}
												
		    						    			// "list" is added only after the loop. If any put
		    						    			// above throws, the message sent below is the empty
		    						    			// object {}.
		    						    			jsonObj.put("list", jsonArray);
		    										
		    									} catch (JSONException e) {
		    										Log.e(TAG, e.toString());
		    									}
		    						    		
		    									try {
		    										// The reply is sent even when building it failed. A
		    										// RemoteException from ManagerAction is printed, and
		    										// the reply is not retried.
		    										SdkManager.getInstance().ManagerAction("dsv.action.navi.poi.where.am.i",jsonObj.toString());
		    									} catch (RemoteException e) {
		    										e.printStackTrace();
		    									}
		    								}
		    							}).start();
									}
								}
							}
							break;
						case "dsv.focus.navi.show.open.traffic":
							// The boolean that openTraffic returns is discarded, and so are the
							// results of closeTraffic, zoomIn and zoomOut below.
							listener.openTraffic();
							break;
						case "dsv.focus.navi.show.close.traffic":
							listener.closeTraffic();
							break;
						case"dsv.focus.navi.show.zoom.in":
							listener.zoomIn();
							break;
						case"dsv.focus.navi.show.zoom.out":
							listener.zoomOut();
							break;
						// The four view cases and the three daymode values all go through
						// switchMapMode. The only thing that tells them apart is the fixed label
						// string passed, so a client has to compare against these exact literals.
						case "dsv.focus.navi.show.2D":
							listener.switchMapMode("2D模式");
							break;
						case "dsv.focus.navi.show.3D":
							listener.switchMapMode("3D模式");
							break;
						case "dsv.focus.navi.show.2D.headup":
							listener.switchMapMode("2D车头朝北");
							break;
						case "dsv.focus.navi.show.2D.north":
							listener.switchMapMode("2D北朝上");
							break;
						case "dsv.focus.navi.show.daymode":
							String daymode = "";
							try {
								JSONObject dataJson = new JSONObject(paramString);
								daymode = dataJson.optString("e_show_set_daymode");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Any value other than day, night or auto calls nothing. That includes
							// the empty string left by a missing key or a failed parse.
							if(daymode.equals("day")) {
								listener.switchMapMode("白天模式");
							}else if(daymode.equals("night")) {
								listener.switchMapMode("黑夜模式");
							}else if(daymode.equals("auto")) {
								listener.switchMapMode("自动模式");
							}
							break;
						case "dsv.focus.navi.dest.company":
							listener.naviToWork();
							break;
						case "dsv.focus.navi.dest.home":
							listener.naviToHome();
							break;
						case "dsv.focus.navi.query.traffic.info":
							listener.searchTrafficInfo();
							break;
						case "dsv.focus.navi.query.traffic.info.location":
							String start_name = "";
							String end_name = "";
							try {
								JSONObject dataJson = new JSONObject(paramString);
								start_name = dataJson.optString("e_query_start_name");
								end_name = dataJson.optString("e_query_end_name");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// CURRENT_ORI_LOC as the start name selects the one-argument overload
							// with only the end name. A start of CURRENT_ORI_LOC and an end of X
							// calls searchTrafficInfo("X"); any other start S calls
							// searchTrafficInfo(S, X).
							if(start_name.equals("CURRENT_ORI_LOC")) {
								listener.searchTrafficInfo(end_name);
							}else {
								listener.searchTrafficInfo(start_name, end_name);
							}
							break;
						case "dsv.focus.navi.query.search.along":
							String name = "";
							try {
								JSONObject dataJson = new JSONObject(paramString);
								name = dataJson.optString("e_query_search_name");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.searchAlongRoute(name);
							break;
						case "dsv.focus.navi.open":
							listener.openNavi();
							break;
						case "dsv.focus.navi.close":
							listener.closeNavi();
							break;
						case "dsv.focus.navi.cancel":
							listener.cancelNavi();
							break;
						case "dsv.focus.navi.show.open.electronic.dog":
							listener.openElectronicDog();
							break;
						case "dsv.focus.navi.show.close.electronic.dog":
							listener.closeElectronicDog();
							break;
						case "dsv.focus.navi.ensure.city":
							listener.ensureCity();
							break;
						case "dsv.focus.navi.collect":
							listener.collectNavi();
							break;
						case "dsv.focus.navi.auto.zoom.open":
							listener.openAutoZoom();
							break;
						case "dsv.focus.navi.auto.zoom.close":
							listener.closeAutoZoom();
							break;
						case "dsv.focus.navi.mute.open":
							listener.openMapMute();
							break;
						case "dsv.focus.navi.mute.close":
							listener.closeMapMute();
							break;
						case "dsv.focus.navi.broadcast.detal":
							listener.setBoradCastDetal();
							break;
						case "dsv.focus.navi.broadcast.simple":
							listener.setBoradCastSimple();
							break;
						case "dsv.focus.navi.start.dest"://startPlanDestination
							name = "";
							double longitude = 0;
							double latitude = 0;
							try {
								JSONObject dataJson = new JSONObject(paramString);
								name = dataJson.optString("e_dest_name");
								// optDouble without a default gives NaN for a missing key. Unlike
								// the query cases, which test for 0.0, a name-only payload here
								// reaches startNaviDest with NaN coordinates.
								longitude = dataJson.optDouble("e_dest_longitude");
								latitude = dataJson.optDouble("e_dest_latitude");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.startNaviDest(name, longitude, latitude);
							break;
						case "dsv.focus.navi.start.dest.strategy":
							name = "";
							longitude = 0;
							latitude = 0;
							String strategy = "";
							try {
								JSONObject dataJson = new JSONObject(paramString);
								name = dataJson.optString("e_dest_name");
								longitude = dataJson.optDouble("e_dest_longitude");
								latitude = dataJson.optDouble("e_dest_latitude");
								strategy = dataJson.optString("e_dest_strategy");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// strategy is forwarded as the raw e_dest_strategy text, and a missing
							// key gives an empty string.
							listener.startNaviDestStrategy(name, longitude, latitude, strategy);
							break;
						case "dsv.focus.navi.start.route"://startRouteNavi
							name = "";//路线名
							double startlongitude = 0;//起点经度
							double startlatitude = 0;//起点纬度
							double endlongitude = 0;//终点经度
							double endlatitude = 0;//终点纬度
							try {
								JSONObject dataJson = new JSONObject(paramString);
								name = dataJson.optString("e_dest_name");
								startlongitude = dataJson.optDouble("e_start_longitude");//起点经度
								startlatitude = dataJson.optDouble("e_start_latitude");
								endlongitude = dataJson.optDouble("e_dest_longitude");
								endlatitude = dataJson.optDouble("e_dest_latitude");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.startNaviRoute(name, startlongitude, startlatitude, endlongitude, endlatitude);
							break;
						case "dsv.focus.navi.via.dest": //viaDestination
							name = "";//选择的途经点名
							double longitudevia = 0;//地图坐标
							double latitudevia = 0;//地图坐标
							String action = "";
							try {
								JSONObject dataJson = new JSONObject(paramString);
								name = dataJson.optString("e_via_name");
								longitudevia = dataJson.optDouble("e_via_longitude");
								latitudevia = dataJson.optDouble("e_via_latitude");
								action = dataJson.optString("e_via_action");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// e_via_action is forwarded unchanged; the dispatcher gives it no
							// meaning of its own.
							listener.viaNaviDest(name, longitudevia, latitudevia, action);
							break;
						case "dsv.focus.navi.start.destpass.search"://passByPoi && endPoi
							String destname = "";
							String passname = "";
							try {
								JSONObject dataJson = new JSONObject(paramString);
								destname = dataJson.optString("e_dest_name");
								passname = dataJson.optString("e_pass_name");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The argument order differs from the parsing order: the pass name
							// goes first and the destination name second, matching
							// passbyDestSearch(passName, desName).
							listener.passbyDestSearch( passname, destname);
							break;
						case "dsv.focus.navi.start.destpass.search.latlon":
							destname = "";
							double destlongitude = 0;//地图坐标
							double destlatitude = 0;//地图坐标
							passname = "";
							double passlongitude = 0;//地图坐标
							double passlatitude = 0;//地图坐标
							try {
								JSONObject dataJson = new JSONObject(paramString);
								destname = dataJson.optString("e_dest_name");
								destlongitude = dataJson.optDouble("e_dest_longitude");
								destlatitude = dataJson.optDouble("e_dest_latitude");
								passname = dataJson.optString("e_pass_name");
								passlongitude = dataJson.optDouble("e_pass_longitude");
								passlatitude = dataJson.optDouble("e_pass_latitude");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The pass point's coordinates go into the parameters that the
							// interface names startlongitudehw and startlatitudehw, and the
							// destination coordinates come last.
							listener.passbyDestSearchLonLat(passname, passlongitude, passlatitude, destname, destlongitude, destlatitude);
							break;
						case "dsv.focus.navi.route.select":
							// optInt returns 0 for a missing key, so 0 reaches naviRouteSelect
							// both when e_query_select_num is absent and when the payload fails to
							// parse.
							int select = 0;
							try {
								JSONObject dataJson = new JSONObject(paramString);
								select = dataJson.optInt("e_query_select_num");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.naviRouteSelect(select);
							break;
						case "dsv.focus.navi.start":
							listener.startNavi();
							break;
						case "dsv.focus.navi.show.route":
							// optBoolean gives false for a missing key, so an absent
							// e_show_set_route is treated exactly like an explicit false. The main
							// and highway route cases below follow the same rule.
							boolean showOn = false;
							try {
								JSONObject dataJson = new JSONObject(paramString);
								showOn = dataJson.optBoolean("e_show_set_route");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.routeIsSHow(showOn);
							break;
						case "dsv.focus.navi.plan.route":
							String planning = "";
							try {
								JSONObject dataJson = new JSONObject(paramString);
								planning = dataJson.optString("e_route_set_plan");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.routePlanning(planning);
							break;
						case "dsv.focus.navi.change.route.main":
							boolean MainOn = false;
							try {
								JSONObject dataJson = new JSONObject(paramString);
								MainOn = dataJson.optBoolean("e_route_set_main");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.routeChangeMain(MainOn);
							break;
						case "dsv.focus.navi.change.route.highway":
							// MainOn is reused for the highway flag. It is reset to false first,
							// so a parse failure forwards false rather than nothing.
							MainOn = false;
							try {
								JSONObject dataJson = new JSONObject(paramString);
								MainOn = dataJson.optBoolean("e_route_set_highway");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.routeChangeHighWay(MainOn);
							break;
						// ishw is forwarded exactly as e_homework_is gives it, with false when the
						// key is absent; the listener decides which address it refers to.
						case "dsv.focus.navi.set.home.work"://setHomeAndCompanyAddress
							name = "";
							double startlongitudehw = 0;//point
							double startlatitudehw = 0;//point
							boolean ishw = false;
							try {
								JSONObject dataJson = new JSONObject(paramString);
								name = dataJson.optString("e_homework_name");
								startlongitudehw = dataJson.optDouble("e_homework_longitude");
								startlatitudehw = dataJson.optDouble("e_homework_latitude");
								ishw = dataJson.optBoolean("e_homework_is");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.setHomeWorkAddress(name, startlongitudehw, startlatitudehw, ishw);
							break;
						case "dsv.focus.navi.get.home.work"://getHomeAndCompanyAddress
							listener.requestHomeWorkAddress();
							break;
						case "dsv.focus.navi.get.navi.state"://getWorkState
							listener.requestNaviStates();
							break;
						case "dsv.focus.navi.team.open.mode":
							listener.openTeamMode();
							break;
						case "dsv.focus.navi.team.show.teammates.location":
							listener.showTeammatesLocation();
							break;
						case "dsv.focus.navi.team.exit.mode":
							listener.exitTeamMode();
							break;
						case "dsv.focus.navi.team.creat":
							listener.CreatTeam();
							break;
						case "dsv.focus.navi.team.exit":
							listener.ExitTeam();
							break;
						case "dsv.focus.navi.team.show.teammates.list":
							listener.showTeammatesList();
							break;
						case "dsv.focus.navi.team.show.roadbook.list":
							listener.showRoadBookList();
							break;
						case "dsv.focus.navi.team.show.activity.list":
							listener.showActivityList();
							break;
						case "dsv.focus.navi.message.throw":
							listener.throwMessage();
							break;
						case "dsv.focus.navi.message.get":
							listener.getMessage();
							break;
						case "dsv.focus.navi.clock.in":
							listener.clockIN();
							break;
						case "dsv.focus.navi.take.picture":
							listener.takePicture();
							break;
						case "dsv.focus.navi.start.video":
							listener.startVideo();
							break;
						case "dsv.focus.navi.stop.video":
							listener.stopVideo();
							break;
						case "dsv.focus.navi.done.video":
							listener.doneVideo();
							break;
						case "dsv.focus.navi.restart.video":
							listener.restartVideo();
							break;
						case "dsv.focus.navi.up.left":
							listener.voiceUpInLeft();
							break;
						case "dsv.focus.navi.up.right":
							listener.voiceUpInRight();
							break;
						case "dsv.focus.navi.sync.page.num":
							int num = 0;
							try {
								JSONObject dataJson = new JSONObject(paramString);
								num = dataJson.optInt("e_page_num",0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.syncPageNum(num);
							break;
						case "dsv.focus.navi.collect.open":
							listener.openCollectList();
							break;
						case "dsv.focus.navi.open.settings":
							listener.openSettings();
							break;
						case "dsv.focus.navi.open.search":
							listener.openSearch();
							break;
						case "dsv.focus.navi.voice.ui":
							// Unlike show.locate, any non-empty appPackageName is accepted here. Null
							// or empty drops the event.
							if(SdkManager.appPackageName != null && SdkManager.appPackageName.isEmpty() == false) {
								String id = "";
								String content = "";
								try {
									JSONObject dataJson = new JSONObject(paramString);
									id = dataJson.optString("e_ui_msg_id");
									content = dataJson.optString("e_ui_msg_content");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								listener.voiceNaviUiConnect(id, content);
							}
							break;
						case "dsv.focus.navi.continue":
							boolean continueNavi = false;
							try {
								JSONObject dataJson = new JSONObject(paramString);
								continueNavi = dataJson.optBoolean("e_continue_navi",false);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.naviContinue(continueNavi);
							break;
						case "dsv.focus.navi.near.home.workplace":
							listener.nearHomeOrWorkPlace();
							break;
						case "dsv.focus.navi.start.along.route":
							listener.startAlongRoute();
							break;
						case "dsv.focus.navi.near.traffic.status":
							Log.d(TAG, "listener.trafficStatus");
							listener.trafficStatus();
							break;
						case "dsv.focus.navi.open.navi.center":
							// The "data" value is forwarded as a string. optString turns a
							// non-string value into its text form and gives "" when the key is
							// absent.
							String data = "";
							try {
								JSONObject dataJson = new JSONObject(paramString);
								data = dataJson.optString("data");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.openNaviCenter(data);
							break;
						// Types that passed the dsv.focus.navi filter but match no case end here
						// without calling the listener.
						default:
							break;
						}
					}
				}).start();

			}
		});	
	}

	/**
	 * Replacing the client affects only events dispatched afterwards, because each event captures
	 * the client it saw at entry. Passing null makes later events log an error and stop before any
	 * thread is started.
	 */
	public void setINaviClient(INavigationListener ii) {
		Log.v(TAG, "setINaviClient(INavigationListener II)=" + ii);
		this.mINavigationListener = ii;
	}
	
	/**
	 * Implemented by the navigation client. The dispatcher calls these methods only from the
	 * worker thread it starts for each event, and it ignores their return values except the one
	 * from whereAmI.
	 */
	public interface INavigationListener {
		void searchPoiDest(String name);// 根据地名查找目的地
		void searchPoiDest(String name, double longitude, double latitude);// 根据地名和地图坐标查找目的地
		void searchPoiNear(String name);// 查找当前地图中点附近的点
		void searchPoiNear(String name, double longitude, double latitude);// 根据地图坐标系查找附近的点
		void searchPoiNearLocation(String name, String location);// 查找当前地图中点输入地名附近的点
		/**
		 * A position reply is sent only when the returned PoiInfo is non-null and has a non-null
		 * address; otherwise no reply goes out.
		 */
		PoiInfo whereAmI();// 当前位置信息
		boolean zoomIn();//放大地图
		boolean zoomOut();//缩小地图
		boolean openTraffic();//打开实时路况
		boolean closeTraffic();//关闭实时路况
		void naviToHome();//导航去家
		void naviToWork();//导航去公司
		void searchTrafficInfo();//获取当前导航终点方向路况状况
		void searchTrafficInfo(String name);//获取这个点方向路况状况
		void searchTrafficInfo(String startName, String endName);//获取StartName->EndName路况状况
		void searchAlongRoute(String name);//查找当前路线
		void openNavi();//打开导航
		void closeNavi();//关闭导航
		void cancelNavi();//取消导航
		void openElectronicDog();//打开电子狗
		void closeElectronicDog();//关闭电子狗
		void ensureCity();//确认城市
		/**
		 * Receives both the map-view labels and the day/night labels from the dispatcher; the
		 * dispatcher passes it no other values.
		 */
		void switchMapMode(String mode);
		void collectNavi();//收藏这个点
		void startNaviDest(String name, double longitude, double latitude);//开始导航到该点
		void startNaviDestStrategy(String name, double longitude, double latitude, String strategy);//按导航策略导航到该点
		void startNaviRoute(String name, double startLongitude, double startLatitude, double endLongitude, double endLatitude);
		void viaNaviDest(String name, double longitude, double latitude, String action);//添加途经点
		void passbyDestSearch( String passName, String desName);
		void passbyDestSearchLonLat( String passName,double startlongitudehw, double startlatitudehw, String desName, double longitude, double latitude);
		void naviRouteSelect(int select);//选路
		void startNavi();
		void routeIsSHow(boolean show);
		void routePlanning(String planning);
		void routeChangeMain(boolean MainOn);
		void routeChangeHighWay(boolean HighWayOn);

		void setHomeWorkAddress(String name, double startlongitudehw, double startlatitudehw, boolean ishw);
		void requestHomeWorkAddress();
		void requestNaviStates();
		void openTeamMode();
		void exitTeamMode();
		void showTeammatesLocation();
		void CreatTeam();
		void ExitTeam();
		void showTeammatesList();
		void showRoadBookList();
		void showActivityList();
		
		void throwMessage();
		void getMessage();
		void clockIN();
		void takePicture();
		void startVideo();
		void stopVideo();
		void doneVideo();
		void restartVideo();
		void syncPageNum(int num);

		void voiceUpInLeft();
		void voiceUpInRight();

		void closeAutoZoom();
		void openAutoZoom();
		void closeMapMute();
		void openMapMute();
		void setBoradCastDetal();
		void setBoradCastSimple();

		void openCollectList();
		void openSettings();
		void openSearch();

		void voiceNaviUiConnect(String id,String content);

		void naviContinue(boolean isContinueNavi);

		void startAlongRoute();

		void nearHomeOrWorkPlace();

		void trafficStatus();

		void openNaviCenter(String data);
	}
	

	/**
	 * Serializes poiList into {"list":[...]}, with seven e_navi_* fields per entry, and sends it
	 * as dsv.action.navi.poi.search.update. The list is read later on the worker thread, so
	 * changes the caller makes after this call may or may not be included. An empty list sends
	 * {"list":[]}.
	 */
	public void setSearchedNaviSource(List<PoiInfo> poiList) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				try {
					// A null poiList throws here on the worker thread, outside the JSONException
					// catch, so nothing is sent.
					Iterator<PoiInfo> eList = poiList.iterator();
					while (eList.hasNext()){
						PoiInfo each = eList.next();
						JSONObject obj = new JSONObject();
		    			obj.put("e_navi_id", each.id);
		    			obj.put("e_navi_poiName", each.poiName);
		    			obj.put("e_navi_address", each.address);
		    			obj.put("e_navi_distance", each.distance);
		    			obj.put("e_navi_longitude", each.longitude);
		    			obj.put("e_navi_latitude", each.latitude);
		    			obj.put("e_navi_phoneNumber", each.phoneNumber);
						jsonArray.put(obj);
					}
					jsonObj.put("list", jsonArray);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				// The send happens even after a JSONException; because "list" is put only after
				// the loop, a failure inside the loop sends {}.
				try {
					SdkManager.getInstance().ManagerAction("dsv.action.navi.poi.search.update",jsonObj.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Builds the same {"list":[...]} payload as setSearchedNaviSource and differs only in sending
	 * it as dsv.action.navi.poi.search.update.near.
	 */
	public void setSearchedNaviNear(List<PoiInfo> poiList) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				try {
					Iterator<PoiInfo> eList = poiList.iterator();
					while (eList.hasNext()){
						PoiInfo each = eList.next();
						JSONObject obj = new JSONObject();
		    			obj.put("e_navi_id", each.id);
		    			obj.put("e_navi_poiName", each.poiName);
		    			obj.put("e_navi_address", each.address);
		    			obj.put("e_navi_distance", each.distance);
		    			obj.put("e_navi_longitude", each.longitude);
		    			obj.put("e_navi_latitude", each.latitude);
		    			obj.put("e_navi_phoneNumber", each.phoneNumber);
						jsonArray.put(obj);
					}
					jsonObj.put("list", jsonArray);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				try {
					SdkManager.getInstance().ManagerAction("dsv.action.navi.poi.search.update.near",jsonObj.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Same payload and failure behaviour as setSearchedNaviSource; the only difference is the
	 * action name, dsv.action.navi.poi.search.update.near.location.
	 */
	public void setSearchedNaviNearLocation(List<PoiInfo> poiList) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				try {
					Iterator<PoiInfo> eList = poiList.iterator();
					while (eList.hasNext()){
						PoiInfo each = eList.next();
						JSONObject obj = new JSONObject();
		    			obj.put("e_navi_id", each.id);
		    			obj.put("e_navi_poiName", each.poiName);
		    			obj.put("e_navi_address", each.address);
		    			obj.put("e_navi_distance", each.distance);
		    			obj.put("e_navi_longitude", each.longitude);
		    			obj.put("e_navi_latitude", each.latitude);
		    			obj.put("e_navi_phoneNumber", each.phoneNumber);
						jsonArray.put(obj);
					}
					jsonObj.put("list", jsonArray);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				try {
					SdkManager.getInstance().ManagerAction("dsv.action.navi.poi.search.update.near.location",jsonObj.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Same payload and failure behaviour as setSearchedNaviSource, sent as
	 * dsv.action.navi.poi.search.along.route.
	 */
	public void setSearchedAlongRoute(List<PoiInfo> poiList) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				try {
					Iterator<PoiInfo> eList = poiList.iterator();
					while (eList.hasNext()){
						PoiInfo each = eList.next();
						JSONObject obj = new JSONObject();
		    			obj.put("e_navi_id", each.id);
		    			obj.put("e_navi_poiName", each.poiName);
		    			obj.put("e_navi_address", each.address);
		    			obj.put("e_navi_distance", each.distance);
		    			obj.put("e_navi_longitude", each.longitude);
		    			obj.put("e_navi_latitude", each.latitude);
		    			obj.put("e_navi_phoneNumber", each.phoneNumber);
						jsonArray.put(obj);
					}
					jsonObj.put("list", jsonArray);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				try {
					SdkManager.getInstance().ManagerAction("dsv.action.navi.poi.search.along.route",jsonObj.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Same payload and failure behaviour as setSearchedNaviSource, sent as
	 * dsv.action.navi.poi.via.current.
	 */
	public void setCurrentViaRoute(List<PoiInfo> poiList) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				try {
					Iterator<PoiInfo> eList = poiList.iterator();
					while (eList.hasNext()){
						PoiInfo each = eList.next();
						JSONObject obj = new JSONObject();
		    			obj.put("e_navi_id", each.id);
		    			obj.put("e_navi_poiName", each.poiName);
		    			obj.put("e_navi_address", each.address);
		    			obj.put("e_navi_distance", each.distance);
		    			obj.put("e_navi_longitude", each.longitude);
		    			obj.put("e_navi_latitude", each.latitude);
		    			obj.put("e_navi_phoneNumber", each.phoneNumber);
						jsonArray.put(obj);
					}
					jsonObj.put("list", jsonArray);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				try {
					SdkManager.getInstance().ManagerAction("dsv.action.navi.poi.via.current",jsonObj.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Sends {"e_navi_app_onoff":State} as dsv.action.navi.app.onoff.update. Like the other update
	 * and return senders, it returns at once and sends from a new thread, so two calls made back
	 * to back may arrive in either order.
	 */
	public void updateNavigationAppStartState(boolean State) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("e_navi_app_onoff", State);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				try {
					SdkManager.getInstance().ManagerAction("dsv.action.navi.app.onoff.update",jsonObj.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Sends the in-front flag as e_navi_in_front_onoff under dsv.action.navi.app.infront.update,
	 * with the same fire-and-forget threading.
	 */
	public void updateNavigationInFrontState(boolean InFrontState) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("e_navi_in_front_onoff", InFrontState);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				try {
					SdkManager.getInstance().ManagerAction("dsv.action.navi.app.infront.update",jsonObj.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Sends the navigation on/off flag as e_navi_action_onoff under
	 * dsv.action.navi.navigation.onoff.update.
	 */
	public void updateNavigationState(boolean NaviState) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("e_navi_action_onoff", NaviState);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				try {
					SdkManager.getInstance().ManagerAction("dsv.action.navi.navigation.onoff.update",jsonObj.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			}).start();
	}
	
	/**
	 * A null argument leaves its key out, because JSONObject.put with a null value removes the
	 * mapping instead of storing JSON null. For example, a null area sends only the province, city
	 * and code.
	 */
	public void returnCityInfo(String province,String city, String area, String code) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("e_navi_province", province);
					jsonObj.put("e_navi_city", city);
					jsonObj.put("e_navi_area", area);
					jsonObj.put("e_navi_code", code);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				try {
					SdkManager.getInstance().ManagerAction("dsv.action.navi.cityinfo",jsonObj.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Wraps the traffic text under e_navi_traffic and sends it as dsv.action.navi.trafficinfo; a
	 * null value leaves the object empty.
	 */
	public void returnTrafficInfo(String TrafficInfo) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("e_navi_traffic", TrafficInfo);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				try {
					SdkManager.getInstance().ManagerAction("dsv.action.navi.trafficinfo",jsonObj.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * MapState is sent as a JSON number under e_navi_map, without any range check here.
	 */
	public void returnMapState(int MapState) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("e_navi_map", MapState);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				try {
					SdkManager.getInstance().ManagerAction("dsv.action.navi.map.state",jsonObj.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * json is stored as a string value and not parsed, so a JSON document arrives escaped inside
	 * e_navi_route_info and the receiver has to parse it a second time. For example, {"a":1} is
	 * sent as {"e_navi_route_info":"{\"a\":1}"}.
	 */
	public void returnRouterInfo(String  json) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("e_navi_route_info", json);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				try {
					SdkManager.getInstance().ManagerAction("dsv.action.navi.route.info",jsonObj.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * As in returnRouterInfo, the json argument is embedded as escaped text under
	 * e_navi_home_work, not as a nested object.
	 */
	public void returnHomeWorkAddress(String  json) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("e_navi_home_work", json);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				try {
					SdkManager.getInstance().ManagerAction("dsv.action.navi.homework.info",jsonObj.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Both strings are embedded as text, under e_navi_near_address and e_navi_address, and sent as
	 * dsv.action.navi.near.homework.info.
	 */
	public void returnNearAddress(String nearAddressjson, String json) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("e_navi_near_address", nearAddressjson);
					jsonObj.put("e_navi_address", json);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				try {
					SdkManager.getInstance().ManagerAction("dsv.action.navi.near.homework.info",jsonObj.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * isNavi is sent as a JSON boolean. traffic and destjson are sent as strings, so a JSON
	 * destination arrives escaped as text.
	 */
	public void returnTrafficeStatus(boolean isNavi, String traffic, String destjson) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("e_navi_traffic_navion", isNavi);
					jsonObj.put("e_navi_traffic_traffic", traffic);
					jsonObj.put("e_navi_traffic_destAddress", destjson);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				try {
					SdkManager.getInstance().ManagerAction("dsv.action.navi.traffic.status",jsonObj.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Pairs an integer type with a string under the single action dsv.action.navi.json. The string
	 * is sent as text and is not parsed.
	 */
	public void updateNavigationJson(int type, String json) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("e_navi_json_type", type);
					jsonObj.put("e_navi_json_string", json);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				try {
					SdkManager.getInstance().ManagerAction("dsv.action.navi.json",jsonObj.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Uses the same e_ui_msg_id and e_ui_msg_content keys that the dsv.focus.navi.voice.ui case
	 * reads before it calls voiceNaviUiConnect, giving UI messages a matching outbound form.
	 */
	public void updateNavigationUi(String msgid, String msgcontent) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("e_ui_msg_id", msgid);
					jsonObj.put("e_ui_msg_content", msgcontent);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				try {
					SdkManager.getInstance().ManagerAction("dsv.action.navi.ui.update",jsonObj.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Sends the tts text under e_msg_ask_tts as dsv.action.navi.confirm. A null tts sends {},
	 * because put with a null value stores nothing.
	 */
	public void naviConfirm(String tts) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("e_msg_ask_tts", tts);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				try {
					SdkManager.getInstance().ManagerAction("dsv.action.navi.confirm",jsonObj.toString());

				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
}
