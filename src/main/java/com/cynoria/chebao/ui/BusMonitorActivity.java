/*
 * Shows one vehicle's last reported position and state on an AMap map. onCreate forwards its state
 * to the MapView, then initView binds the views, obtains the map and wires every listener through
 * initListener. After that, onCreate parses the pipe-delimited "result" intent extra into fields,
 * fills the status rows from two eight-character bit strings and calls setUpMap to place a rotated
 * car marker. Angle holds the vehicle heading and brearing holds the last seen camera bearing.
 * isFollow switches between a heading-up tilted view and a north-up flat view, and the compass and
 * follow handlers rotate the marker icon to match. The activity forwards each lifecycle call to
 * the MapView.
 */
package com.cynoria.chebao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyTrafficStyle;
import com.amap.api.maps.model.NavigateArrow;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.cynoria.chebao.R;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.uuzodll.Common;
import com.cynoria.uuzodll.MessageBox;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every vehicle field is filled once in onCreate from the intent extra; no code in the class
 * refreshes them afterwards, so the screen shows a single snapshot.
 */
@SuppressLint({"HandlerLeak", "SetJavaScriptEnabled"})
public class BusMonitorActivity extends Activity {

    // Taken from mapView in initView; it stays null until then, so initListener and setUpMap may
    // only run after initView.
    private AMap aMap;
    private MapView mapView;
    // setUpMap creates this marker on its first call and moves or re-icons it on later calls; the
    // compass and follow handlers replace its icon directly.
    private Marker NOW_CAR_LATLNG;// 车辆当前显示的marker
    private UiSettings mUiSettings;
    /**地图转换信息提示图层*/
    private View layout;
    // Built lazily by initPopWindow around the layout view inflated in initView.
    private PopupWindow mPop;
    /**地图转换枪平图图标*/
    private TextView map_pop_change, map_pop_road;
    private PolylineOptions polylineOptions;
    List<NavigateArrow> NavigateArrowList = new ArrayList<NavigateArrow>();
    private List<LatLng> geoPointList = new ArrayList<LatLng>();

    private int bus_AutoID = -1;

    // Replaced with a new instance on every initRotata call.
    private LinearInterpolator lip;
    private Animation rotateAnimation;

    // StatusID and Status are both parsed from field 2 of the result; the default 84 makes
    // getCarIco pick the black icon.
    private int StatusID = 84, Speed = 0, Angle = 0, Status = 0, CheckLineStatus = 0;
    int GPSCount = 0, GPSJD = 0, GSMXH = 0, Oil = 0;
    // Placeholder value used until onCreate parses field 3 of the result.
    private Date TerminalTime = Common.StrToDate("1900-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
    // Each string is left-padded with zeros to eight characters; onCreate reads single characters
    // by index (0 to 7) to decide each status row.
    private String StatusBitString = "00000000", CheckLineStatusBitString = "00000000";

    /**
     * LinearLayout组件
     *
     */
    private LinearLayout ll_top_back, ll_top_sure, ll_monitor_car_status;
    /**
     * ImageView组件
     *
     */
    private ImageView iv_top_set, iv_top_back, busMonitor_car_znz;
    /**
     * TextView组件
     *
     */
    private TextView tv_top_title, tv_top_sure, tv_top_subtitle, status, status1, cheMen, cheMenValue, youLu, youLuValue, zhongKong, zhongKongValue_en, zhongKongValue, zhongKong_en, busMonitor_handbrake_8s,
            busMonitor_handbrake_status_8s, busMonitor_behind_bonnet_8s, busMonitor_behind_bonnet_status_8s;

    private Button btn_zz;

    private TextView busMonitor_car_xz;
    private String Province = "", City = "", Area = "", RoadName = "", AddressName = "", View_Address = "";
    // The Map* copies are parsed as plain decimals in onCreate and are what setUpMap uses to place
    // the marker and camera.
    private String DBLon = "0000000000", DBLat = "0000000000", MapDBLon = "0000000000", MapDBLat = "0000000000";
    private double RealLon = 0, RealLat = 0, MapRealLon = 0, MapRealLat = 0;
    private Boolean IsChina = true;
    // brearing is the camera bearing in whole degrees, written by the camera listener and by
    // setUpMap. xz_status is read by the xz label's click handler.
    private int RealDataCount = 0, brearing = 0, xz_status = 0;
    // isChangeMap true means the map-type popup is closed and its button is idle. isTraffic
    // mirrors the traffic layer. Map_IsLoad becomes true once the map reports loaded and gates the
    // back key.
    private Boolean IsReplaceAddress = false, IsDestroy = false, Map_IsLoad = false, ReplaceLonLatIsOK = false, isFollow = false, isTraffic = false, isChangeMap = false;

    private String BusID = "", result = "", strCarNumber;
    private RelativeLayout busMonitor_car_rl;
    private ImageButton busMonitor_car_tcc, busMonitor_car_lk;

    private String city;
    TileOverlay TileOverlay_GoogleMap;

    // Creates the popup only on the first call; later calls only close it if it is showing, and
    // the caller then shows it again.
    private void initPopWindow() {
        if (mPop == null) {
            // 一个自定义的布局，作为显示的内容
            mPop = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mPop.setTouchable(true);
            mPop.setFocusable(true);
            mPop.setOutsideTouchable(true);
            // A non-null background lets outside touches dismiss the popup; PopupWindow needs one
            // for that on older Android releases.
            mPop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

            // However the popup closes (outside tap, back key or button), this resets the toggle
            // to its idle state, so the next button tap opens it again.
            mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    isChangeMap = true;
                    busMonitor_car_tcc.setBackgroundResource(R.drawable.btn_map_change_d);
                }
            });
        }
        // Closing first means the caller's showAsDropDown never runs on a window that is already
        // showing.
        if (mPop.isShowing()) {
            mPop.dismiss();
        }
    }

    /**
     * 初始化GPS地图
     */
    private void initView() {
        // Either extra may be null; onCreate handles a null result by showing an error dialog.
        result = (this.getIntent().getStringExtra("result"));

        strCarNumber = this.getIntent().getStringExtra("CarNumber");
        ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
        tv_top_subtitle = (TextView) findViewById(R.id.tv_top_subtitle);
        iv_top_set = (ImageView) findViewById(R.id.iv_top_set);
        iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
        tv_top_title.setText("车在哪儿");
        iv_top_set.setVisibility(View.GONE);
        iv_top_back.setVisibility(View.VISIBLE);
        tv_top_subtitle.setText(strCarNumber);

        status = (TextView) findViewById(R.id.busMonitor_text);
        cheMen = (TextView) findViewById(R.id.busMonitor_door);
        cheMenValue = (TextView) findViewById(R.id.busMonitor_door_status);
        youLu = (TextView) findViewById(R.id.busMonitor_oil);
        youLuValue = (TextView) findViewById(R.id.busMonitor_oil_status);
        zhongKong = (TextView) findViewById(R.id.busMonitor_center_lock);
        zhongKongValue = (TextView) findViewById(R.id.busMonitor_center_lock_status);
        zhongKong_en = (TextView) findViewById(R.id.busMonitor_center_lock_en);
        zhongKongValue_en = (TextView) findViewById(R.id.busMonitor_center_lock_status_en);
        btn_zz = (Button) findViewById(R.id.busMonitor_car_btnzz);
        busMonitor_car_znz = (ImageView) findViewById(R.id.busMonitor_car_znz);
        busMonitor_car_xz = (TextView) findViewById(R.id.busMonitor_car_xz);
        busMonitor_car_rl = (RelativeLayout) findViewById(R.id.busMonitor_car_rl);
        busMonitor_car_tcc = (ImageButton) findViewById(R.id.busMonitor_car_tcc);
        busMonitor_car_lk = (ImageButton) findViewById(R.id.busMonitor_car_lk);

        busMonitor_handbrake_8s = (TextView) findViewById(R.id.busMonitor_handbrake_8s);
        busMonitor_handbrake_status_8s = (TextView) findViewById(R.id.busMonitor_handbrake_status_8s);
        busMonitor_behind_bonnet_8s = (TextView) findViewById(R.id.busMonitor_behind_bonnet_8s);
        busMonitor_behind_bonnet_status_8s = (TextView) findViewById(R.id.busMonitor_behind_bonnet_status_8s);
        ll_monitor_car_status = (LinearLayout) findViewById(R.id.ll_monitor_car_status);

        // 返回按钮，实现页面跳转
        ll_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Inflated once; initPopWindow wraps this same view, and the two map-type entries inside
        // it get their handlers in initListener.
        layout = View.inflate(this, R.layout.map_pop, null);
        map_pop_change = (TextView) layout.findViewById(R.id.map_pop_change);
        map_pop_road = (TextView) layout.findViewById(R.id.map_pop_road);

        // These congestion colours take effect only once the traffic layer is switched on by the
        // road-condition button.
        MyTrafficStyle myTrafficStyle = new MyTrafficStyle();
        myTrafficStyle.setSeriousCongestedColor(Color.rgb(252, 90, 80));
        myTrafficStyle.setCongestedColor(Color.rgb(248, 184, 71));
        myTrafficStyle.setSlowColor(Color.rgb(242, 242, 236));
        myTrafficStyle.setSmoothColor(Color.rgb(38, 254, 31));

        // mapView must already be set by onCreate. The null check keeps the traffic style and UI
        // settings from being applied more than once.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setMyTrafficStyle(myTrafficStyle);
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);// 控制缩放

            // Map_IsLoad set here is what later lets the back key finish the activity.
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

                @Override
                public void onMapLoaded() {
                    BusMonitorActivity.this.Map_IsLoad = true;

                }
            });

        }
        // Runs last because the listeners need aMap and every view bound above.
        initListener();
    }

    /**
     * 状态判断，中文的状态根据用户切换为对应的语言状态
     *
     */
    private String getReallStatusID(String status) {
        // Maps the Chinese status names returned by Common.ReturnStatusNameByStatusID to localized
        // strings. A name outside the six listed yields the empty string, so the status label then
        // shows empty parentheses.
        String sendStr = "";
        if (status.equals("离线")) {
            sendStr = getString(R.string.StatusName_Offline);
        } else if (status.equals("停车")) {
            sendStr = getString(R.string.StatusName_Stop);
        } else if (status.equals("行驶")) {
            sendStr = getString(R.string.StatusName_Run);
        } else if (status.equals("熄火")) {
            sendStr = getString(R.string.StatusName_Flameout);
        } else if (status.equals("定位中")) {
            sendStr = getString(R.string.StatusName_Positioning);
        } else if (status.equals("待安装")) {
            sendStr = getString(R.string.StatusName_NotInstalled);
        }

        return sendStr;
    }

    // Wires the camera, compass, follow, label, popup, traffic and map-type handlers. The four
    // drawables get their bounds once and are captured by the two map-type handlers.
    private void initListener() {

        // Both callbacks do the same work, so the compass follows the bearing while a gesture is
        // running and again when it settles.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChangeFinish(CameraPosition position) {

                // The compass turns opposite to the map so its needle keeps pointing to north.
                // Example: bearing goes from 30 to 90, so the animation runs from 330 to 270,
                // turning 60 degrees counter-clockwise.
                initRotata(360 - brearing, 360 - (int) position.bearing, 0.5f, 0.5f, busMonitor_car_znz);

                // Stored so the next animation starts from the angle where this one ended;
                // fillAfter keeps the image at that angle in between.
                brearing = (int) position.bearing;

            }

            @Override
            public void onCameraChange(CameraPosition position) {
                // 360-brearing必须做 brearing从0-360
                initRotata(360 - brearing, 360 - (int) position.bearing, 0.5f, 0.5f, busMonitor_car_znz);

                brearing = (int) position.bearing;

            }
        });

        // 指南针点击，恢复原来的地图角度·
        busMonitor_car_znz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only in follow mode. When the map is north-up (bearing 0), the camera turns
                // to the vehicle heading and the icon is drawn unrotated, because the map rotation
                // already shows the heading. Otherwise the camera returns to north and the icon is
                // rotated by Angle instead.
                if (isFollow) {
                    if (brearing == 0) {
                        // Example: Angle 90 turns the compass from 0 to 270, matching a camera
                        // bearing of 90.
                        initRotata(0F, 360 - Angle, 0.5f, 0.5f, busMonitor_car_znz);
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), getCarIco());

                        Matrix matrix = new Matrix();
                        matrix.setRotate(0);

                        // createBitmap with the matrix returns a rotated copy; a rotation of 0
                        // keeps the source orientation.
                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);

                        NOW_CAR_LATLNG.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));

                        aMap.moveCamera(CameraUpdateFactory.changeBearing(Angle));
                    } else {
                        initRotata(360 - brearing, 0F, 0.5f, 0.5f, busMonitor_car_znz);
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), getCarIco());

                        Matrix matrix = new Matrix();
                        matrix.setRotate(Angle);

                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);

                        NOW_CAR_LATLNG.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));
                        aMap.moveCamera(CameraUpdateFactory.changeBearing(0));
                    }

                }
            }
        });

        // 跟随
        btn_zz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving follow mode rotates the icon by Angle and flattens the camera to
                // north-up with no tilt. Entering it draws the icon unrotated and turns the camera
                // to Angle with a 45-degree tilt, which is the same view setUpMap sets up.
                if (isFollow) {

                    isFollow = false;
                    btn_zz.setText(getString(R.string.busmapnom));
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), getCarIco());

                    Matrix matrix = new Matrix();
                    matrix.setRotate(Angle);

                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);

                    NOW_CAR_LATLNG.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));

                    aMap.moveCamera(CameraUpdateFactory.changeBearing(0));
                    aMap.moveCamera(CameraUpdateFactory.changeTilt(0));

                } else {
                    isFollow = true;
                    btn_zz.setText(getString(R.string.busmapflo));

                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), getCarIco());

                    Matrix matrix = new Matrix();
                    matrix.setRotate(0);

                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);

                    NOW_CAR_LATLNG.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));

                    aMap.moveCamera(CameraUpdateFactory.changeBearing(Angle));
                    aMap.moveCamera(CameraUpdateFactory.changeTilt(45));
                }
            }
        });
        busMonitor_car_xz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only xz_status values 1 and 7 hide the label; a tap does nothing for any other
                // value.
                switch (xz_status) {
                    case 1:
                    case 7:
                        busMonitor_car_xz.setVisibility(View.GONE);
                        break;

                }
            }
        });
        // When idle, the tap opens the popup; otherwise it closes it. isChangeMap starts true in
        // onCreate, so the first tap always opens the popup and mPop exists before any dismiss.
        busMonitor_car_tcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChangeMap) {
                    isChangeMap = false;
                    busMonitor_car_tcc.setBackgroundResource(R.drawable.btn_map_change_e_d);
                    // Measuring with UNSPECIFIED specs gives the popup content its natural size,
                    // so getMeasuredWidth is valid before the popup has ever been shown.
                    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                    layout.measure(w, h);
                    int width = layout.getMeasuredWidth();
                    initPopWindow();
                    // showAsDropDown anchors at the button's bottom-left corner. Example: a 200 px
                    // wide popup and a 60 px tall button shift it 200 left and 60 up, so it sits
                    // beside the button, level with its top.
                    mPop.showAsDropDown(v, -width, -busMonitor_car_tcc.getHeight());
                } else {
                    isChangeMap = true;
                    busMonitor_car_tcc.setBackgroundResource(R.drawable.btn_map_change_d);
                    // The dismiss listener sets the same idle state again, so both ways of closing
                    // end alike.
                    mPop.dismiss();
                }

            }
        });

        // Toggles the traffic layer and the button image together, so isTraffic always matches the
        // layer.
        busMonitor_car_lk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTraffic) {

                    busMonitor_car_lk.setBackgroundResource(R.drawable.btn_map_road_u_d);
                    isTraffic = false;
                    aMap.setTrafficEnabled(false);
                } else {

                    busMonitor_car_lk.setBackgroundResource(R.drawable.btn_map_road_l_d);

                    isTraffic = true;

                    aMap.setTrafficEnabled(true);

                }

            }
        });

        // 地图切换
        Drawable drawable_change1 = getResources().getDrawable(R.drawable.map_nom);
        Drawable drawable_change2 = getResources().getDrawable(R.drawable.map_nom_s);
        Drawable drawable_road1 = getResources().getDrawable(R.drawable.map_str);
        Drawable drawable_road2 = getResources().getDrawable(R.drawable.map_str_s);

        // setCompoundDrawables draws nothing without explicit bounds, so each drawable is sized to
        // its minimum dimensions here.
        drawable_change1.setBounds(0, // 左
                0, // 上
                drawable_change1.getMinimumWidth(), // 右
                drawable_change1.getMinimumHeight()); // 下

        drawable_change2.setBounds(0, // 左
                0, // 上
                drawable_change2.getMinimumWidth(), // 右
                drawable_change2.getMinimumHeight()); // 下

        drawable_road1.setBounds(0, // 左
                0, // 上
                drawable_road1.getMinimumWidth(), // 右
                drawable_road1.getMinimumHeight()); // 下

        drawable_road2.setBounds(0, // 左
                0, // 上
                drawable_road2.getMinimumWidth(), // 右
                drawable_road2.getMinimumHeight()); // 下

        // The _s drawables mark the selected entry. The two handlers each highlight one entry and
        // un-highlight the other, so one entry stays marked.
        map_pop_change.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                map_pop_change.setCompoundDrawables(null, // 左
                        drawable_change2,
                        // 上
                        null, // 右
                        null); // 下
                map_pop_road.setCompoundDrawables(null, // 左
                        drawable_road1,
                        // 上
                        null, // 右
                        null); // 下
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            }
        });
        // Picks satellite imagery and moves the highlight to the road entry.
        map_pop_road.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                map_pop_change.setCompoundDrawables(null, // 左
                        drawable_change1, // 上
                        null, // 右
                        null); // 下
                map_pop_road.setCompoundDrawables(null, // 左
                        drawable_road2, // 上
                        null, // 右
                        null); // 下

                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);

            }
        });
    }

    private void initRotata(float fromDegrees, float toDegrees, float pivotXValue, float pivotYValue, ImageView imgv) {
        // Builds a new one-second linear rotation about the image centre (pivot 0.5, 0.5 relative
        // to the view itself) and starts it at once, replacing any animation still running.
        lip = new LinearInterpolator();
        rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, pivotXValue, Animation.RELATIVE_TO_SELF, pivotYValue);
        rotateAnimation.setInterpolator(lip);
        rotateAnimation.setDuration(1000);

        // Keeps the final angle after the animation ends; without it the compass would snap back
        // to its layout orientation.
        rotateAnimation.setFillAfter(true);
        imgv.startAnimation(rotateAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mapView.onCreate runs before initView, which calls getMap. isChangeMap is set true
        // afterwards so the popup button starts idle.
        super.onCreate(savedInstanceState);
        /** 设置当前应用程序显示的View */
        setContentView(R.layout.activity_bus_monitor);
        mapView = (MapView) findViewById(R.id.busMonitor_mapView);

        mapView.onCreate(savedInstanceState);
        this.initView();
        this.isTraffic = false;
        this.isChangeMap = true;

        // A missing extra shows an error dialog whose OK button finishes the activity.
        if (result == null) {

            MessageBox alert = new MessageBox().Show(BusMonitorActivity.this, getString(R.string.app_name), getString(R.string.Monitor_InitUnsuccessful), "", getString(R.string.ok));

            alert.BtnClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                }
            };
        } else {
            // Indices up to 20 are read, so the reply must have at least 21 fields and start with
            // "OK". Checking index 0 first is sound because split always returns at least one
            // element.
            String[] ReturnValueSplit = result.split("\\|");
            // 后续读取到下标20
            if (ReturnValueSplit[0].equals("OK") && ReturnValueSplit.length >= 21) {

                // Same split as above. Field layout: 1 vehicle ID, 2 status ID, 3 terminal time, 4
                // check-line status, 8 speed, 9 heading, 10 to 13 numeric readings, 14 to 18
                // address parts, 19 and 20 longitude and latitude. A non-numeric field in a parsed
                // position throws NumberFormatException out of onCreate.
                String[] strs = result.split("\\|");
                DebugLog.e("CarStatus" + strs[0] + "=" + strs[1] + "=" + strs[2] + "=" + strs[3] + "=" + strs[4] + "=" + strs[5] + "=" + strs[6] + "=" + strs[7] + "=" + strs[8] + "=" + strs[9] + "=" + strs[10] + "=" + strs[11] + "=" + strs[12]);

                // 车辆ID
                BusID = strs[1];
                // 车辆状态
                StatusID = Integer.parseInt(strs[2]);
                // 车辆速度
                Speed = Integer.parseInt(strs[8]);
                // 车辆角度
                Angle = Integer.parseInt(strs[9]);
                // Oil, GPSJD and GSMXH are stored but never shown on this screen.
                Oil = Integer.parseInt(strs[10]);
                // 卫星个数
                GPSCount = Integer.parseInt(strs[11]);
                GPSJD = Integer.parseInt(strs[12]);

                GSMXH = Integer.parseInt(strs[13]);
                TerminalTime = Common.StrToDate(strs[3], "yyyy-MM-dd HH:mm:ss");
                Status = Integer.parseInt(strs[2]);
                CheckLineStatus = Integer.parseInt(strs[4]);

                Province = strs[14];
                City = strs[15];
                Area = strs[16];
                RoadName = strs[17];
                AddressName = strs[18];
                DBLon = strs[19];
                DBLat = strs[20];

                // Both coordinate pairs come from the same two fields. Real* goes through
                // Common.ReplaceDBLngOrLatToReal, while Map* is parsed as a plain decimal for the
                // map.
                MapDBLon = strs[19];
                MapDBLat = strs[20];

                RealLon = Common.ReplaceDBLngOrLatToReal(DBLon);
                RealLat = Common.ReplaceDBLngOrLatToReal(DBLat);

                MapRealLon = Double.parseDouble(MapDBLon);
                MapRealLat = Double.parseDouble(MapDBLat);

                // 状态
                StatusBitString = Common.StringFillZeroToBegin(Common.ReturnBitByInt(Status), 8);
                // 车辆状态串

                CheckLineStatusBitString = Common.StringFillZeroToBegin(Common.ReturnBitByInt(CheckLineStatus), 8);

                // The vehicle ID prefix decides which rows apply. "88" hides door and oil, a
                // leading "2" hides the whole status block, and a leading "1" hides oil and
                // handbrake and shows the rear bonnet. The ID needs at least two characters or
                // substring throws.
                if (BusID.substring(0, 2).equals("88")) {
                    cheMen.setVisibility(View.GONE);
                    cheMenValue.setVisibility(View.GONE);
                    youLu.setVisibility(View.GONE);
                    youLuValue.setVisibility(View.GONE);
                }
                if (BusID.substring(0, 1).equals("2")) {
                    ll_monitor_car_status.setVisibility(View.GONE);
                }
                if (BusID.substring(0, 1).equals("1")) {
                    youLu.setVisibility(View.GONE);
                    youLuValue.setVisibility(View.GONE);

                    busMonitor_handbrake_8s.setVisibility(View.GONE);
                    busMonitor_handbrake_status_8s.setVisibility(View.GONE);

                    busMonitor_behind_bonnet_8s.setVisibility(View.VISIBLE);
                    busMonitor_behind_bonnet_status_8s.setVisibility(View.VISIBLE);

                }
                // Follow mode starts on, so setUpMap turns the camera to the heading with a
                // 45-degree tilt.
                isFollow = true;
                // 设置是否可旋转
                mUiSettings.setRotateGesturesEnabled(true);
                mUiSettings.setTiltGesturesEnabled(true);
                aMap.setMapTextZIndex(3);
                // The marker is placed and centred first; the zoom is applied after.
                setUpMap();
                aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                status.setText(strCarNumber + " 【" + getString(R.string.Connected) + "】");
                TextView t = (TextView) findViewById(R.id.busMonitor_car_status);
                // Shows car number, localized status name and speed, for example "X(Run)  40KM/H"
                // with the translated word.
                t.setText(strCarNumber + "(" + getReallStatusID(Common.ReturnStatusNameByStatusID(StatusID)) + ")  " + Speed + "KM/H");

                // 0xFF000000 is the value of Color.BLACK, so both branches give the status colour
                // returned by Common.
                t.setTextColor(Common.ReturnStatusColorByStatusID(StatusID) == Color.BLACK ? 0xFF000000 : Common.ReturnStatusColorByStatusID(StatusID));

                t = (TextView) findViewById(R.id.busMonitor_direction_time);
                // Integer division puts the heading into 15-degree buckets: 0 and 24 North, 6
                // East, 12 South, 18 West, and the ranges between go to the diagonals. Examples:
                // 100 gives 6, East; 200 gives 13, Southwest; -10 truncates to 0, North; 400 gives
                // 26, unknown.
                if (Integer.valueOf(Angle / 15) == 0) {
                    t.setText(getString(R.string.AngleName_North) + "  " + Common.DateToStr(TerminalTime, "yyyy-MM-dd HH:mm:ss"));
                } else if (Integer.valueOf(Angle / 15) >= 1 && Integer.valueOf(Angle / 15) <= 5) {
                    t.setText(getString(R.string.AngleName_Northeast) + "  " + Common.DateToStr(TerminalTime, "yyyy-MM-dd HH:mm:ss"));
                } else if (Integer.valueOf(Angle / 15) == 6) {
                    t.setText(getString(R.string.AngleName_East) + "  " + Common.DateToStr(TerminalTime, "yyyy-MM-dd HH:mm:ss"));
                } else if (Integer.valueOf(Angle / 15) >= 7 && Integer.valueOf(Angle / 15) <= 11) {
                    t.setText(getString(R.string.AngleName_Southeast) + "  " + Common.DateToStr(TerminalTime, "yyyy-MM-dd HH:mm:ss"));
                } else if (Integer.valueOf(Angle / 15) == 12) {
                    t.setText(getString(R.string.AngleName_South) + "  " + Common.DateToStr(TerminalTime, "yyyy-MM-dd HH:mm:ss"));
                } else if (Integer.valueOf(Angle / 15) >= 13 && Integer.valueOf(Angle / 15) <= 17) {
                    t.setText(getString(R.string.AngleName_Southwest) + "  " + Common.DateToStr(TerminalTime, "yyyy-MM-dd HH:mm:ss"));
                } else if (Integer.valueOf(Angle / 15) == 18) {
                    t.setText(getString(R.string.AngleName_West) + "  " + Common.DateToStr(TerminalTime, "yyyy-MM-dd HH:mm:ss"));
                } else if (Integer.valueOf(Angle / 15) >= 19 && Integer.valueOf(Angle / 15) <= 23) {
                    t.setText(getString(R.string.AngleName_Northwest) + "  " + Common.DateToStr(TerminalTime, "yyyy-MM-dd HH:mm:ss"));
                } else if (Integer.valueOf(Angle / 15) == 24) {
                    t.setText(getString(R.string.AngleName_North) + "  " + Common.DateToStr(TerminalTime, "yyyy-MM-dd HH:mm:ss"));
                } else {
                    t.setText(getString(R.string.AngleName_unknow) + "  " + Common.DateToStr(TerminalTime, "yyyy-MM-dd HH:mm:ss"));
                }
                // Character 4 of the check-line bits: '0' shows Burglar_0 in red, '1' shows
                // Burglar_1, and any other character shows Burglar_2, both of those in green.
                t = (TextView) findViewById(R.id.busMonitor_defense_type);
                t.setText(CheckLineStatusBitString.substring(4, 5).equals("0") ? getString(R.string.Burglar_0) : (CheckLineStatusBitString.substring(4, 5).equals("1") ? getString(R.string.Burglar_1) : getString(R.string.Burglar_2)));
                t.setTextColor(CheckLineStatusBitString.substring(4, 5).equals("0") ? Color.RED : Color.GREEN);
                // Character 5 of the check-line bits drives the door row, and character 5 of the
                // status bits drives the oil row; '0' is green in both.
                t = (TextView) findViewById(R.id.busMonitor_door_status);
                t.setText(CheckLineStatusBitString.substring(5, 6).equals("0") ? getString(R.string.Doors_0) : getString(R.string.Doors_1));
                t.setTextColor(CheckLineStatusBitString.substring(5, 6).equals("0") ? Color.GREEN : Color.RED);
                t = (TextView) findViewById(R.id.busMonitor_oil_status);
                t.setText(StatusBitString.substring(5, 6).equals("0") ? getString(R.string.Oil_0) : getString(R.string.Oil_1));
                t.setTextColor(StatusBitString.substring(5, 6).equals("0") ? Color.GREEN : Color.RED);

                t = (TextView) findViewById(R.id.busMonitor_address);
                t.setText(Province + City + Area + RoadName + AddressName);

                // Character 7 gives the handbrake state and character 1 the rear bonnet, which
                // reuses the door strings; '0' is green.
                busMonitor_handbrake_status_8s.setText(CheckLineStatusBitString.substring(7, 8).equals("0") ? getString(R.string.app_home_top_8s_putdown) : getString(R.string.app_home_top_8s_pullup));
                busMonitor_handbrake_status_8s.setTextColor(CheckLineStatusBitString.substring(7, 8).equals("0") ? Color.GREEN : Color.RED);

                busMonitor_behind_bonnet_status_8s.setText(CheckLineStatusBitString.substring(1, 2).equals("0") ? getString(R.string.Doors_0) : getString(R.string.Doors_1));
                busMonitor_behind_bonnet_status_8s.setTextColor(CheckLineStatusBitString.substring(1, 2).equals("0") ? Color.GREEN : Color.RED);

                // The centre-lock row needs bit 3 set and an ID not starting with "88". A "zh"
                // locale uses the Chinese-layout views and any other locale the _en views.
                // Character 6 gives the state, with '0' in red.
                if (CheckLineStatusBitString.substring(3, 4).equals("1") && !BusID.substring(0, 2).equals("88")) {

                    if (Locale.getDefault().getLanguage().trim().equals("zh")) {
                        zhongKong.setVisibility(View.VISIBLE);
                        zhongKongValue.setVisibility(View.VISIBLE);
                        zhongKongValue.setText(CheckLineStatusBitString.substring(6, 7).equals("0") ? getString(R.string.zhongkongsuo_0) : getString(R.string.zhongkongsuo_1));
                        zhongKongValue.setTextColor(CheckLineStatusBitString.substring(6, 7).equals("0") ? Color.RED : Color.GREEN);

                    } else {
                        zhongKong_en.setVisibility(View.VISIBLE);
                        zhongKongValue_en.setVisibility(View.VISIBLE);
                        zhongKongValue_en.setText(CheckLineStatusBitString.substring(6, 7).equals("0") ? getString(R.string.zhongkongsuo_0) : getString(R.string.zhongkongsuo_1));
                        zhongKongValue_en.setTextColor(CheckLineStatusBitString.substring(6, 7).equals("0") ? Color.RED : Color.GREEN);
                    }
                }

                RealDataCount = 0;
                IsReplaceAddress = true;
            } else {
                // Same dialog as for a missing extra, here for a reply that does not start with
                // "OK" or has fewer than 21 fields.
                MessageBox alert = new MessageBox().Show(BusMonitorActivity.this, getString(R.string.app_name), getString(R.string.Monitor_InitUnsuccessful), "", getString(R.string.ok));

                alert.BtnClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                };
            }
        }

    }

    @Override
    protected void onResume() {
        // Map errors are swallowed so the super call is always reached; the same pattern appears
        // in the other lifecycle callbacks below.
        try {
            mapView.onResume();
        } catch (Exception ex) {

        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        try {
            mapView.onPause();
        } catch (Exception ex) {

        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Lets the MapView store its own state in the same bundle that onCreate later passes
            // back to mapView.onCreate.
            mapView.onSaveInstanceState(outState);
        } catch (Exception ex) {

        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        try {
            // The map is released before super.onDestroy.
            mapView.onDestroy();
        } catch (Exception ex) {

        }
        super.onDestroy();

    }

    /**
     * 按着回退按钮，用于页面销毁
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity only after the map has loaded. Before that it returns
        // false without calling super, so this method does not close the screen. All other keys go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (Map_IsLoad) {
                IsDestroy = true;
                try {
                    finish();
                } catch (Exception ex) {
                    Log.v("BusMonitorActivity_4", ex.toString());
                }
            } else {
                return false;
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    private int getCarIco() {
        // Maps status 81 to yellow, 82 to green, 83 to red and 96 to gray; 84, 99 and any other
        // value get the black icon.
        int iCarICO = R.drawable.bus_black;
        if (StatusID == 81) {
            iCarICO = R.drawable.bus_yellow;
        } else if (StatusID == 82) {
            iCarICO = R.drawable.bus_green;
        } else if (StatusID == 83) {
            iCarICO = R.drawable.bus_red;
        } else if (StatusID == 84) {
            iCarICO = R.drawable.bus_black;
        } else if (StatusID == 96) {
            iCarICO = R.drawable.bus_gray;
        } else if (StatusID == 99) {
            iCarICO = R.drawable.bus_black;
        }

        return iCarICO;
    }

    // In follow mode the camera is first turned to the heading, so the icon rotation below comes
    // out as 0 or 360, which look the same.
    private void setUpMap() {

        if (isFollow) {
            brearing = Angle;
            aMap.moveCamera(CameraUpdateFactory.changeBearing(brearing));
            aMap.moveCamera(CameraUpdateFactory.changeTilt(45));
        }
        // angle_r is the heading relative to the camera bearing, kept between 0 and 360. Examples:
        // Angle 30 and bearing 270 give 30+360-270 = 120; Angle 30 and bearing 90 give -60+360 =
        // 300; Angle 200 and bearing 200 give 360.
        int angle_r = 0;
        if (brearing <= 360 && brearing >= 180) {
            if (Angle + 360 - brearing <= 360) {
                angle_r = Angle + 360 - brearing;
            } else {
                angle_r = Angle - brearing;
            }
        } else {
            if (Angle - brearing >= 0) {
                angle_r = Angle - brearing;
            } else {
                angle_r = Angle - brearing + 360;
            }
        }

        // Decodes the status-coloured icon and makes a rotated copy, so the marker points along
        // the heading as seen on the rotated map.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), getCarIco());

        Matrix matrix = new Matrix();
        matrix.setRotate(angle_r);
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);

        // Centres the camera on the vehicle before the marker is placed or moved.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(MapRealLat, MapRealLon)));
        // The marker is reused on later calls. When first created it is anchored at its centre, so
        // the rotated icon pivots on the vehicle position, and it is titled with the vehicle ID.
        if (NOW_CAR_LATLNG != null) {

            NOW_CAR_LATLNG.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));
            NOW_CAR_LATLNG.setPosition(new LatLng(MapRealLat, MapRealLon));

        } else {
            NOW_CAR_LATLNG = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(MapRealLat, MapRealLon)).title(BusID).perspective(true).icon(BitmapDescriptorFactory.fromBitmap(bmp)));

        }

    }
}
