/*
 * Replays a vehicle's recorded track on an AMap map for the bus, day and index passed in the
 * intent. onCreate starts a background request through GetBusPeriod, whose reply reaches handler
 * on the main thread; handler parses the records into mapHistories, draws the route, places the
 * vehicle marker and starts hisThread. While isStart is set, hisThread posts a step to hisHandler
 * every playSpeed × 100 ms, and hisHandler advances nowCarId, refreshes the labels through
 * setTextInfo and moves the marker through setUpMap, in that order because setUpMap reads the
 * angle and status that setTextInfo stores. The buttons, the seek bar and the follow and compass
 * controls change shared fields such as nowCarId, playSpeed, isStart, isFollow and brearing, which
 * the main thread and hisThread both read.
 */
package com.cynoria.chebao.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.BaseCB;
import com.cynoria.chebao.entity.MapHistory;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.CommonUtil;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;
import com.cynoria.uuzodll.Common;
import com.cynoria.uuzodll.MessageBox;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BusMapHistoryActivity extends Activity {

	/**
	 * Points at the most recently created screen; assigned in onCreate.
	 */
	public static BusMapHistoryActivity instance = null;
	private User.UserInfo user;
	private AppContext appContext;
	private DBManager mgr;

	/**
	 * Filled from the intent extras "BusID", "CarNumber", "strDay" and "TargetIndex"; BusInfoStr,
	 * strDay and TargetIndex go to GetBusPeriod, while CarNumber labels the status text and the
	 * marker title.
	 */
	private String BusInfoStr;
	private String CarNumber;
	private String strDay;
	private String TargetIndex;

	private GeocodeSearch geocoderSearch;
	private OfflineMapManager amapManager = null;

	/**
	 * Track points in the order received; nowCarId and the seek bar refer to indexes 0 to size - 1
	 * of this list. Points are only appended, by handler or by hisHandler case 10.
	 */
	private List<MapHistory> mapHistories = new ArrayList<MapHistory>();

	/**
	 * A delay factor rather than a speed: hisThread sleeps playSpeed × 100 ms between steps, so 10
	 * gives one step a second and 1 gives ten. The controls only set 10, 5, 3, 2 or 1, and getZoom
	 * turns each into a zoom level.
	 */
	private int playSpeed = 10;
	/**
	 * statusID, speed and angle are copied from the current point by setTextInfo; brearing is the
	 * last map bearing in whole degrees, written by the camera listener and by follow mode, and
	 * used by setUpMap to turn the icon relative to the map.
	 */
	private int statusID = 0, speed = 0, brearing = 0, angle = 0;
	/**
	 * Position of the current point, written by setUpMap just before the camera and marker move
	 * there.
	 */
	private double lat = 0, lng = 0;

	private String city, time;

	/**
	 * Holds every point as "lng,lat", pairs joined by "|"; it is rebuilt from scratch each time a
	 * route is built.
	 */
	private StringBuilder pathBuilder;
	/**
	 * Holds one of the xz_* codes, set by the offline download listener and read when the download
	 * text is tapped.
	 */
	private int xz_status;
	/**
	 * hisThread reads isDestory and isStart in its loop, so they are volatile; isDestory turning
	 * true is what ends that loop. Map_IsLoad decides whether the back key closes the screen,
	 * isFollow selects follow mode, and isChangeMap is true while the layer popup is closed.
	 */
	private volatile boolean isDestory = false, isStart = false, isChina = true,
			Map_IsLoad = false, isFollow = false, isChangeMap;
	private LinearInterpolator interpolator;
	private Animation rotateAnimation;

	// 标题栏
	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;

	// 控件
	private TextView busHistory_text,
			busHistory_car_status,
			busHistory_direction_time,
			busHistory_car_xz;
	private SeekBar busHistory_seekbar;
	private ImageButton busHistory_start, busHistory_pre, busHistory_las,
			busHistory_1, busHistory_2, busHistory_3, busHistory_5,
			busHistory_10, busHistory_replay, busHistory_stop,
			busHistory_car_tcc;
	private ImageView busHistory_car_znz;
	private RelativeLayout busHistory_car_rl;
	private Button btn_zz;

	private BusMapHistoryActivityReceiver busMapHistoryActivityReceiver;

	private View layout;
	private TextView map_pop_change, map_pop_road;
	private PopupWindow mPop;
	/**
	 * Download states stored in xz_status; the tap handler on busHistory_car_xz matches them by
	 * the literal values 1 and 7, so those numbers must stay in step with these fields.
	 */
	private int xz_ok = 1, xz_on = 2, xz_yss = 3, xz_wait = 4, xz_tz = 5,
			xz_no = 6, xz_yc = 7;

	// 地图
	private com.cynoria.chebao.widget.LoadingDialog loading;

	private MapView _MapView;
	private AMap aMap; 
	private UiSettings mUiSettings; 
	/**
	 * Marker for the vehicle; null until setUpMap first runs, and set back to null after
	 * aMap.clear in the seek bar listener so that setUpMap adds a fresh one.
	 */
	private Marker NOW_CAR_LATLNG; 
	/**
	 * Index into mapHistories of the point being shown.
	 */
	private int nowCarId = 0;
	/**
	 * Reused for whichever line is being built; each builder starts it over with a new
	 * PolylineOptions.
	 */
	private PolylineOptions polylineOptions;//路线
	TileOverlay TileOverlay_GoogleMap;

	 

	/**
	 * Created as a field on the main thread, so it runs there: what 0 and 1 come from hisThread,
	 * while 10 and 11 build the route from saved preferences or from the points already in
	 * mapHistories.
	 */
	Handler hisHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Sent when the last point is reached: the index goes back to 0 and playback
				// pauses, with the labels and marker left on the last point until the next step.
				nowCarId = 0;
				isStart = false;
				break;
			case 1:
				// The index advances before anything reads it; setTextInfo must run before
				// setUpMap because setUpMap uses the angle and statusID that setTextInfo stores.
				nowCarId = nowCarId + 1;
				setTextInfo();

				// 鲜线
				if (!CommonUtil.CHAT_HISTORY_ISCHECKED) {
					// In growing-line mode each step adds only the segment from the previous point
					// to the new one, e.g. stepping nowCarId from 3 to 4 draws the segment from
					// point 3 to point 4; in full-route mode the whole line is already on the map.
					polylineOptions = new PolylineOptions();
					polylineOptions
							.add(new LatLng(mapHistories.get(nowCarId - 1)
									.getPianyiweidu(), mapHistories
									.get(nowCarId - 1).getPianyijingdu()),
									new LatLng(mapHistories.get(nowCarId)
											.getPianyiweidu(), mapHistories
											.get(nowCarId).getPianyijingdu()))
							.color(Color.RED).width(10);
					// Step segments sit at z-index 2, while the full route is built at 2000.
					polylineOptions.zIndex(2.0f);
					aMap.addPolyline(polylineOptions);
				}
				setUpMap();
				break;
			case 10:
				// Reads the track text saved under key "BusPeriod" in the "HISTROY" preferences; a
				// missing or empty value shows a toast and closes the screen.
				String BusPeriodArry = getSharedPreferences("HISTROY", 0)
						.getString("BusPeriod", "");

				Log.i("BusMapHistoryActivity", "busPeriod=" + BusPeriodArry);

				if (BusPeriodArry == null || BusPeriodArry.equals("")) {
					Toast.makeText(BusMapHistoryActivity.this,
							"暂时没有数据，请重新确认时间区间", Toast.LENGTH_SHORT).show();
					finish();
					return;
				} else {
					// Rows are split on newlines and row 0 is skipped; each later row is
					// time|speed|angle|status|lng|lat, so a row "08:00|40|90|82|116.4|39.9" adds a
					// point at LatLng(39.9, 116.4) heading 90 with status 82.
					String[] BusPeriodArryRow = BusPeriodArry.split("\\n");
					pathBuilder = new StringBuilder();
					polylineOptions = new PolylineOptions();

					for (int i = 1, j = BusPeriodArryRow.length; i < j; i++) {
						String[] BusPeridHistoryYear = BusPeriodArryRow[i]
								.split("\\|");
						MapHistory mapHistoryModel = new MapHistory(
								BusPeridHistoryYear[0]/* 时间 */,
								Integer.valueOf(BusPeridHistoryYear[1]).intValue(),/* 速度 */
								Integer.valueOf(BusPeridHistoryYear[2]).intValue(),/* 角度 */
								Integer.valueOf(BusPeridHistoryYear[3]).intValue(),/* 状态 */
								Double.valueOf(BusPeridHistoryYear[4])
										.doubleValue(),
								Double.valueOf(BusPeridHistoryYear[5])
										.doubleValue());
						polylineOptions
								.add(new LatLng(Double.valueOf(
										BusPeridHistoryYear[5]).doubleValue(),
										Double.valueOf(BusPeridHistoryYear[4])))
								.color(Color.RED).width(10);

						if (pathBuilder.length() > 0) {
							pathBuilder.append("|");
						}

						pathBuilder.append(
								Double.valueOf(BusPeridHistoryYear[4]))
								.append(",")
								.append(Double
										.valueOf(BusPeridHistoryYear[5]));

						mapHistories.add(mapHistoryModel);
					}

					polylineOptions.zIndex(2000.0f);

					// The maximum is one past the last index, so the seek bar listener maps
					// progress p to point p - 1.
					busHistory_seekbar.setMax(mapHistories.size());

					if (isChina) {
						mUiSettings.setRotateGesturesEnabled(true);// 旋转手势
						mUiSettings.setTiltGesturesEnabled(true);// 倾斜手势

						aMap.setMapTextZIndex(3);

					} else {
						mUiSettings.setRotateGesturesEnabled(false);// 旋转手势
						mUiSettings.setTiltGesturesEnabled(false);// 倾斜手势

						// Without the domestic map the compass, the layer button and the follow
						// container are hidden and tiles come from the overlay below.
						busHistory_car_znz.setVisibility(View.GONE);
						busHistory_car_tcc.setVisibility(View.GONE);
						busHistory_car_rl.setVisibility(View.GONE);

						// 谷歌地图
						UrlTileProvider tileProvider = new UrlTileProvider(256,
								256) {
							@Override
							public URL getTileUrl(int x, int y, int zoom) {
								URL url = null;
								try {
									String s = String
											.format("http://mt%d.google.com/vt/lyrs=m&x=%d&y=%d&z=%d&hl=x-local&gl=cn",
													x % 4, x, y, zoom);

									url = new URL(s);
								} catch (MalformedURLException e) {
								}
								return url;
							}
						};

						// Tiles are cached on disk in the folder from getGoogleMapSdCacheDir,
						// which is null when external storage is not mounted.
						TileOverlay_GoogleMap = aMap
								.addTileOverlay(new TileOverlayOptions()
										.tileProvider(tileProvider)
										.diskCacheDir(
												getGoogleMapSdCacheDir(BusMapHistoryActivity.this))
										.diskCacheEnabled(true)
										.diskCacheSize(100).visible(true));
					}

					// 显示全路线
					if (CommonUtil.CHAT_HISTORY_ISCHECKED) {
						
						// In full-route mode the whole line is drawn at once, and start and end
						// markers are placed on the first and last points.
						aMap.addPolyline(polylineOptions);					

						if (isChina) {
							// 添加起点和终点
							aMap.addMarker(new MarkerOptions()
									.anchor(0.5f, 0.5f)
									.position(
											new LatLng(mapHistories.get(0)
													.getPianyiweidu(),
													mapHistories.get(0)
															.getPianyijingdu()))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.map_start)));
							aMap.addMarker(new MarkerOptions()
									.anchor(0.5f, 0.5f)
									.position(
											new LatLng(mapHistories.get(
													mapHistories.size() - 1)
													.getPianyiweidu(),
													mapHistories.get(
															mapHistories.size() - 1)
															.getPianyijingdu()))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.map_end)));
						}
					}

					// Shows the current point in the labels and marker, then zooms to the level
					// for the current playSpeed.
					setTextInfo();
					setUpMap();
					aMap.moveCamera(CameraUpdateFactory
							.zoomTo(Float.valueOf(getZoom(playSpeed))));

					Map_IsLoad = true;

					// Starts the pacing thread; a Thread can only be started once.
					hisThread.start();
				}
				break;
			case 11:
				// Same as case 10 except that the route comes from the points already in
				// mapHistories, and hisThread is started only when it is not already running.
				pathBuilder = new StringBuilder();
				polylineOptions = new PolylineOptions();
				for (int i = 0; i < mapHistories.size(); i++) {
					polylineOptions
							.add(new LatLng(mapHistories.get(i)
									.getPianyiweidu(), mapHistories.get(i).getPianyijingdu()))
							.color(Color.RED).width(10);

					if (pathBuilder.length() > 0) {
						pathBuilder.append("|");
					}

					// Appended as Pianyijingdu then Pianyiweidu, the same "lng,lat" order as case
					// 10.
					pathBuilder.append(mapHistories.get(i).getPianyijingdu()).append(",")
							.append(mapHistories.get(i).getPianyiweidu());
				}

				polylineOptions.zIndex(2000.0f);

				busHistory_seekbar.setMax(mapHistories.size());

				if (isChina) {
					mUiSettings.setRotateGesturesEnabled(true);// 旋转手势
					mUiSettings.setTiltGesturesEnabled(true);// 倾斜手势

					aMap.setMapTextZIndex(3);

				} else {
					mUiSettings.setRotateGesturesEnabled(false);// 旋转手势
					mUiSettings.setTiltGesturesEnabled(false);// 倾斜手势

					busHistory_car_znz.setVisibility(View.GONE);
					busHistory_car_tcc.setVisibility(View.GONE);
					busHistory_car_rl.setVisibility(View.GONE);

					// 谷歌地图
					UrlTileProvider tileProvider = new UrlTileProvider(256, 256) {
						@Override
						public URL getTileUrl(int x, int y, int zoom) {
							URL url = null;
							try {
								String s = String
										.format("http://mt%d.google.com/vt/lyrs=m&x=%d&y=%d&z=%d&hl=x-local&gl=cn",
												x % 4, x, y, zoom);

								url = new URL(s);
							} catch (MalformedURLException e) {
							}
							return url;
						}
					};

					TileOverlay_GoogleMap = aMap.addTileOverlay(new TileOverlayOptions()
							.tileProvider(tileProvider)
							.diskCacheDir(
									getGoogleMapSdCacheDir(BusMapHistoryActivity.this))
							.diskCacheEnabled(true).diskCacheSize(100)
							.visible(true));
				}

				// 显示全路线
				if (CommonUtil.CHAT_HISTORY_ISCHECKED) {
					aMap.addPolyline(polylineOptions);

					if (isChina) {
						// 添加起点和终点
						aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
								.position(
										new LatLng(mapHistories.get(0)
												.getPianyiweidu(), mapHistories
												.get(0).getPianyijingdu()))
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.map_start)));
						aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
								.position(
										new LatLng(mapHistories.get(
												mapHistories.size() - 1)
												.getPianyiweidu(), mapHistories
												.get(mapHistories.size() - 1)
												.getPianyijingdu()))
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.map_end)));
					}
				}

				setTextInfo();
				setUpMap();
				aMap.moveCamera(CameraUpdateFactory
						.zoomTo(Float.valueOf(getZoom(playSpeed))));

				Map_IsLoad = true;

				if (!hisThread.isAlive()) {
					hisThread.start();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Paces playback: while isStart is true it posts one step to hisHandler and sleeps, leaving
	 * all map and view work to the main thread. While paused the loop keeps cycling without
	 * sleeping, and it ends only when isDestory becomes true.
	 */
	Thread hisThread = new Thread() {
		@Override
		public void run() {
			while (!isDestory) {
				if (isStart) {
					// At the last index it posts 0, which rewinds and pauses; otherwise it posts 1
					// to advance one point.
					if (nowCarId == mapHistories.size() - 1) {
						DebugLog.e("0");
						hisHandler.sendMessage(hisHandler.obtainMessage(0));
					} else {
						hisHandler.sendMessage(hisHandler.obtainMessage(1));
						DebugLog.e("1");
					}

					try {
						// For example, playSpeed 3 sleeps 300 ms, a little over three steps a
						// second.
						Thread.sleep(playSpeed * 100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};


	/**
	 * Receives the single message posted by GetBusPeriod; the loading dialog is closed first
	 * whatever the outcome.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (loading != null)
				loading.dismiss();
			if (msg.what == 1) {
				BaseCB guijiResult = (BaseCB) msg.obj;

				//获取结果，并解析
				String result = guijiResult.getResult().toString();

				DebugLog.e(result);
				// Records are separated by commas. The loop stops one before the end, so the empty
				// piece after the final comma is dropped. Each record is
				// time|speed|angle|status|lng|lat.
				String[] strsAll = result.split(",", -1);
				DebugLog.e(String.valueOf(strsAll.length));
				String[] strsSingle;
				String strP;
				for (int i = 0; i < strsAll.length-1; i++) {
					strP = strsAll[i];					
					strsSingle = strP.split("\\|");
					DebugLog.e(String.valueOf(strsSingle.length)+"rrrrrrrrrrr");
					
					// Field 4 goes to Pianyijingdu and field 5 to Pianyiweidu; the LatLng built
					// later takes Pianyiweidu first.
					MapHistory mapHistoryModel=new MapHistory();
					mapHistoryModel.setShijian(strsSingle[0]);
					mapHistoryModel.setSudu(Integer.parseInt(strsSingle[1]));
					mapHistoryModel.setJiaodu(Integer.parseInt(strsSingle[2]));
					mapHistoryModel.setZhuangtaiID(Integer.parseInt(strsSingle[3]));
					mapHistoryModel.setPianyijingdu(Double.parseDouble(strsSingle[4]));
					mapHistoryModel.setPianyiweidu(Double.parseDouble(strsSingle[5]));
					mapHistories.add(mapHistoryModel);
				}
				// A reply with no records, such as an empty result string, leaves the list empty,
				// so the screen closes before anything indexes into it.
				if (mapHistories.isEmpty()) {
					Toast.makeText(BusMapHistoryActivity.this,
							"暂时没有数据，请重新确认时间区间", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				// Builds the full route from all parsed points and the "lng,lat" path text in one
				// pass.
				pathBuilder = new StringBuilder();
				polylineOptions = new PolylineOptions();
				for (int i = 0; i < mapHistories.size(); i++) {
					polylineOptions
							.add(new LatLng(mapHistories.get(i)
									.getPianyiweidu(), mapHistories.get(i)
									.getPianyijingdu()))
							.color(Color.RED).width(10);

					if (pathBuilder.length() > 0) {
						pathBuilder.append("|");
					}

					pathBuilder
							.append(mapHistories.get(i).getPianyijingdu())
							.append(",")
							.append(mapHistories.get(i).getPianyiweidu());
				}

				// The full route sits at z-index 2000, above the z-index 2 segments of
				// growing-line mode.
				polylineOptions.zIndex(2000.0f);

				busHistory_seekbar.setMax(mapHistories.size());

				if (isChina) {
					mUiSettings.setRotateGesturesEnabled(true);// 旋转手势
					mUiSettings.setTiltGesturesEnabled(true);// 倾斜手势

					aMap.setMapTextZIndex(3);

				} else {
					mUiSettings.setRotateGesturesEnabled(false);// 旋转手势
					mUiSettings.setTiltGesturesEnabled(false);// 倾斜手势

					busHistory_car_znz.setVisibility(View.GONE);
					busHistory_car_tcc.setVisibility(View.GONE);
					busHistory_car_rl.setVisibility(View.GONE);

					// 谷歌地图
					UrlTileProvider tileProvider = new UrlTileProvider(256, 256) {
						@Override
						public URL getTileUrl(int x, int y, int zoom) {
							URL url = null;
							try {
								String s = String
										.format("http://mt%d.google.com/vt/lyrs=m&x=%d&y=%d&z=%d&hl=x-local&gl=cn",
												x % 4, x, y, zoom);

								url = new URL(s);
							} catch (MalformedURLException e) {
							}
							return url;
						}
					};

					TileOverlay_GoogleMap = aMap.addTileOverlay(new TileOverlayOptions()
							.tileProvider(tileProvider)
							.diskCacheDir(
									getGoogleMapSdCacheDir(BusMapHistoryActivity.this))
							.diskCacheEnabled(true).diskCacheSize(100)
							.visible(true));
				}

				// 显示全路线
				if (CommonUtil.CHAT_HISTORY_ISCHECKED) {
					// With full-route mode the line and the start and end markers are drawn now;
					// otherwise hisHandler draws the line one segment per step.
					aMap.addPolyline(polylineOptions);

					if (isChina) {
						// 添加起点和终点
						aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
								.position(
										new LatLng(mapHistories.get(0)
												.getPianyiweidu(), mapHistories
												.get(0).getPianyijingdu()))
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.map_start)));
						aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
								.position(
										new LatLng(mapHistories.get(
												mapHistories.size() - 1)
												.getPianyiweidu(), mapHistories
												.get(mapHistories.size() - 1)
												.getPianyijingdu()))
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.map_end)));
					}
				}

				// Shows point nowCarId in the labels and marker before zooming, in the same order
				// as hisHandler uses.
				setTextInfo();
				setUpMap();
				aMap.moveCamera(CameraUpdateFactory
						.zoomTo(Float.valueOf(getZoom(playSpeed))));

				// Marks the data as loaded so the back key closes the screen.
				Map_IsLoad = true;

				// The isAlive check keeps the thread from being started again while it is running.
				if (!hisThread.isAlive()) {
					hisThread.start();
				}
			} else if (msg.what == 0 && msg.obj != null) {
				BaseCB guiJiDay = (BaseCB) msg.obj;
				// Only codes 201 and above show the server's message; any other non-200 code is
				// silent.
				if (guiJiDay.getCode() >= 201) {
					ToastUtil.showToast(getBaseContext(), guiJiDay.getMsg());
				}
			} else if (msg.what == -1 && msg.obj != null) {
				((AppException) msg.obj).makeToast(BusMapHistoryActivity.this);
			}
		}
	};

	/**
	 * Listens for the two actions registered in onCreate: "get_history_ok" only logs, and
	 * "get_history_close" closes this screen.
	 */
	private class BusMapHistoryActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("get_history_ok"))
				Log.i("BusMapHistoryActivity", "广播成功");
			else if (intent.getAction().equals("get_history_close"))
				finish();
		}
	}

	/** 初始化PopWindow */
	private void initPopWindow() {
		// The popup is created once, around the inflated map_pop layout, and reused on later
		// calls.
		if (null == mPop) {
			mPop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mPop.setTouchable(true);
			mPop.setFocusable(true);
			mPop.setOutsideTouchable(true);
			// An empty BitmapDrawable gives the popup a background without drawing anything; on
			// older Android releases PopupWindow needs a background before an outside touch can
			// dismiss it.
			mPop.setBackgroundDrawable(new BitmapDrawable(getResources(),
					(Bitmap) null));

			mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Dismissal by an outside touch goes through here too, so the layer button's
					// flag and image return to the closed state either way.
					isChangeMap = true;
					busHistory_car_tcc
							.setBackgroundResource(R.drawable.btn_map_change_d);

				}
			});
		}

		if (mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	/**
	 * Must run after onCreate has found ll_top_back and before initListener, which uses the aMap,
	 * mUiSettings and geocoderSearch created here.
	 */
	private void initView() {
		busHistory_text = (TextView) findViewById(R.id.busHistory_text);
		busHistory_car_status = (TextView) findViewById(R.id.busHistory_car_status);
		busHistory_direction_time = (TextView) findViewById(R.id.busHistory_direction_time);
		busHistory_seekbar = (SeekBar) findViewById(R.id.busHistory_seekbar);
		busHistory_start = (ImageButton) findViewById(R.id.busHistory_start);
		busHistory_pre = (ImageButton) findViewById(R.id.busHistory_pre);
		busHistory_las = (ImageButton) findViewById(R.id.busHistory_las);
		busHistory_1 = (ImageButton) findViewById(R.id.busHistory_1);
		busHistory_2 = (ImageButton) findViewById(R.id.busHistory_2);
		busHistory_3 = (ImageButton) findViewById(R.id.busHistory_3);
		busHistory_5 = (ImageButton) findViewById(R.id.busHistory_5);
		busHistory_10 = (ImageButton) findViewById(R.id.busHistory_10);
		busHistory_replay = (ImageButton) findViewById(R.id.busHistory_replay);
		busHistory_stop = (ImageButton) findViewById(R.id.busHistory_stop);
		busHistory_car_znz = (ImageView) findViewById(R.id.busHistory_car_znz);
		busHistory_car_xz = (TextView) findViewById(R.id.busHistory_car_xz);

		busHistory_car_rl = (RelativeLayout) findViewById(R.id.busHistory_car_rl);
		btn_zz = (Button) findViewById(R.id.busHistory_car_btnzz);

		busHistory_car_tcc = (ImageButton) findViewById(R.id.busHistory_car_tcc);

		_MapView = (MapView) findViewById(R.id.busHistory_mapView);

		ll_top_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// Content of the layer popup, holding the normal-map and satellite options.
		layout = View.inflate(this, R.layout.map_pop, null);

		map_pop_change = (TextView) layout.findViewById(R.id.map_pop_change);
		map_pop_road = (TextView) layout.findViewById(R.id.map_pop_road);

		// aMap is fetched once; onMapLoaded only marks the map as loaded for the back key.
		if (aMap == null) {
			aMap = _MapView.getMap();

			geocoderSearch = new GeocodeSearch(this);

			mUiSettings = aMap.getUiSettings();

			mUiSettings.setZoomControlsEnabled(true);
			aMap.setOnMapLoadedListener(new OnMapLoadedListener() {
				@Override
				public void onMapLoaded() {
					Map_IsLoad = true;
				}
			});
		}
	}

	private void initListener() {
		busHistory_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles playback; hisThread picks up the new isStart on its next loop.
				if (!isStart) {
					isStart = true;
					busHistory_start
							.setBackgroundResource(R.drawable.seek_stop);
				} else if (isStart) {
					isStart = false;
					busHistory_start
							.setBackgroundResource(R.drawable.seek_play_d);
				}
			}
		});

		// Speed buttons: each highlights its own button, sets the delay factor and zooms, from
		// busHistory_1 (10, zoom 17, slowest) to busHistory_10 (1, zoom 13, fastest).
		busHistory_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				busHistory_1.setBackgroundResource(R.drawable.seek_btn1_pressed);
				busHistory_2.setBackgroundResource(R.drawable.seek_btn2_d);
				busHistory_3.setBackgroundResource(R.drawable.seek_btn3_d);
				busHistory_5.setBackgroundResource(R.drawable.seek_btn5_d);
				busHistory_10.setBackgroundResource(R.drawable.seek_btn10_d);

				playSpeed = 10;

				aMap.moveCamera(CameraUpdateFactory.zoomTo(Float
						.valueOf(getZoom(playSpeed))));
			}
		});

		busHistory_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				busHistory_1.setBackgroundResource(R.drawable.seek_btn1_d);
				busHistory_2.setBackgroundResource(R.drawable.seek_btn2_pressed);
				busHistory_3.setBackgroundResource(R.drawable.seek_btn3_d);
				busHistory_5.setBackgroundResource(R.drawable.seek_btn5_d);
				busHistory_10.setBackgroundResource(R.drawable.seek_btn10_d);

				playSpeed = 5;

				aMap.moveCamera(CameraUpdateFactory.zoomTo(Float
						.valueOf(getZoom(playSpeed))));
			}
		});

		busHistory_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				busHistory_1.setBackgroundResource(R.drawable.seek_btn1_d);
				busHistory_2.setBackgroundResource(R.drawable.seek_btn2_d);
				busHistory_3.setBackgroundResource(R.drawable.seek_btn3_pressed);
				busHistory_5.setBackgroundResource(R.drawable.seek_btn5_d);
				busHistory_10.setBackgroundResource(R.drawable.seek_btn10_d);

				playSpeed = 3;

				aMap.moveCamera(CameraUpdateFactory.zoomTo(Float
						.valueOf(getZoom(playSpeed))));
			}
		});

		busHistory_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				busHistory_1.setBackgroundResource(R.drawable.seek_btn1_d);
				busHistory_2.setBackgroundResource(R.drawable.seek_btn2_d);
				busHistory_3.setBackgroundResource(R.drawable.seek_btn3_d);
				busHistory_5.setBackgroundResource(R.drawable.seek_btn5_pressed);
				busHistory_10.setBackgroundResource(R.drawable.seek_btn10_d);

				playSpeed = 2;

				aMap.moveCamera(CameraUpdateFactory.zoomTo(Float
						.valueOf(getZoom(playSpeed))));
			}
		});

		busHistory_10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				busHistory_1.setBackgroundResource(R.drawable.seek_btn1_d);
				busHistory_2.setBackgroundResource(R.drawable.seek_btn2_d);
				busHistory_3.setBackgroundResource(R.drawable.seek_btn3_d);
				busHistory_5.setBackgroundResource(R.drawable.seek_btn5_d);
				busHistory_10.setBackgroundResource(R.drawable.seek_btn10_pressed);

				playSpeed = 1;

				aMap.moveCamera(CameraUpdateFactory.zoomTo(Float
						.valueOf(getZoom(playSpeed))));
			}
		});

		busHistory_pre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps one level slower through slowDown.
				slowDown();
			}
		});

		busHistory_las.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps one level faster through speedUp.
				speedUp();
			}
		});

		busHistory_replay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rewinds to the first point, resets to the slowest speed and zoom 17, then starts
				// playing.
				nowCarId = 0;
				busHistory_1.setBackgroundResource(R.drawable.seek_btn1_pressed);
				busHistory_2.setBackgroundResource(R.drawable.seek_btn2_d);
				busHistory_3.setBackgroundResource(R.drawable.seek_btn3_d);
				busHistory_5.setBackgroundResource(R.drawable.seek_btn5_d);
				busHistory_10.setBackgroundResource(R.drawable.seek_btn10_d);

				busHistory_start.setBackgroundResource(R.drawable.seek_stop);

				playSpeed = 10;

				aMap.moveCamera(CameraUpdateFactory.zoomTo(Float
						.valueOf(getZoom(playSpeed))));

				isStart = true;
			}
		});

		busHistory_stop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting isDestory ends hisThread's loop before the screen closes.
				isStart = false;
				isDestory = true;

				finish();
			}
		});

		busHistory_seekbar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Only drags by the user move the playback; the setProgress calls made by
						// setTextInfo are ignored here apart from the end check below.
						if (fromUser) {
							if (isStart) {
								isStart = false;
								busHistory_start
										.setBackgroundResource(R.drawable.seek_play_d);
							}

							// Progress p shows point p - 1, held at 0: with 50 points, p = 50
							// shows index 49 and p = 0 shows index 0.
							nowCarId = progress - 1;
							if (nowCarId < 0)
								nowCarId = 0;
							setTextInfo();

							// 鲜线
							if (!CommonUtil.CHAT_HISTORY_ISCHECKED) {
								// In growing-line mode the map is cleared and the line redrawn up
								// to the chosen point; clearing removes the marker too, so its
								// reference is dropped and setUpMap adds a new one.
								aMap.clear();
								NOW_CAR_LATLNG = null;

								polylineOptions = new PolylineOptions();

								int j = nowCarId + 1;

								// Adds points 0 to nowCarId, e.g. nowCarId 4 adds five points.
								for (int i = 1; i <= j; i++) {
									polylineOptions
											.add(new LatLng(
													mapHistories.get(i - 1)
															.getPianyiweidu(),
													mapHistories.get(i - 1)
															.getPianyijingdu()))
											.color(Color.RED).width(10);
								}

								polylineOptions.zIndex(2f);
								aMap.addPolyline(polylineOptions);

							}

							setUpMap();
						}

						// Progress equal to the list size is the far end of the bar, so the play
						// button shows its play image.
						if (progress == mapHistories.size()) {
							busHistory_start
									.setBackgroundResource(R.drawable.seek_play_d);
						}
					}
				});

		// Turns the compass the opposite way to the map: a bearing change from 0 to 90 animates it
		// from 360 to 270 degrees, then the new bearing is stored for setUpMap and the compass
		// tap.
		aMap.setOnCameraChangeListener(new OnCameraChangeListener() {
			@Override
			public void onCameraChangeFinish(CameraPosition position) {
				// 地图变化结束执行

				initRotata(360 - brearing,
						360 - (int) position.bearing, 0.5f, 0.5f,
						busHistory_car_znz);
				brearing = (int) position.bearing;

			}

			@Override
			public void onCameraChange(CameraPosition position) {
				// 地图变化时执行

				initRotata(360 - brearing,
						360 - (int) position.bearing, 0.5f, 0.5f,
						busHistory_car_znz);
				brearing = (int) position.bearing;
			}
		});

		busHistory_car_znz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only acts in follow mode. At bearing 0 it turns the map to the vehicle heading
				// and draws the icon upright; at any other bearing it returns the map to north
				// with the icon turned by the heading.
				if (isFollow) {
					if (brearing == 0) {

						initRotata(0, 360 - angle,
								0.5f, 0.5f, busHistory_car_znz);

						Bitmap bmp = BitmapFactory.decodeResource(
								getResources(), getCarIco());

						Matrix matrix = new Matrix();
						matrix.setRotate(0);

						bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
								bmp.getHeight(), matrix, false);

						NOW_CAR_LATLNG.setIcon(BitmapDescriptorFactory
								.fromBitmap(bmp));

						aMap.moveCamera(CameraUpdateFactory
								.changeBearing(angle));
					} else {
						initRotata(360 - brearing,
								0, 0.5f, 0.5f, busHistory_car_znz);

						Bitmap bmp = BitmapFactory.decodeResource(
								getResources(), getCarIco());

						Matrix matrix = new Matrix();
						matrix.setRotate(angle);

						bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
								bmp.getHeight(), matrix, false);

						NOW_CAR_LATLNG.setIcon(BitmapDescriptorFactory
								.fromBitmap(bmp));

						aMap.moveCamera(CameraUpdateFactory.changeBearing(0));
					}
				}
			}
		});

		btn_zz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NOW_CAR_LATLNG == null) {
					return;
				}

				// Following turns the map to the heading with a 45 degree tilt and draws the icon
				// upright, since the map now carries the rotation; leaving resets bearing and tilt
				// to 0 and turns the icon by the heading instead.
				if (isFollow) {
					isFollow = false;
					btn_zz.setText(getString(R.string.busmapnom));

					Bitmap bmp = BitmapFactory.decodeResource(getResources(),
							getCarIco());

					Matrix matrix = new Matrix();
					matrix.setRotate(angle);

					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
							bmp.getHeight(), matrix, false);

					NOW_CAR_LATLNG.setIcon(BitmapDescriptorFactory
							.fromBitmap(bmp));

					aMap.moveCamera(CameraUpdateFactory.changeBearing(0));
					aMap.moveCamera(CameraUpdateFactory.changeTilt(0));
				} else {
					isFollow = true;
					btn_zz.setText(getString(R.string.busmapflo));

					Bitmap bmp = BitmapFactory.decodeResource(getResources(),
							getCarIco());

					Matrix matrix = new Matrix();
					matrix.setRotate(0);

					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
							bmp.getHeight(), matrix, false);

					NOW_CAR_LATLNG.setIcon(BitmapDescriptorFactory
							.fromBitmap(bmp));

					aMap.moveCamera(CameraUpdateFactory.changeBearing(angle));
					aMap.moveCamera(CameraUpdateFactory.changeTilt(45));
				}
			}
		});

		geocoderSearch
				.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {

					@Override
					public void onRegeocodeSearched(RegeocodeResult result,
							int rCode) {
						// For a result code of 1000 with a full address, the user is offered the city
						// map download, but only if no downloaded city name contains the city name
						// or is contained in it.
						if (rCode == 1000) {
							if (result != null
									&& result.getRegeocodeAddress() != null
									&& result.getRegeocodeAddress()
											.getFormatAddress() != null) {
								// amapManager is assigned further down in initListener; this
								// callback reads it when it runs.
								city = result.getRegeocodeAddress().getCity();

								List<OfflineMapCity> citys = amapManager
										.getDownloadOfflineMapCityList();

								for (int i = 0, j = citys.size(); i < j; i++) {
									Log.i("BusMapHistoryActivity", "city="
											+ city + "|"
											+ citys.get(i).getCity());

									if (city
											.contains(citys.get(i).getCity())
											|| citys.get(i).getCity()
													.contains(city)) {
										return;
									}
								}

								MessageBox msg = new MessageBox();

								// The dialog's button listener is attached after Show returns;
								// only the positive button reveals the progress text and starts
								// the download.
								msg.Show(BusMapHistoryActivity.this,
										getString(R.string.app_name),
										"现在下载当前城市地图吗？",
										getString(R.string.cancel),
										getString(R.string.ok)).BtnClick = new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (which == DialogInterface.BUTTON_POSITIVE) {
											busHistory_car_xz
													.setVisibility(View.VISIBLE);
											downloadMap(city);
										}
									}
								};

							}
						}
					}

					@Override
					public void onGeocodeSearched(GeocodeResult result,
							int rCode) {
					}
				});

		// Maps each download status to an xz_* value and a text: -1 error, 0 progress with percent
		// and name, 1 unzipping, 2 waiting, 3 paused, 4 success, 5 stopped; any other status
		// changes nothing.
		amapManager = new OfflineMapManager(BusMapHistoryActivity.this,
				new OfflineMapManager.OfflineMapDownloadListener() {
					@Override
					public void onDownload(int status, int completeCode,
							String downName) {
						switch (status) {
						case -1:
							xz_status = xz_yc;
							busHistory_car_xz.setText("下载错误!");
							break;
						case 0:
							xz_status = xz_on;
							busHistory_car_xz.setText("正在下载,已完成：" + completeCode
									+ "%" + downName);
							break;
						case 1:
							xz_status = xz_yss;
							busHistory_car_xz.setText("正在解压……");
							break;
						case 2:
							xz_status = xz_wait;
							busHistory_car_xz.setText("正在等待……");
							break;
						case 3:
							xz_status = xz_tz;
							busHistory_car_xz.setText("暂停下载!");
							break;
						case 4:
							xz_status = xz_ok;
							busHistory_car_xz.setText("下载成功!");
							break;
						case 5:
							xz_status = xz_no;
							busHistory_car_xz.setText("停止下载!");
							break;
						default:
							break;
						}
					}
					public void onCheckUpdate(boolean hasNew, String name) {}
					public void onRemove(boolean success, String name, String describe) {}
				});

		busHistory_car_xz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a finished (xz_ok, 1) or failed (xz_yc, 7) download can be hidden by
				// tapping; in the other states the text stays.
				switch (xz_status) {

				case 1:
				case 7:
					busHistory_car_xz.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		});

		busHistory_car_tcc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// isChangeMap true means the popup is closed, so this tap opens it.
				if (isChangeMap) {
					isChangeMap = false;
					busHistory_car_tcc
							.setBackgroundResource(R.drawable.btn_map_change_e_d);

					// The popup content is measured with unspecified size so its width is known
					// before it is first shown.
					int w = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					int h = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					layout.measure(w, h);

					int width = layout.getMeasuredWidth();

					initPopWindow();
					// showAsDropDown anchors below the button's left edge; shifting by minus the
					// popup width and minus the button height puts the popup to the left of the
					// button, top-aligned with it.
					mPop.showAsDropDown(v, -width, -busHistory_car_tcc
							.getHeight());
				} else {
					isChangeMap = true;
					busHistory_car_tcc
							.setBackgroundResource(R.drawable.btn_map_change_d);
					// Dismissing runs the dismiss listener, which sets isChangeMap back to true
					// and restores the button image.
					mPop.dismiss();
				}
			}
		});

		// PopuWindow Items
		final Drawable drawable_change1 = getResources().getDrawable(
				R.drawable.map_nom);
		final Drawable drawable_change2 = getResources().getDrawable(
				R.drawable.map_nom_s);
		final Drawable drawable_road1 = getResources().getDrawable(
				R.drawable.map_str);
		final Drawable drawable_road2 = getResources().getDrawable(
				R.drawable.map_str_s);

		// setCompoundDrawables draws a drawable within its own bounds, so each bounds is set to
		// the drawable's minimum size first.
		drawable_change1.setBounds(0, 0, drawable_change1.getMinimumWidth(),
				drawable_change1.getMinimumHeight());
		drawable_change2.setBounds(0, 0, drawable_change2.getMinimumWidth(),
				drawable_change2.getMinimumHeight());
		drawable_road1.setBounds(0, 0, drawable_road1.getMinimumWidth(),
				drawable_road1.getMinimumHeight());
		drawable_road2.setBounds(0, 0, drawable_road2.getMinimumWidth(),
				drawable_road2.getMinimumHeight());

		// Switches to the normal map and swaps the top icons so that this option shows as
		// selected.
		map_pop_change.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map_pop_change.setCompoundDrawables(null, drawable_change2,
						null, null);
				map_pop_road.setCompoundDrawables(null, drawable_road1, null,
						null);

				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			}
		});
		// Switches to the satellite map and marks this option as selected.
		map_pop_road.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map_pop_change.setCompoundDrawables(null, drawable_change1,
						null, null);
				map_pop_road.setCompoundDrawables(null, drawable_road2, null,
						null);

				aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			}
		});
	}

	/**
	 * Steps the delay factor down one level, 10 to 5 to 3 to 2 to 1, highlighting the matching
	 * button; at 1 the buttons stay as they are and only the zoom is applied again.
	 */
	private void speedUp() {
		if (playSpeed == 10) {
			busHistory_1.setBackgroundResource(R.drawable.seek_btn1_d);
			busHistory_2.setBackgroundResource(R.drawable.seek_btn2_pressed);
			busHistory_3.setBackgroundResource(R.drawable.seek_btn3_d);
			busHistory_5.setBackgroundResource(R.drawable.seek_btn5_d);
			busHistory_10.setBackgroundResource(R.drawable.seek_btn10_d);

			playSpeed = 5;
		} else if (playSpeed == 5) {
			busHistory_1.setBackgroundResource(R.drawable.seek_btn1_d);
			busHistory_2.setBackgroundResource(R.drawable.seek_btn2_d);
			busHistory_3.setBackgroundResource(R.drawable.seek_btn3_pressed);
			busHistory_5.setBackgroundResource(R.drawable.seek_btn5_d);
			busHistory_10.setBackgroundResource(R.drawable.seek_btn10_d);

			playSpeed = 3;
		} else if (playSpeed == 3) {
			busHistory_1.setBackgroundResource(R.drawable.seek_btn1_d);
			busHistory_2.setBackgroundResource(R.drawable.seek_btn2_d);
			busHistory_3.setBackgroundResource(R.drawable.seek_btn3_d);
			busHistory_5.setBackgroundResource(R.drawable.seek_btn5_pressed);
			busHistory_10.setBackgroundResource(R.drawable.seek_btn10_d);

			playSpeed = 2;
		} else if (playSpeed == 2) {
			busHistory_1.setBackgroundResource(R.drawable.seek_btn1_d);
			busHistory_2.setBackgroundResource(R.drawable.seek_btn2_d);
			busHistory_3.setBackgroundResource(R.drawable.seek_btn3_d);
			busHistory_5.setBackgroundResource(R.drawable.seek_btn5_d);
			busHistory_10.setBackgroundResource(R.drawable.seek_btn10_pressed);

			playSpeed = 1;
		}

		aMap.moveCamera(CameraUpdateFactory
				.zoomTo(Float.valueOf(getZoom(playSpeed))));
	}

	/**
	 * Steps the delay factor up one level, 1 to 2 to 3 to 5 to 10; at 10 only the zoom is applied
	 * again.
	 */
	private void slowDown() {
		if (playSpeed == 1) {
			busHistory_1.setBackgroundResource(R.drawable.seek_btn1_d);
			busHistory_2.setBackgroundResource(R.drawable.seek_btn2_d);
			busHistory_3.setBackgroundResource(R.drawable.seek_btn3_d);
			busHistory_5.setBackgroundResource(R.drawable.seek_btn5_pressed);
			busHistory_10.setBackgroundResource(R.drawable.seek_btn10_d);

			playSpeed = 2;
		} else if (playSpeed == 2) {
			busHistory_1.setBackgroundResource(R.drawable.seek_btn1_d);
			busHistory_2.setBackgroundResource(R.drawable.seek_btn2_d);
			busHistory_3.setBackgroundResource(R.drawable.seek_btn3_pressed);
			busHistory_5.setBackgroundResource(R.drawable.seek_btn5_d);
			busHistory_10.setBackgroundResource(R.drawable.seek_btn10_d);

			playSpeed = 3;
		} else if (playSpeed == 3) {
			busHistory_1.setBackgroundResource(R.drawable.seek_btn1_d);
			busHistory_2.setBackgroundResource(R.drawable.seek_btn2_pressed);
			busHistory_3.setBackgroundResource(R.drawable.seek_btn3_d);
			busHistory_5.setBackgroundResource(R.drawable.seek_btn5_d);
			busHistory_10.setBackgroundResource(R.drawable.seek_btn10_d);

			playSpeed = 5;
		} else if (playSpeed == 5) {
			busHistory_1.setBackgroundResource(R.drawable.seek_btn1_pressed);
			busHistory_2.setBackgroundResource(R.drawable.seek_btn2_d);
			busHistory_3.setBackgroundResource(R.drawable.seek_btn3_d);
			busHistory_5.setBackgroundResource(R.drawable.seek_btn5_d);
			busHistory_10.setBackgroundResource(R.drawable.seek_btn10_d);

			playSpeed = 10;
		}

		aMap.moveCamera(CameraUpdateFactory
				.zoomTo(Float.valueOf(getZoom(playSpeed))));
	}

	/**
	 * Returns the zoom as text for the delay factor: 1 gives 13, 2 gives 14, 3 gives 15, 5 gives
	 * 16, 10 gives 17, and any other value keeps 17, so faster playback shows a wider area.
	 * Callers parse it with Float.valueOf.
	 */
	private String getZoom(int playSpeed) {
		String zoom = "17";

		switch (playSpeed) {
		case 1:
			zoom = "13";
			break;
		case 2:
			zoom = "14";
			break;
		case 3:
			zoom = "15";
			break;
		case 5:
			zoom = "16";
			break;
		case 10:
			zoom = "17";
			break;
		}

		return zoom;
	}

	/**
	 * A failure to start the download is reported as a toast instead of being thrown.
	 */
	private void downloadMap(String city) {
		try {
			amapManager.downloadByCityName(city);
			Toast.makeText(BusMapHistoryActivity.this, "开始下载离线地图数据",
					Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(BusMapHistoryActivity.this,
					"开启下载失败，请检查网络是否开启！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the external storage folder 365cgj/offlineMap/ with a trailing slash, creating each
	 * level with its own mkdir because mkdir does not create parents; returns null when storage is
	 * not mounted or anything throws.
	 */
	private String getSdCacheDir(Context context) {
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {// 判断SD卡是否已挂载
				File fExternalStorageDirectory = Environment
						.getExternalStorageDirectory();

				File autonaviDir = new File(fExternalStorageDirectory,
						"365cgj");
				if (!autonaviDir.exists()) {
					autonaviDir.mkdir();
				}
				File minimapDir = new File(autonaviDir, "offlineMap");
				if (!minimapDir.exists()) {
					minimapDir.mkdir();
				}
				return minimapDir.toString() + "/";
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Same as getSdCacheDir but for the GoogleMap folder used as the tile cache.
	 */
	private String getGoogleMapSdCacheDir(Context context) {
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {// 判断SD卡是否已挂载
				File fExternalStorageDirectory = Environment
						.getExternalStorageDirectory();

				File autonaviDir = new File(fExternalStorageDirectory,
						"365cgj");
				if (!autonaviDir.exists()) {
					autonaviDir.mkdir();
				}
				File minimapDir = new File(autonaviDir, "GoogleMap");
				if (!minimapDir.exists()) {
					minimapDir.mkdir();
				}
				return minimapDir.toString() + "/";
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Animates imgv from fromDegrees to toDegrees over 1000 ms at constant speed around a pivot
	 * given as fractions of its own size, 0.5 and 0.5 being the centre; fillAfter keeps the final
	 * angle after the animation ends.
	 */
	private void initRotata(float fromDegrees, float toDegrees,
			float pivotXValue, float pivotYValue, ImageView imgv) {
		interpolator = new LinearInterpolator();
		rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, pivotXValue,
				Animation.RELATIVE_TO_SELF, pivotYValue);
		rotateAnimation.setInterpolator(interpolator);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setFillAfter(true);

		imgv.startAnimation(rotateAnimation); 
	}

	/**
	 * Maps six known status names to localised strings; any other name, or one with extra text,
	 * gives an empty string.
	 */
	private String getReallStatusID(String name) {

		String realName = "";
		if (name.equals("离线")) {
			realName = getString(R.string.StatusName_Offline);
		} else if (name.equals("停车")) {
			realName = getString(R.string.StatusName_Stop);
		} else if (name.equals("行驶")) {
			realName = getString(R.string.StatusName_Run);
		} else if (name.equals("熄火")) {
			realName = getString(R.string.StatusName_Flameout);
		} else if (name.equals("定位中")) {
			realName = getString(R.string.StatusName_Positioning);
		} else if (name.equals("待安装")) {
			realName = getString(R.string.StatusName_NotInstalled);
		}
		return realName;
	}

	/**
	 * Syncs the seek bar and labels with point nowCarId and stores statusID, speed, time and angle
	 * for getCarIco and setUpMap; nowCarId must be a valid index into mapHistories.
	 */
	private void setTextInfo() {
		busHistory_seekbar.setProgress(nowCarId);
		Log.i("BusMapHistoryActivity", "nowCarId="+nowCarId);

		statusID = mapHistories.get(nowCarId).getZhuangtaiID();
		speed = mapHistories.get(nowCarId).getSudu();
		time = mapHistories.get(nowCarId).getShijian().replace("[", "");
		angle = mapHistories.get(nowCarId).getJiaodu();

		busHistory_car_status.setText(CarNumber
				+ "("
				+ getReallStatusID(Common.ReturnStatusNameByStatusID(statusID))
				+ ")  " + speed + "KM/H");
		// A status colour equal to Color.BLACK is shown as white; any other colour is used as it
		// is.
		busHistory_car_status
				.setTextColor(Common.ReturnStatusColorByStatusID(statusID) == Color.BLACK ? Color.WHITE
						: Common.ReturnStatusColorByStatusID(statusID));

		// The heading is bucketed by angle / 15 with integer division: 0 to 14 degrees is north,
		// 15 to 89 northeast, 90 to 104 east, 105 to 179 southeast, 180 to 194 south, 195 to 269
		// southwest, 270 to 284 west, 285 to 359 northwest, 360 to 374 north again, and anything
		// else unknown. For example, angle 100 gives 6, east, and angle 200 gives 13, southwest.
		if (Integer.valueOf(angle / 15).intValue() == 0) {
			busHistory_direction_time.setText(this
					.getString(R.string.AngleName_North) + "  " + time);
		} else if (Integer.valueOf(angle / 15).intValue() >= 1
				&& Integer.valueOf(angle / 15).intValue() <= 5) {
			busHistory_direction_time.setText(this
					.getString(R.string.AngleName_Northeast) + "  " + time);
		} else if (Integer.valueOf(angle / 15).intValue() == 6) {
			busHistory_direction_time.setText(this
					.getString(R.string.AngleName_East) + "  " + time);
		} else if (Integer.valueOf(angle / 15).intValue() >= 7
				&& Integer.valueOf(angle / 15).intValue() <= 11) {
			busHistory_direction_time.setText(this
					.getString(R.string.AngleName_Southeast) + "  " + time);
		} else if (Integer.valueOf(angle / 15).intValue() == 12) {
			busHistory_direction_time.setText(this
					.getString(R.string.AngleName_South) + "  " + time);
		} else if (Integer.valueOf(angle / 15).intValue() >= 13
				&& Integer.valueOf(angle / 15).intValue() <= 17) {
			busHistory_direction_time.setText(this
					.getString(R.string.AngleName_Southwest) + "  " + time);
		} else if (Integer.valueOf(angle / 15).intValue() == 18) {
			busHistory_direction_time.setText(this
					.getString(R.string.AngleName_West) + "  " + time);
		} else if (Integer.valueOf(angle / 15).intValue() >= 19
				&& Integer.valueOf(angle / 15).intValue() <= 23) {
			busHistory_direction_time.setText(this
					.getString(R.string.AngleName_Northwest) + "  " + time);
		} else if (Integer.valueOf(angle / 15).intValue() == 24) {
			busHistory_direction_time.setText(this
					.getString(R.string.AngleName_North) + "  " + time);
		} else {
			busHistory_direction_time.setText(this
					.getString(R.string.AngleName_unknow) + "  " + time);
		}
	}

	private int getCarIco() {
		// Picks the icon from statusID: 81 yellow, 82 green, 83 red, 96 gray, and 84, 99 or any
		// other value black.
		int busICO = R.drawable.bus_black;

		if (statusID == 81) {
			busICO = R.drawable.bus_yellow;
		} else if (statusID == 82) {
			busICO = R.drawable.bus_green;
		} else if (statusID == 83) {
			busICO = R.drawable.bus_red;
		} else if (statusID == 84) {
			busICO = R.drawable.bus_black;
		} else if (statusID == 96) {
			busICO = R.drawable.bus_gray;
		} else if (statusID == 99) {
			busICO = R.drawable.bus_black;
		}
		return busICO;
	}

	/**
	 * Moves the camera and the vehicle marker to point nowCarId and draws the icon turned by the
	 * heading relative to the current map bearing; it uses angle and statusID, so setTextInfo must
	 * run first.
	 */
	private void setUpMap() {

		lat = mapHistories.get(nowCarId).getPianyiweidu();
		lng = mapHistories.get(nowCarId).getPianyijingdu();

		if (isFollow) {
			// In follow mode the map bearing is set to the heading, so the heading points up the
			// screen.
			brearing = angle;

			aMap.moveCamera(CameraUpdateFactory.changeBearing(brearing));
			aMap.moveCamera(CameraUpdateFactory.changeTilt(45));
		}

		// angle_r is the heading minus the bearing, brought into 0 to 360: heading 30 on bearing
		// 270 gives 120, heading 300 on bearing 270 gives 30, heading 30 on bearing 90 gives 300.
		// In follow mode both are equal, giving 0 or 360, an upright icon.
		int angle_r = 0;

		// 图标旋转角度
		if (brearing <= 360 && brearing >= 180) {
			if (angle + 360 - brearing <= 360) { 
				angle_r = angle + 360 - brearing;   
			} else {
				angle_r = angle - brearing;
			}
		} else {
			if (angle - brearing >= 0) {
				angle_r = angle - brearing;
			} else {
				angle_r = angle - brearing + 360;
			}
		}

		Bitmap bmp = BitmapFactory.decodeResource(getResources(), getCarIco());

		Matrix matrix = new Matrix();

		matrix.setRotate(angle_r);

		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
				matrix, false);

		CameraUpdate mCameraUpdate = CameraUpdateFactory
				.changeLatLng(new LatLng(lat, lng));
		aMap.moveCamera(mCameraUpdate);

		// The existing marker is reused when present; otherwise one is added, centred on the point
		// and titled with CarNumber.
		if (NOW_CAR_LATLNG != null) {
			NOW_CAR_LATLNG.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));
			NOW_CAR_LATLNG.setPosition(new LatLng(lat, lng));
		} else {
			NOW_CAR_LATLNG = aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f).position(new LatLng(lat, lng))
					.title(CarNumber).perspective(true)
					.icon(BitmapDescriptorFactory.fromBitmap(bmp)));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before setContentView inflates the MapView; the value is null when external storage
		// is not mounted.
		MapsInitializer.sdcardDir = getSdCacheDir(this);

		setContentView(R.layout.activity_bus_maphistroy);

		appContext = (AppContext) getApplication();
		user = appContext.getLoginInfo();

		instance = this;

		busMapHistoryActivityReceiver = new BusMapHistoryActivityReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("get_history_ok");
		filter.addAction("get_history_close");

		// Unregistered in onDestroy.
		registerReceiver(busMapHistoryActivityReceiver, filter);

		BusInfoStr = getIntent().getStringExtra("BusID");
		CarNumber = getIntent().getStringExtra("CarNumber");
		strDay = getIntent().getStringExtra("strDay");
		TargetIndex = getIntent().getStringExtra("TargetIndex");

		// The title-bar views must be found before initView, which sets the click listener on
		// ll_top_back.
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);

		tv_top_title.setText("历史轨迹回放");

		initView();
		// The reply is queued to handler on the main thread, so it is handled only after onCreate
		// returns, by which point initListener has set up every listener.
		GetBusPeriod(BusInfoStr,strDay,TargetIndex);
		_MapView.onCreate(savedInstanceState);

		busHistory_1.setBackgroundResource(R.drawable.seek_btn1_pressed);

		// true means the layer popup is closed.
		isChangeMap = true;
		isDestory = false;
		isStart = false;
		isFollow = false;

		busHistory_text.setText(CarNumber + " 【" + getString(R.string.Connected)
				+ "】");

		initListener();
	}

	@Override
	protected void onResume() {
		try {
			// The MapView has to be given the activity's lifecycle calls; here and in onPause and
			// onSaveInstanceState any exception from it is ignored.
			_MapView.onResume();
		} catch (Exception ex) {
		}

		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		try {
			_MapView.onPause();
		} catch (Exception ex) {
		}

		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			_MapView.onSaveInstanceState(outState);
		} catch (Exception ex) {
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// isDestory ends hisThread's loop; the static full-route flag is cleared so it does not
		// carry over to a later screen.
		isStart = false;
		isDestory = true;
		CommonUtil.CHAT_HISTORY_ISCHECKED = false;

		try {
			_MapView.onDestroy();
			unregisterReceiver(busMapHistoryActivityReceiver);
		} catch (Exception ex) {
			Log.v("BusMapHistoryActivity_1", ex.toString());
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnHandled = true;
		// Once data or the map has loaded, back stops playback, clears the full-route flag and
		// closes the screen, consuming the key; before that it returns false, leaving the key
		// unhandled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Map_IsLoad) {
				isStart = false;
				isDestory = true;
				CommonUtil.CHAT_HISTORY_ISCHECKED = false;

				try {
					finish();
				} catch (Exception e) {
					Log.v("BusMapHistoryActivity_5", e.toString());
				}
			} else {
				returnHandled = false;
			}
		} else {
			returnHandled = super.onKeyDown(keyCode, event);
		}
		return returnHandled;

	}
	
	/*
	 * 车辆轨迹回放
	 */
	private void GetBusPeriod(final String BusInfoStr,final String TargetTime,final String TargetIndex) {
		// Shows the loading dialog, then calls ApiUserCenter.GetBusPeriod off the main thread with
		// the logged-in user's member id and token. The outcome goes to handler as one message:
		// what 1 with the result for code 200, what 0 with the result for any other code, and what
		// -1 with the AppException.
		loading = new com.cynoria.chebao.widget.LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					BaseCB guijiResult=ApiUserCenter.GetBusPeriod(appContext,user.getMemberGuid(), user.getToken(),BusInfoStr,TargetTime,TargetIndex);
				
					
					if (guijiResult.getCode() == 200) {
						msg.what = 1;
						msg.obj = guijiResult;
					} else {
						msg.what = 0;
						msg.obj = guijiResult;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
