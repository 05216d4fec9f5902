/*
 * Runs the home screen: a swipeable pager of the signed-in member's cars (plus any ad entries), a
 * live status panel for the selected car, and a six-tile function grid. Car rows read from the
 * local database become entries in CarAndAdList, which supplies both the pager's page views and
 * its page count. Selecting a page copies that car's identifiers into the selection fields and
 * requests its status. Each network call runs on its own thread and posts a Message whose what
 * code tells the shared main-thread handler how to update the panel, the defence flag, the grid or
 * the entry list. onResume rebuilds the list and the pages on every visit, so it depends on the
 * views and database manager set up in onCreate.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.BaseCB;
import com.cynoria.chebao.entity.CarAndAd;
import com.cynoria.chebao.entity.Cars;
import com.cynoria.chebao.entity.ImageAD;
import com.cynoria.chebao.entity.Secretkey;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.SharedPreferencesUtil;
import com.cynoria.chebao.util.StringUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.CircleBitmapDisplayer;
import com.cynoria.chebao.widget.LineGridView;
import com.cynoria.chebao.widget.LoadingDialog;
import com.cynoria.uuzodll.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the page-change listener so that swiping the pager changes which car is selected and
 * triggers a status request.
 */
public class IndexActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	private AppContext appContext;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private LinearLayout ll_top_back, ll_top_sure, ll_index_car_status;
	private TextView tv_top_title, tv_top_sure, tv_top_subtitle;
	private ImageView iv_top_set;
	private ImageView iv_top_back, iv_index_car_pic, iv_index_connect_signal,
			iv_refresh;
	private RelativeLayout rl_index_bg, rl_chekuang_refresh;
	private TextView tv_index_car_plate, tv_index_car_series,
			tv_index_connect_state, tv_index_car_speed, tv_index_car_rotate,
			tv_index_car_qtrip, tv_index_car_voltage, tv_index_car_xs,
			tv_index_car_xh, tv_index_car_tc, tv_index_car_lx, tv_index_dot;
	private ViewPager mViewPager;
	private RadioGroup mGroup;
	private LayoutInflater mInflater;
	private List<View> mViewList;
	private IndexPageAdapter indexPageAdapter;
	/**
	 * Parallel arrays filled by initData: index i of each becomes grid tile i, and the click
	 * handler in show relies on the same positions 0 to 5.
	 */
	String[] img_text = new String[6];
	int[] imgs = new int[6];
	private LineGridView gridView; // 控件对象
	/**
	 * Rebuilt as a new list by every initData call; each map holds an "image" resource id and a
	 * "name" label for one tile.
	 */
	private ArrayList<HashMap<String, Object>> data; // 定义数据处理对象
	private SimpleAdapter adapter; // 适配器
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private View itemView;
	private LoadingDialog loading;
	private ImageView iv_loading;
	private User logininfo;
	private User.UserInfo user;
	private AnimationDrawable animationDrawable;
	private DBManager mgr;
	/**
	 * Rows for the current member; ViewHolder indexes this list with a pager position, which
	 * matches only because car entries come first in CarAndAdList.
	 */
	private List<Cars.CarInfo> carInfoList; // 车辆信息
	private String strGuid;
	private String strToken;
	/**
	 * Machine number of the selected car; it starts empty so that the StringUtil.isEmpty checks
	 * treat "no car selected" the same as "no device number".
	 */
	private String carID = "";
	public String strSex, strDrivingAge, strCity;
	/**
	 * Raw '|'-separated status reply from the last successful status request, or "" when the reply
	 * had no result; the "find car" tile parses it and the status screen receives it.
	 */
	protected String result = "";
	/**
	 * One entry per pager page: type "1" entries are cars, added from the database, and type "0"
	 * entries are ads, appended after the cars by the what == 3 reply.
	 */
	List<CarAndAd> CarAndAdList=new ArrayList<CarAndAd>();
	private View view_nocar;
	private String carNumber, _BusID,userCarGuid, simNumber;
	/**
	 * Starts false; initCarInfo sets it from a status bit and each successful control reply flips
	 * it. It selects the grid labels and icons and the command code sent by tile 3.
	 */
	private boolean defenceStatus = false;

	/**
	 * Reads the login data and the stored cars, configures image loading, wires up the views and
	 * the grid, then starts the key request; the pager pages themselves are built later in
	 * onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		appContext = (AppContext) getApplication();
		// Login data must be initialised before getLoginInfo is read, because the member guid read
		// from it keys the car query below.
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		loading = new LoadingDialog(this);
		logininfo = (User) appContext.readObject("logininfo");
		mgr = new DBManager(IndexActivity.this);
        carInfoList = mgr.getAllCarList(user.getMemberGuid());
          // Builds one type "1" entry per stored car; the selection fields carID, carNumber,
          // userCarGuid and simNumber take the first car's values.
          if (carInfoList != null) {
            for (int i = 0; i < carInfoList.size(); i++) {
                carID = carInfoList.get(0).getMachineNumber();
                carNumber = carInfoList.get(0).getCarNumber();
                userCarGuid = carInfoList.get(0).getUserCarGuid();
                simNumber = carInfoList.get(0).getSimNumber();
    			CarAndAd carAndAd = new CarAndAd();
    			carAndAd.setType("1");
    			carAndAd.setUserCarGuid(carInfoList.get(i).getUserCarGuid());
    			carAndAd.setProvince(carInfoList.get(i).getProvince());
    			carAndAd.setCity(carInfoList.get(i).getCity());
    			carAndAd.setCarNumber(carInfoList.get(i).getCarNumber());
    			carAndAd.setEngineNumber(carInfoList.get(i).getEngineNumber());
    			carAndAd.setCarBrandName(carInfoList.get(i).getCarBrandName());
    			carAndAd.setCarVehicleName(carInfoList.get(i).getCarVehicleName());
    			carAndAd.setMachineNumber(carInfoList.get(i).getMachineNumber());
    			carAndAd.setSimNumber(carInfoList.get(i).getSimNumber());
    			carAndAd.setImageSrc(carInfoList.get(i).getImageSrc());
    			carAndAd.setCarZoneSeriesGuid(carInfoList.get(i).getCarZoneSeriesGuid());
    			CarAndAdList.add(carAndAd);
			}
		}

		// Shows the car placeholder while loading and on failure, caches in memory and on disk,
		// and decodes as RGB_565 (2 bytes per pixel) to reduce memory; CircleBitmapDisplayer does
		// the drawing.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.index_car)
				.showImageOnFail(R.drawable.index_car)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(
						new CircleBitmapDisplayer()).build();
		mInflater = LayoutInflater.from(this);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setOnPageChangeListener(this);
		mGroup = (RadioGroup) this.findViewById(R.id.rg_dot);
		mViewList = new ArrayList<View>();
		// init must run first, because show, noData and the handler all use the views it looks up.
		init();
		// The grid has to be found before show sets its adapter.
		gridView = (LineGridView) findViewById(R.id.gv_lanuch_start);
		show();
		// The key request runs last, and its reply (what == 1) is handled on the main thread by
		// the handler.
		getKey();
	}

	/** 初始化 */
	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		iv_top_set = (ImageView) findViewById(R.id.iv_top_set);
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		tv_top_subtitle = (TextView) findViewById(R.id.tv_top_subtitle);
		// Sets up the top bar for a home screen: a fixed subtitle, the settings icon shown and the
		// back icon hidden.
		tv_top_subtitle.setText("车宝");
		iv_top_set.setVisibility(View.VISIBLE);
		iv_top_back.setVisibility(View.GONE);

		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		view_nocar = findViewById(R.id.no_car);
		tv_index_car_plate = (TextView) findViewById(R.id.tv_index_car_plate);
		tv_index_car_series = (TextView) findViewById(R.id.tv_index_car_series);
		iv_index_car_pic = (ImageView) findViewById(R.id.iv_index_car_pic);
		iv_index_connect_signal = (ImageView) findViewById(R.id.iv_index_connect_signal);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		tv_index_connect_state = (TextView) findViewById(R.id.tv_index_connect_state);
		tv_index_car_speed = (TextView) findViewById(R.id.tv_index_car_speed);
		tv_index_car_rotate = (TextView) findViewById(R.id.tv_index_car_rotate);
		tv_index_car_qtrip = (TextView) findViewById(R.id.tv_index_car_qtrip);
		tv_index_car_voltage = (TextView) findViewById(R.id.tv_index_car_voltage);
		ll_index_car_status = (LinearLayout) findViewById(R.id.ll_index_car_status);
		rl_index_bg = (RelativeLayout) findViewById(R.id.rl_index_bg);
		rl_chekuang_refresh = (RelativeLayout) findViewById(R.id.rl_chekuang_refresh);
		tv_index_car_xh = (TextView) findViewById(R.id.tv_index_car_xh);
		tv_index_car_tc = (TextView) findViewById(R.id.tv_index_car_tc);
		tv_index_car_xs = (TextView) findViewById(R.id.tv_index_car_xs);
		tv_index_car_lx = (TextView) findViewById(R.id.tv_index_car_lx);
		tv_index_dot = (TextView) findViewById(R.id.tv_index_dot);

		// A single listener serves all three clickable areas and tells them apart by view id.
		ButtonListener buttonListener = new ButtonListener();
		ll_top_sure.setOnClickListener(buttonListener);
		ll_index_car_status.setOnClickListener(buttonListener);
		rl_chekuang_refresh.setOnClickListener(buttonListener);
		// The frame animation is read back from the ImageView so that getCarInfo can start it and
		// the handler can stop it; both null-check it.
		iv_loading.setImageResource(R.anim.index_loading_animation);
		animationDrawable = (AnimationDrawable) iv_loading.getDrawable();
	}
	/**
	 * Creates one page view and one dot radio button per entry, in the same order, so page i and
	 * dot i always refer to CarAndAdList entry i.
	 */
	private void addView(){
		// Old dots are removed so that repeated onResume rebuilds do not pile up duplicates.
		mGroup.removeAllViews();
		for (int i = 0; i < CarAndAdList.size(); i++) {
			itemView = mInflater.inflate(R.layout.view_item, null);
			setViewDate(itemView,i);
			// 加载小圆点
			final RadioButton dotButton = new RadioButton(this);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dotButton.setLayoutParams(params);
			dotButton.setPadding(11, 11, 11, 11);
			dotButton.setButtonDrawable(R.drawable.dot_bg);
			// The index is stored as both tag and id: mGroup.check(0) finds the first dot by id,
			// and the listener reads the tag to pick the page.
			dotButton.setTag(i);
			dotButton.setId(i);
			dotButton
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean arg1) {
							// Checking a dot moves the pager, and onPageSelected then checks that
							// same dot again; an already-checked button does not fire another
							// change, so the two do not loop.
							if (arg1) {
								mViewPager.setCurrentItem((Integer) dotButton
										.getTag());
								
							}
						}
					});
			mGroup.addView(dotButton); // 将小圆点添加到主布局中
			if (mViewList == null) {
				mViewList = new ArrayList<View>();
			}
			mViewList.add(itemView);
		}
		mGroup.check(0);
		// 给ViewPager设置适配器
		indexPageAdapter = new IndexPageAdapter();
		mViewPager.setAdapter(indexPageAdapter);
		// The pager is set to page 0 only when pages exist, so an empty list leaves it untouched.
		if (mViewList.size() > 0) {
			mViewPager.setCurrentItem(0);
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Stops any parent container from taking over the touch while a horizontal swipe is in
		// progress.
		mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
	}

	/**
	 * Checks the matching dot, copies the selected entry's identifiers into the shared fields,
	 * saves carID under key "carID" in the "position" preferences, and requests that car's status.
	 */
	@Override
	public void onPageSelected(int position) {
		((RadioButton) mGroup.getChildAt(position)).setChecked(true);
		carNumber=CarAndAdList.get(position).getCarNumber();
		DebugLog.e(carNumber);
		carID = CarAndAdList.get(position).getMachineNumber();
		userCarGuid = CarAndAdList.get(position).getUserCarGuid();
		simNumber = CarAndAdList.get(position).getSimNumber();
		SharedPreferencesUtil.setParam(this, "position", "carID", carID);
		getCarInfo(carID);

	}
	/**
	 * Binds one page from its entry: type "0" shows only the ad image, type "1" shows the car
	 * block, and any other type changes neither visibility from the layout defaults.
	 */
	private void setViewDate(View view, int position) {
		ViewHolder holder = new ViewHolder();
		holder.iv_index_ad = (ImageView) view.findViewById(R.id.iv_index_ad);
		holder.tv_index_car_plate = (TextView) view
				.findViewById(R.id.tv_index_car_plate);
		holder.tv_index_car_series = (TextView) view
				.findViewById(R.id.tv_index_car_series);
		holder.iv_index_car_pic = (ImageView) view
				.findViewById(R.id.iv_index_car_pic);
		holder.tv_index_car_plate = (TextView) view
				.findViewById(R.id.tv_index_car_plate);
		holder.ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
		holder.ll_car = (LinearLayout) view.findViewById(R.id.ll_car);
        if (CarAndAdList.get(position).getType().equals("0")) {
        	holder.ll_car.setVisibility(View.GONE);
            holder.iv_index_ad.setVisibility(View.VISIBLE);
            imageLoader.displayImage(CarAndAdList.get(position).getUrl(), holder.iv_index_ad, options);
        } else if (CarAndAdList.get(position).getType().equals("1")) {
        	holder.ll_car.setVisibility(View.VISIBLE);
            holder.iv_index_ad.setVisibility(View.GONE);
            holder.tv_index_car_plate.setText(CarAndAdList.get(position).getCarNumber());
            // An empty brand name shows a prompt to edit the car model; otherwise brand and
            // vehicle names are joined with no separator.
            if (StringUtil.isEmpty(CarAndAdList.get(position).getCarBrandName())) {
                holder.tv_index_car_series.setText("车型数据丢失，请点击编辑车型");
            } else {
                holder.tv_index_car_series.setText(CarAndAdList.get(position).getCarBrandName() + CarAndAdList.get(position).getCarVehicleName());
            }
            imageLoader.displayImage(CarAndAdList.get(position).getImageSrc(), holder.iv_index_car_pic, options);
        }
        // The holder acts as the page's click target and keeps the index it needs to find the
        // entry again later.
        holder.ll_view.setOnClickListener(holder);
        holder.position = position;
	}

	/**
	 * Requests the secret key on a worker thread; success posts what 1 with the Secretkey and an
	 * AppException posts -1 with the exception, so all UI work stays on the main thread.
	 */
	public void getKey() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Secretkey base = ApiUserCenter.GetSK(appContext, "", "");
					msg.what = 1;
					msg.obj = base;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Shows and starts the loading animation, then fetches real-time data for carID with the
	 * member guid and token; code 200 posts what 5, any other code posts 4, and an AppException
	 * posts -1.
	 */
	public void getCarInfo(final String carID) {
		if (animationDrawable != null) {
			animationDrawable.start();
			iv_loading.setVisibility(View.VISIBLE);
		}
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					BaseCB base = ApiUserCenter.GetRealBusInfoByMobile(appContext,
							user.getMemberGuid(), user.getToken(), carID);
					if (base.getCode() == 200) {
						msg.what = 5;
						msg.obj = base;
					} else {
						msg.what = 4;
						msg.obj = base;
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
	/**
	 * Fetches image ads for a city; code 200 posts what 3, any other code posts 2, and an
	 * AppException posts -1 with the exception.
	 */
	public void GetImageAd(final String city) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					ImageAD base = ApiUserCenter.GetImageAd(appContext,
							user.getMemberGuid(), user.getToken(), city);
					if (base.getCode() == 200) {
						msg.what = 3;
						msg.obj = base;
					} else {
						msg.what = 2;
						msg.obj = base;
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
	/**
	 * Shows the "submitting" dialog and sends command TypeByte for carID; code 200 posts what 7,
	 * any other code posts 6, and an AppException posts -1.
	 */
	public void ControlBusByMobile(final String carID, final String TypeByte) {
		loading.setLoadText("正在提交");
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					BaseCB base = ApiUserCenter.ControlBusByMobile(appContext,
							user.getMemberGuid(), user.getToken(), carID, TypeByte);
					if (base.getCode() == 200) {
						msg.what = 7;
						msg.obj = base;
					} else {
						msg.what = 6;
						msg.obj = base;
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

	/**
	 * 监听Handler消息
	 */
	final Handler handler = new Handler() {
		// Dispatches worker replies by what: 1 key, 2/3 ads, 4/5 status, 6/7 control, 10/11
		// diagnosis, -1 exception. It runs on the thread that created the activity because
		// Handler() binds to that thread's Looper.
		@Override
		public void handleMessage(Message msg) {
			// Every reply, whatever request it answers, dismisses the dialog, stops and hides the
			// loading animation, and shows the refresh icon again.
			if (loading != null)
				loading.dismiss();
			if (animationDrawable != null) {
				animationDrawable.stop();
				iv_loading.setVisibility(View.GONE);
			}
			iv_refresh.setVisibility(View.VISIBLE);
			 if (msg.what == 1) {
				 Secretkey base = (Secretkey) msg.obj;
				 // Only a code of 200 passes the key model on to ApiUserCenter.getKey; any
				 // exception thrown there is printed and then ignored.
				 if (base.getCode() == 200) {
				 Secretkey.KeyModel keyModel = base.key;
					 try {
						 ApiUserCenter.getKey(appContext, keyModel);
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
				 }
			 }else if (msg.what == 3) {
				 // Each ad becomes a type "0" entry added after the existing car entries, so pager
				 // index order stays cars first and ads last.
				 ImageAD base = (ImageAD) msg.obj;
				 List<ImageAD.ImageADModel> imageAdList = base.imageAds;
				 for (int i = 0; i < imageAdList.size(); i++) {
		 			CarAndAd carAndAd = new CarAndAd();
		 			carAndAd.setType("0");
		 			carAndAd.setGuid(imageAdList.get(i).getGuid());
		 			carAndAd.setAdName(imageAdList.get(i).getAdName());
		 			carAndAd.setUrl(imageAdList.get(i).getUrl());
		 			carAndAd.setCreateTime(imageAdList.get(i).getCreateTime());
		 			carAndAd.setActionType(imageAdList.get(i).getActionType());
		 			carAndAd.setActionValue(imageAdList.get(i).getActionValue());
		 			carAndAd.setSort(imageAdList.get(i).getSort());
		 			CarAndAdList.add(carAndAd);
				}
			 }else if (msg.what == 2) {
				 // Only codes of 201 and above show the server message.
				 if (msg.obj != null) {
					 ImageAD base = (ImageAD) msg.obj;
					 if (base.getCode() >= 201) {
						 ToastUtil.showToast(getBaseContext(), base.getMsg());
					 }
				 }
			 }else if (msg.what == 5) {// 车辆状态
					// Stores the result as text, with "" for a null result, parses it into the
					// panel, then calls show again so the defence tile matches the bit just read.
					BaseCB base = (BaseCB) msg.obj;
					if (base.getCode() == 200) {
						if (base.getResult() != null) {
							result = base.getResult().toString();
						} else {
							result = "";
						}
						DebugLog.e(result);
				        initCarInfo(result);
						show();
					}
				}else if (msg.what == 4) {
					BaseCB base = (BaseCB) msg.obj;
					// A failed status reply resets the panel to placeholders only when its code is
					// above 200.
					if (base.getCode() > 200) {
						noData();
					}
				}else if (msg.what == 7) {
					// The defence flag is flipped locally instead of being read back from the
					// server, then the grid is rebuilt so that tile 3's label, icon and next
					// command all change together.
					BaseCB base = (BaseCB) msg.obj;
					if (base.getCode() == 200) {
						ToastUtil.showToast(getBaseContext(), base.getMsg());
	                    if (defenceStatus == false) {
	                        defenceStatus = true;
	                    } else {
	                        defenceStatus = false;
	                    }
	        	        initData();
	        	        adapter = new SimpleAdapter(IndexActivity.this, data,
	        					R.layout.item_gridview, new String[] { "image", "name" },
	        					new int[] { R.id.iv_gridview, R.id.tv_gridview });
	        			gridView.setAdapter(adapter);
	        			adapter.notifyDataSetChanged();
					}
				}else if (msg.what == 6) {
					BaseCB base = (BaseCB) msg.obj;
					if (base.getCode() == 200) {
						ToastUtil.showToast(getBaseContext(), base.getMsg());
					}
				}else if (msg.what == 11) {// 远程诊断
					// A reply such as "OK|t|E" opens the check screen with time t and errCode E;
					// "OK|t" omits errCode; an empty result splits to [""], fails the "OK" test
					// and shows the retry toast.
					BaseCB base = (BaseCB) msg.obj;
					String strResult = "";
					if (base.getResult() != null) {
						strResult = base.getResult().toString();
					}
					String[] strs = strResult.split("\\|");
					DebugLog.e(String.valueOf(strs.length));
					// strs.length为3时带有故障码
					if (strs[0].equals("OK") && strs.length >= 2) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(IndexActivity.this,
								BusCheckNewActivity.class);
						bundle.putString("time", strs[1]);
						if (strs.length == 3) {
							bundle.putString("errCode", strs[2]);
						}
						bundle.putString("BusID", carID);
						bundle.putString("CarNumber", carNumber);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1);
					} else {
						ToastUtil.showToast(getApplicationContext(),
								"请求数据失败，请刷新重试");
					}
				}else if (msg.what == 10) {// 一键检测
					// Only codes of 201 and above show the server message.
					if (msg.obj != null) {
						BaseCB base = (BaseCB) msg.obj;
						if (base.getCode() >= 201) {
							ToastUtil.showToast(getBaseContext(), base.getMsg());
						}
					}
				}else if (msg.what == -1 && msg.obj != null) {
					((AppException) msg.obj).makeToast(IndexActivity.this);
					noData();
				}
		}
	};
	protected void initCarInfo(String result) {
		// "Err" or a reply with fewer than 31 fields resets the panel to placeholders.
		if (result.equals("Err")) {
			noData();
		} else {
			String[] strs = result.split("\\|");//拆分字符 "|"在正则中有特殊用法,必须带\\
			if (strs.length <= 30) {
				noData();
			}else {
				// Every field from strs[0] through strs[12] is logged, and later steps read up to
				// strs[30]; the length check above ensures at least 31 '|'-separated fields.
				DebugLog.e("CarStatus" + strs[0] + "=" + strs[1] + "=" + strs[2] + "=" + strs[3]
					+ "=" + strs[4] + "=" + strs[5] + "=" + strs[6] + "=" + strs[7]
							+ "=" + strs[8] + "=" + strs[9] + "=" + strs[10] + "="
							+ strs[11] + "=" + strs[12]);
			// Field 4 is parsed as an int, turned into a bit string and left-padded to 8
			// characters by the Common helpers. Character 4 sets defenceStatus, so for "00001000"
			// it becomes true; any other character leaves the flag unchanged. Fields 4 and 13 must
			// be decimal integers, because parsing throws otherwise.
			String StatusBitString = Common.StringFillZeroToBegin(
					Common.ReturnBitByInt(Integer.valueOf(strs[4])), 8);
			if (StatusBitString.substring(4, 5).equals("0")) {
				defenceStatus = false;
			} else if (StatusBitString.substring(4, 5).equals("1")) {
				defenceStatus = true;
			}
			int dbm = Integer.parseInt(strs[13]);
			// Stores field 1 separately from carID, which stays the machine number taken from the
			// entry list.
			_BusID = strs[1];
			// A connected reply shows field 3 beside the connected text, sets the dot to its
			// focused state, and fills speed, rotation, trip and voltage from fields 8, 25, 23 and
			// 30.
			tv_index_connect_state.setText("连接成功：" + strs[3]);
			tv_index_dot.setBackgroundResource(R.drawable.dot_focused);
			tv_index_car_speed.setText(strs[8]);
			tv_index_car_rotate.setText(strs[25]);
			tv_index_car_qtrip.setText(strs[23]);
			tv_index_car_voltage.setText(strs[30]);
			iv_index_connect_signal.setVisibility(View.VISIBLE);
	         // Maps field 13 onto four icons: 24–31 gives signal4, 16–23 signal3, 8–15 signal2,
	         // and 7 or less or 99 or more gives signal1; for example, 20 gives signal3. Values
	         // from 32 to 98 keep the previous background.
	         if (23 < dbm && dbm <= 31) {
	        	 iv_index_connect_signal.setBackgroundResource(R.drawable.wifi_signal4);
	         } else if (15 < dbm && dbm <= 23) {
	        	 iv_index_connect_signal.setBackgroundResource(R.drawable.wifi_signal3);
	         } else if (7 < dbm && dbm <= 15) {
	        	 iv_index_connect_signal.setBackgroundResource(R.drawable.wifi_signal2);
	         } else if (99 <= dbm || dbm <= 7) {
	        	 iv_index_connect_signal.setBackgroundResource(R.drawable.wifi_signal1);
	         }
			// Field 2 chooses which of the four badges gets its highlighted background and resets
			// the other three to plain; any value outside the four listed leaves all badges as
			// they were.
			if (strs[2].equals("81")) {
				tv_index_car_tc.setBackgroundResource(R.drawable.index_statue_tc_bg);
				tv_index_car_xh.setBackgroundResource(R.drawable.index_statue_bg);
				tv_index_car_xs.setBackgroundResource(R.drawable.index_statue_bg);
				tv_index_car_lx.setBackgroundResource(R.drawable.index_statue_bg);
			} else if (strs[2].equals("82")) {
				tv_index_car_xs.setBackgroundResource(R.drawable.index_statue_xs_bg);
				tv_index_car_xh.setBackgroundResource(R.drawable.index_statue_bg);
				tv_index_car_tc.setBackgroundResource(R.drawable.index_statue_bg);
				tv_index_car_lx.setBackgroundResource(R.drawable.index_statue_bg);
			} else if (strs[2].equals("83")) {
				tv_index_car_xh.setBackgroundResource(R.drawable.index_statue_xh_bg);
				tv_index_car_xs.setBackgroundResource(R.drawable.index_statue_bg);
				tv_index_car_tc.setBackgroundResource(R.drawable.index_statue_bg);
				tv_index_car_lx.setBackgroundResource(R.drawable.index_statue_bg);
			} else if (strs[2].equals("84")) {
				tv_index_car_lx.setBackgroundResource(R.drawable.index_statue_lx_bg);
				tv_index_car_xh.setBackgroundResource(R.drawable.index_statue_bg);
				tv_index_car_tc.setBackgroundResource(R.drawable.index_statue_bg);
				tv_index_car_xs.setBackgroundResource(R.drawable.index_statue_bg);
			}
			}
		}
		}

	/**
	 * Handles the top-bar button, the status area and the refresh area, dispatching on view id.
	 */
	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.ll_top_sure:
				// Logged-out users go to the login screen with iType 0; logged-in users go to the
				// add-car screen.
				if (!appContext.isLogin()) {
					intent.setClass(IndexActivity.this, CBLoginActivity.class);
					bundle.putInt("iType", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					intent.setClass(IndexActivity.this, CarAddActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.ll_index_car_status:
				// Opening the status screen needs both a car number and a device number; each
				// missing piece has its own toast. The last raw result and carID are passed along.
				if (!StringUtil.isEmpty(carNumber)) {
					if (!StringUtil.isEmpty(carID)) {
						intent.setClass(IndexActivity.this,IndexCarStatusActivity.class);
						bundle.putString("result", result);
						bundle.putString("BusID", carID);
						intent.putExtras(bundle);
						startActivity(intent);
					}else {
						ToastUtil.showToast(getApplicationContext(), "请编辑车辆添加OBD设备编码");
					}
				}else {
					ToastUtil.showToast(getApplicationContext(), "请添加车辆信息");
				}
				break;
			case R.id.rl_chekuang_refresh:
				if (!StringUtil.isEmpty(carID)) {
					// The refresh icon is hidden while the request runs, and the handler shows it
					// again on any reply.
					iv_refresh.setVisibility(View.GONE);
	                getCarInfo(carID);
				}else {
					noData();
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Runs after onCreate and on every return to this screen. It reloads the login, rebuilds the
	 * entries from the database and re-selects the first car before rebuilding the pages.
	 */
	@Override
	public void onResume() {
		super.onResume();
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		// Without a member guid, the else branch clears the pages and dots, shows the no-car view
		// and resets the panel.
		if (!StringUtil.isEmpty(user.getMemberGuid())) {
			if (carInfoList != null) {
				carInfoList.clear();
			}
			carInfoList = mgr.getAllCarList(user.getMemberGuid());
			if (carInfoList != null) {
				// Clearing the list here also drops any ad entries, so after a reload it holds
				// only cars.
				CarAndAdList.clear();
				for (int i = 0; i < carInfoList.size(); i++) {
					carID = carInfoList.get(0).getMachineNumber();
					carNumber = carInfoList.get(0).getCarNumber();
					userCarGuid = carInfoList.get(0).getUserCarGuid();
					simNumber = carInfoList.get(0).getSimNumber();
					CarAndAd carAndAd = new CarAndAd();
					carAndAd.setType("1");
					carAndAd.setUserCarGuid(carInfoList.get(i).getUserCarGuid());
					carAndAd.setProvince(carInfoList.get(i).getProvince());
					carAndAd.setCity(carInfoList.get(i).getCity());
					carAndAd.setCarNumber(carInfoList.get(i).getCarNumber());
					carAndAd.setEngineNumber(carInfoList.get(i).getEngineNumber());
					carAndAd.setCarBrandName(carInfoList.get(i).getCarBrandName());
					carAndAd.setCarVehicleName(carInfoList.get(i).getCarVehicleName());
					carAndAd.setMachineNumber(carInfoList.get(i).getMachineNumber());
					carAndAd.setSimNumber(carInfoList.get(i).getSimNumber());
					carAndAd.setImageSrc(carInfoList.get(i).getImageSrc());
					carAndAd.setCarZoneSeriesGuid(carInfoList.get(i).getCarZoneSeriesGuid());
					CarAndAdList.add(carAndAd);
				}
				// With at least one car, a status fetch starts only when the first car has a
				// machine number; with none, the panel resets and the no-car view appears.
				if (carInfoList.size()>0) {
					if (!StringUtil.isEmpty(carID)) {
						SharedPreferencesUtil.setParam(IndexActivity.this, "position", "carID", carID);
						iv_refresh.setVisibility(View.GONE);
						getCarInfo(carID);
					}else {
						noData();
					}
					view_nocar.setVisibility(View.GONE);
				} else {
					noData();
					view_nocar.setVisibility(View.VISIBLE);
				}
			}
			// Old page views are removed from the pager and from mViewList before addView inflates
			// fresh ones, so the pages always match the rebuilt entries.
			mViewPager.removeAllViews();
			mViewList.clear();
			addView();
		}else {
			mViewPager.removeAllViews();
			mViewList.clear();
			mGroup.removeAllViews();
			view_nocar.setVisibility(View.VISIBLE);
			noData();
		}
	}

	/**
	 * Puts the status panel in its empty state: "--" text, the normal dot, the lx badge
	 * highlighted and the other three plain, and the signal icon INVISIBLE so its space stays
	 * reserved.
	 */
	public void noData() {
		tv_index_connect_state.setText("--");
		tv_index_dot.setBackgroundResource(R.drawable.dot_normal);
		tv_index_car_speed.setText("--");
		tv_index_car_rotate.setText("--");
		tv_index_car_qtrip.setText("--");
		tv_index_car_voltage.setText("--");
		tv_index_car_lx.setBackgroundResource(R.drawable.index_statue_lx_bg);
		tv_index_car_xh.setBackgroundResource(R.drawable.index_statue_bg);
		tv_index_car_tc.setBackgroundResource(R.drawable.index_statue_bg);
		tv_index_car_xs.setBackgroundResource(R.drawable.index_statue_bg);
		iv_index_connect_signal.setVisibility(View.INVISIBLE);
	}
	/**
	 * Serves pages from mViewList while taking the count from CarAndAdList, so the two lists have
	 * to stay the same length.
	 */
	class IndexPageAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its own view, which instantiateItem returns.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			// Any exception from removing the page view is swallowed.
			try {
				((ViewPager) arg0).removeView(mViewList.get(arg1));
			} catch (Exception e) {
			}
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
				((ViewPager) arg0).addView(mViewList.get(arg1));
				return mViewList.get(arg1);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on a data-set change, so
			// pages are instantiated again.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return CarAndAdList == null ? 0 : CarAndAdList.size();
		}

	}
	/**
	 * Holds one page's views and handles clicks on it; position indexes both CarAndAdList and
	 * carInfoList.
	 */
	class ViewHolder implements  View.OnClickListener {
        ImageView iv_index_ad;
        TextView tv_index_car_plate;
        TextView tv_index_car_series;
        ImageView iv_index_car_pic;
        LinearLayout ll_view;
        LinearLayout ll_car;
         private String strAdUrl;
         private String strType;
         int position;

         public void onClick(View view) {
             Intent intent = new Intent();
             Bundle bundle = new Bundle();
             switch (view.getId()) {
                 case R.id.ll_view:
                     strAdUrl = CarAndAdList.get(this.position).getUrl();
                     strType = CarAndAdList.get(this.position).getType();
                     // Ad pages show a toast of the index followed by the ad URL. Car pages open
                     // the edit screen with every field taken from carInfoList at the same index,
                     // which relies on cars occupying the first indices.
                     if (strType.equals("0")) {
                         Toast.makeText(IndexActivity.this, position + strAdUrl, Toast.LENGTH_SHORT).show();
                     }else if (strType.equals("1")) {
                    	 intent.setClass(IndexActivity.this, CarEditActivity.class);
                         bundle.putString("UserCarGuid", carInfoList.get(this.position).getUserCarGuid());
                         bundle.putString("Province", carInfoList.get(this.position).getProvince());
                         bundle.putString("City", carInfoList.get(this.position).getCity());
                         bundle.putString("CarNumber", carInfoList.get(this.position).getCarNumber());
                         bundle.putString("EngineNumber", carInfoList.get(this.position).getEngineNumber());
                         bundle.putString("CarBrandName", carInfoList.get(this.position).getCarBrandName());
                         bundle.putString("CarVehicleName", carInfoList.get(this.position).getCarVehicleName());
                         bundle.putString("MachineNumber", carInfoList.get(this.position).getMachineNumber());
                         bundle.putString("SimNumber", carInfoList.get(this.position).getSimNumber());
                         bundle.putString("ImageSrc", carInfoList.get(this.position).getImageSrc());
                         bundle.putString("CarZoneSeriesGuid", carInfoList.get(this.position).getCarZoneSeriesGuid());
                         intent.putExtras(bundle);
                         startActivity(intent);
                     }
                     break;
             }
         }
     }

	/**
	 * Rebuilds the grid from initData and registers the tile click handler; tile positions 0 to 5
	 * follow the order in initData.
	 */
	private void show() {

		initData();
		adapter = new SimpleAdapter(this, data, R.layout.item_gridview,
				new String[] { "image", "name" }, new int[] { R.id.iv_gridview,
						R.id.tv_gridview });
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Each tile first requires a car number and then a device number, and shows the
				// matching toast if either is missing. Tile 0 starts the remote diagnosis, whose
				// reply is what 11 or 10.
				if (position == 0) {
					if (!StringUtil.isEmpty(carNumber)) {
						if (!StringUtil.isEmpty(carID)) {
							ZhenDuanBusByMobile(carID);
						} else {
							ToastUtil.showToast(getApplicationContext(),
									"请编辑车辆添加OBD设备编码");
						}
					} else {
						ToastUtil.showToast(getApplicationContext(), "请添加车辆信息");
					}
				} else if (position == 1) {
					if (!StringUtil.isEmpty(carNumber)) {
						if (!StringUtil.isEmpty(carID)) {
							intent.setClass(IndexActivity.this,
									GuiJiListActivity.class);
							bundle.putString("BusID", carID);
							bundle.putString("CarNumber", carNumber);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							ToastUtil.showToast(getApplicationContext(),
									"请编辑车辆添加OBD设备编码");
						}
					} else {
						ToastUtil.showToast(getApplicationContext(), "请添加车辆信息");
					}
				} else if (position == 2) {
					if (!StringUtil.isEmpty(carNumber)) {
						if (!StringUtil.isEmpty(carID)) {
		                    // Tile 2 opens the monitor only if the last status result starts with
		                    // an "OK" field and has at least two fields; an empty result splits to
		                    // [""] and shows the retry toast.
		                    String[] strs = result.split("\\|");
		                    DebugLog.e(String.valueOf(strs.length));
		                    if (strs[0].equals("OK") && strs.length >= 2) {
		                        intent.setClass(IndexActivity.this, BusMonitorActivity.class);
		                        bundle.putString("result", result);
		                        bundle.putString("CarNumber", carNumber);
		                        intent.putExtras(bundle);
		                        startActivity(intent);
		                    } else {
		                        ToastUtil.showToast(getApplicationContext(), "请求数据失败，请刷新重试");
		                    }
						} else {
							ToastUtil.showToast(getApplicationContext(),
									"请编辑车辆添加OBD设备编码");
						}
					} else {
						ToastUtil.showToast(getApplicationContext(), "请添加车辆信息");
					}
				} else if (position == 3) {
					if (!StringUtil.isEmpty(carNumber)) {
						if (!StringUtil.isEmpty(carID)) {
							// Sends "03" while defenceStatus is false and "04" while it is true; a
							// successful reply (what 7) flips the flag so the next tap sends the
							// other code.
							if (defenceStatus == false) {
								ControlBusByMobile(carID, "03");
							} else {
								ControlBusByMobile(carID, "04");
                        }
						} else {
							ToastUtil.showToast(getApplicationContext(),
									"请编辑车辆添加OBD设备编码");
						}
					} else {
						ToastUtil.showToast(getApplicationContext(), "请添加车辆信息");
					}
				} else if (position == 4) {
					if (!StringUtil.isEmpty(carNumber)) {
						if (!StringUtil.isEmpty(carID)) {
		                    intent.setClass(IndexActivity.this, JpushNotificationActivity.class);
		                    startActivity(intent);
						} else {
							ToastUtil.showToast(getApplicationContext(),
									"请编辑车辆添加OBD设备编码");
						}
					} else {
						ToastUtil.showToast(getApplicationContext(), "请添加车辆信息");
					}
				} else if (position == 5) {
					if (!StringUtil.isEmpty(carNumber)) {
						if (!StringUtil.isEmpty(carID)) {
		                    intent.setClass(IndexActivity.this, MoreActivity.class);
		                    // Passes the selected car's device number, car guid and SIM number to
		                    // the More screen.
		                    bundle.putString("BusID", carID);
		                    bundle.putString("UserCarGuid", userCarGuid);
		                    bundle.putString("SimNumber", simNumber);
		                    intent.putExtras(bundle);
		                    startActivity(intent);
						} else {
							ToastUtil.showToast(getApplicationContext(),
									"请编辑车辆添加OBD设备编码");
						}
					} else {
						ToastUtil.showToast(getApplicationContext(), "请添加车辆信息");
					}
				}
			}
		});
	}

	/**
	 * The two tile sets differ only in slot 3's label and icon, which follow defenceStatus; every
	 * other slot is the same in both.
	 */
	private void initData() {
		if (!defenceStatus) {
			img_text[0] = "一键检测";
			img_text[1] = "行车轨迹";
			img_text[2] = "车在哪儿";
			img_text[3] = "已设防";
			img_text[4] = "推送消息";
			img_text[5] = "更多";
			imgs[0] = R.drawable.index_detection;
			imgs[1] = R.drawable.index_guiji;
			imgs[2] = R.drawable.index_find_car;
			imgs[3] = R.drawable.index_shefang;
			imgs[4] = R.drawable.index_message;
			imgs[5] = R.drawable.index_more;
		} else {
			img_text[0] = "一键检测";
			img_text[1] = "行车轨迹";
			img_text[2] = "车在哪儿";
			img_text[3] = "已撤防";
			img_text[4] = "推送消息";
			img_text[5] = "更多";
			imgs[0] = R.drawable.index_detection;
			imgs[1] = R.drawable.index_guiji;
			imgs[2] = R.drawable.index_find_car;
			imgs[3] = R.drawable.index_chefang;
			imgs[4] = R.drawable.index_message;
			imgs[5] = R.drawable.index_more;
		}
		// A fresh list is created on each call, so an adapter built earlier keeps its old data and
		// the callers create a new adapter afterwards.
		data = new ArrayList<HashMap<String, Object>>();
		data.clear();
		for (int i = 0; i < img_text.length; i++) {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("image", imgs[i]);
			hm.put("name", img_text[i]);
			data.add(hm);
		}

	}
	// 远程诊断
	private void ZhenDuanBusByMobile(final String BusInfoStr) {
		// Shows the "loading" dialog and requests a diagnosis for the given device number; code
		// 200 posts what 11, any other code posts 10, and an AppException posts -1, after which
		// the handler dismisses the dialog.
		loading.setLoadText("正在加载");
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					BaseCB base = ApiUserCenter.ZhenDuanBusByMobile(
							appContext, user.getMemberGuid(), user.getToken(), BusInfoStr);
					if (base.getCode() == 200) {
						msg.what = 11;
						msg.obj = base;
					} else {
						msg.what = 10;
						msg.obj = base;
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
