package com.cynoria.chebao.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeRadioButton;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.sharesdk.framework.ShareSDK;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.AppManager;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.core.UpdateManager;
import com.cynoria.chebao.core.Utils;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.EnDeUtil;
import com.cynoria.chebao.util.SharedPreferencesUtil;
import com.cynoria.chebao.util.StringUtil;
import com.syvalio.chebao.IatActivity;
import com.syvalio.chebao.KqwWake;

import io.jchat.android.activity.MainActivity;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CBMainActivity extends TabActivity  implements CompoundButton.OnCheckedChangeListener,AMapLocationListener{

	
	private PopupWindow popupWindow;
	private TabHost tabHost;
	private RadioButton rbHome,rbDiscover,rbYY;
	private BGABadgeRadioButton rbFriend,rbMy;
	private Intent intentHome,intentFriend,intentYY,intentDiscover,intentMy;
	private AppContext appContext;
	private User.UserInfo user; 
	private Resources res;
	private ImageButton ib_yy;
	private String strIsTodaySign;
	private int ID_DOWN = 1;
	private long exitTime = 0;
	private String whichTab;
	
	private DBManager mgr;

	/**
	 * 唤醒词
	 */
	@SuppressWarnings("unused")
	private KqwWake kqwWake;

	private int num;

	private boolean backMerchant = false;

	/**
	 * 声明AMapLocationClient类对象
	 */
	private AMapLocationClient locationClient = null;

	/**
	 * 声明AMapLocationClientOption对象
	 */
	private AMapLocationClientOption locationOption = null;
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cb_main);
        ShareSDK.initSDK(this);
        
		appContext = (AppContext)getApplication();
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		res = this.getResources();
		
		//自动检查APP更新
		UpdateManager.getUpdateManager().checkAppUpdate(appContext,CBMainActivity.this,false);
		intentHome = new Intent(this, IndexActivity.class);
		intentFriend= new Intent(this, MainActivity.class);
		intentYY = new Intent(this,IatActivity.class);
		intentDiscover = new Intent(this, DiscoveryActivity.class);
		intentMy = new Intent(this, MyActivity.class);
		ib_yy = (ImageButton)findViewById(R.id.ib_yy);
		
		InitialRadios();
		InitialTab();
		InitialSelectedTab();
		
		
		// 初始化定位
				locationClient = new AMapLocationClient(getApplicationContext());
				//初始化AMapLocationClientOption对象
				locationOption = new AMapLocationClientOption();
				//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
				locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
				// 设置定位回调监听  
				locationClient.setLocationListener(this);
				//获取一次定位结果：
				//该方法默认为false。
				locationOption.setOnceLocation(true);
				//设置是否返回地址信息
				locationOption.setNeedAddress(true);
				
				//给定位客户端对象设置定位参数
				locationClient.setLocationOption(locationOption);
				// 开启定位  
				locationClient.startLocation();
				
				
				mgr = new DBManager(CBMainActivity.this);
				try {
					get_WakeSet();
				} catch (Exception e) {
				}
	}
	
	/**
	 * 初始化底部Radio
	 */
	private void InitialRadios() {
		rbHome = (RadioButton) findViewById(R.id.TabHome);
		rbHome.setOnCheckedChangeListener(this);
		
		
		rbFriend = (BGABadgeRadioButton) findViewById(R.id.TabFriend);
		rbFriend.setOnCheckedChangeListener(this);

		rbDiscover = (RadioButton) findViewById(R.id.TabDiscover);
		rbDiscover.setOnCheckedChangeListener(this);
		
		rbMy = (BGABadgeRadioButton) findViewById(R.id.TabMy);
		rbMy.setOnCheckedChangeListener(this);
		
		rbYY = (RadioButton) findViewById(R.id.TabYY);
		rbYY.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CBMainActivity.this, IatActivity.class);
				startActivity(intent);
			}
		});
		
		ib_yy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CBMainActivity.this, IatActivity.class);
				startActivity(intent);
			}
		});
		initSign();
	}

	/**
	 * 初始化底部Tab
	 */
	private void InitialTab() {
		tabHost = getTabHost();

		tabHost.addTab(buildTabSpec("home", R.string.app_name,
				R.drawable.ic_launcher, intentHome));
		tabHost.addTab(buildTabSpec("friend", R.string.app_name,
		 		R.drawable.ic_launcher, intentFriend));
		tabHost.addTab(buildTabSpec("yy", R.string.app_name,
				R.drawable.ic_launcher, intentYY));
		tabHost.addTab(buildTabSpec("discover", R.string.app_name,R.drawable.ic_launcher, intentDiscover));
		tabHost.addTab(buildTabSpec("my", R.string.app_name,R.drawable.ic_launcher, intentMy));
	}
	
/**
	 * 初始化当前Tab
	 */
	private void InitialSelectedTab(){
		int tt= getIntent().getIntExtra("type", 0);
		if(tt == 1){
			appContext.iType = 1;
		}else if(tt == 2){
			appContext.iType = 2;
		}
		
		if (appContext.iType == 3) {
			whichTab = "my";
			rbMy.setChecked(true);
			checkMy();
		} else if (appContext.iType == 1) {
			whichTab = "friend";
			rbFriend.setChecked(true);
			checkFriend();
		} else if (appContext.iType == 2) {
			whichTab = "discover";
			rbDiscover.setChecked(true);
			checkDiscover();
		}else if (appContext.iType == 4) {
			whichTab = "yy";
			rbYY.setChecked(true);
			checkYY();
		} else if (appContext.iType == 0) {
			whichTab = "home";
			rbHome.setChecked(true);
			checkHome();
		}
	}
	
	

	/**
	 * 构建TabSpec
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return tabHost.newTabSpec(tag).setIndicator(getString(resLabel),
				getResources().getDrawable(resIcon)).setContent(content);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.TabHome:
				whichTab = "home";
				tabHost.setCurrentTabByTag("home");
				appContext.iType = 0;
				checkHome();
				break;
			case R.id.TabDiscover:
				checkDiscover();
				whichTab = "discover";
				tabHost.setCurrentTabByTag("discover");
				appContext.iType = 2;
				break;
			case R.id.TabFriend:
				checkFriend();
				whichTab = "friend";
				tabHost.setCurrentTabByTag("friend");
				appContext.iType = 1;
				break;
			case R.id.TabMy:
				checkMy();
				whichTab = "my";
				tabHost.setCurrentTabByTag("my");
				appContext.iType = 3;
				break;
			case R.id.TabYY:
				checkYY();
				whichTab = "yy";
				tabHost.setCurrentTabByTag("yy");
				appContext.iType = 4;
				break;
			}
		}		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				exitApp();
			}
			return true;
		}		

		return super.dispatchKeyEvent(event);
	}


	/**
	 * 退出应用程序
	 */
	private void exitApp() {
		
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			//防误触
			Toast.makeText(CBMainActivity.this, "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();			
			
			appContext.iType = 0;
		} else {
			AppManager.getAppManager().AppExit(CBMainActivity.this);
		}
	}

	 @Override
	protected void onStart() {
		 super.onStart();
		 DebugLog.e("start onStart~~~");
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		   
		if (appContext.iType == 3) {
			whichTab = "my";
			rbMy.setChecked(true);
			checkMy();
		} else if (appContext.iType == 2) {
			whichTab = "discover";
			rbDiscover.setChecked(true);
			checkDiscover();
		}else if (appContext.iType == 1) {
			whichTab = "friend";
			rbFriend.setChecked(true);
			checkFriend();
		}else if (appContext.iType == 4) {
			whichTab = "yy";
			rbYY.setChecked(true);
			checkYY();
		}  else if (appContext.iType == 0) {
			whichTab = "home";
			rbHome.setChecked(true);
			checkHome();
		}
		DebugLog.e("start onRestart~~~");
	}
	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.e("start onResume~~~");
		
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		
		initSign();
	}
	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.e("start onPause~~~");
	}
	 @Override
	protected void onStop() {
		super.onStop();
		DebugLog.e("start onStop~~~");
	}
	 @Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.e("start onDestroy~~~");
		if(null != locationClient){
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }		
	}
	 @Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			appContext.iType = intent.getIntExtra("type", 0);
			DebugLog.e(appContext.iType + "");
			if (appContext.iType == 3) {
				whichTab = "my";
				rbMy.setChecked(true);
				tabHost.setCurrentTabByTag("my");
				checkMy();
			} else if (appContext.iType == 2) {
				whichTab = "discover";
				rbDiscover.setChecked(true);
				tabHost.setCurrentTabByTag("discover");
				checkDiscover();
			}else if (appContext.iType == 4) {
				whichTab = "yy";
				rbYY.setChecked(true);
				tabHost.setCurrentTabByTag("yy");
				checkYY();
			} else if (appContext.iType == 1) {
				
				whichTab = "friend";
				rbFriend.setChecked(true);
				tabHost.setCurrentTabByTag("friend");
				checkFriend();
			}else if (appContext.iType == 0) {
				whichTab = "home";
				rbHome.setChecked(true);
				tabHost.setCurrentTabByTag("home");
				checkHome();
			}
			DebugLog.e("start onNewIntent~~~");
		}
	public void checkHome() {
		rbHome.setTextColor(Color.parseColor("#4e9dc8"));
		rbFriend.setTextColor(Color.parseColor("#525254"));
		rbDiscover.setTextColor(Color.parseColor("#525254"));
		rbMy.setTextColor(Color.parseColor("#525254"));
	}
	public void checkYY(){
		rbHome.setTextColor(Color.parseColor("#525254"));
		rbFriend.setTextColor(Color.parseColor("#525254"));
		rbDiscover.setTextColor(Color.parseColor("#525254"));
		rbMy.setTextColor(Color.parseColor("#525254"));
	}
	public void checkDiscover() {
		rbDiscover.setTextColor(Color.parseColor("#4e9dc8"));
		rbFriend.setTextColor(Color.parseColor("#525254"));	
		rbMy.setTextColor(Color.parseColor("#525254"));
		rbHome.setTextColor(Color.parseColor("#525254"));
	}
	public void checkFriend() {
		rbFriend.setTextColor(Color.parseColor("#4e9dc8"));
		rbMy.setTextColor(Color.parseColor("#525254"));
		rbDiscover.setTextColor(Color.parseColor("#525254"));		
		rbHome.setTextColor(Color.parseColor("#525254"));
	}
	
	
	public void checkMy() {
		rbMy.setTextColor(Color.parseColor("#4e9dc8"));
		rbFriend.setTextColor(Color.parseColor("#525254"));
		rbDiscover.setTextColor(Color.parseColor("#525254"));		
		rbHome.setTextColor(Color.parseColor("#525254"));
	}
	

	/**
	 * 聊天数量数字
	 */
	public void initSign() {		
		int numAdmin = 0;
		appContext.initLoginInfo();
		if (appContext.isLogin()) {// 已登录应用账号
			num=0;
			
			// 获取当前所有会话列表
			List<Conversation> mDatas = JMessageClient.getConversationList();
			if(mDatas!=null){
				for (Conversation conversation : mDatas) {
					if(!conversation.getTargetId().equals("admin")){
						num +=conversation.getUnReadMsgCnt();
					}else{
						numAdmin = conversation.getUnReadMsgCnt();
					}
				}
			}else{
				
				appContext.Logout();
			}
			
		} else {//未登录应用账号
			UserInfo info = JMessageClient.getMyInfo();
			if (info != null) {// 已登录聊天账号
				JMessageClient.logout();
			}
			num = 0;
		}
		DebugLog.e(num+" 消息");
		if (num == 0) {
			if (numAdmin == 0) {
				rbFriend.hiddenBadge();
			} else {
				rbFriend.showTextBadge("");
			}
		} else {
			rbFriend.showTextBadge(num+"");
		}
	}
	
		/**
		 * 处理定位后的数据
		 */
		Handler mHandler = new Handler(){

			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case 1:
					AMapLocation loc = (AMapLocation) msg.obj;
					if(!StringUtil.isEmpty(loc.getCity())){
						String cityName = loc.getCity();
						
						changeUserLocation(EnDeUtil.encodeBase64(cityName.getBytes()));
					}
					// 定位成功回调信息
					Utils.getLocationStr(loc);
					break;
				}
			}		
		};
		
		@Override
		public void onLocationChanged(AMapLocation loc) {
			if(loc != null){
				String cityName = loc.getCity();
			SharedPreferencesUtil.setParam(this, "position", "latitue",String.valueOf(loc.getLatitude()));
			SharedPreferencesUtil.setParam(this, "position", "latitue",String.valueOf(loc.getLatitude()));
			SharedPreferencesUtil.setParam(this, "position", "longitude",String.valueOf(loc.getLongitude()));
			SharedPreferencesUtil.setParam(this, "position", "Province",loc.getProvince()==null?"":loc.getProvince());
			SharedPreferencesUtil.setParam(this, "position", "City",cityName==null?"":cityName);
			SharedPreferencesUtil.setParam(this, "position", "Address",cityName==null?"":loc.getAddress());
			Message msg = mHandler.obtainMessage();
			msg.obj = loc;
			msg.what = 1;
			mHandler.sendMessage(msg);
			}
		}
		
		
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 3 && msg.obj != null) {
					Base base = (Base) msg.obj;
					
				} else if (msg.what == 4 && msg.obj != null) {
					Base base = (Base) msg.obj;
					
				} else if (msg.what == -1 && msg.obj != null) {
					((AppException) msg.obj).makeToast(CBMainActivity.this);
				}

			}
		};
		
		final Handler handlerwake = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 3 && msg.obj != null) {
					try {
						JSONObject base = (JSONObject) msg.obj;
						if (base.has("wakeUpLevel")) {
							String wakelevel = base.getString("wakeUpLevel").toString();
							if (!wakelevel.equals("null") && !wakelevel.isEmpty()) {
								AppContext.wakeUpLevel = wakelevel;
							}
						}
						if (base.has("wakeDiscriminateLevel")) {
							String wakeDiscriminate = base.getString("wakeDiscriminateLevel").toString();
							if (!wakeDiscriminate.equals("null") && !wakeDiscriminate.isEmpty()) {
								AppContext.wakeDiscriminateLevel = wakeDiscriminate;
							}
						}
					
					} catch (Exception e) {
						
					}
				} else if (msg.what == 4 && msg.obj != null) {
					Base base = (Base) msg.obj;
					
				} else if (msg.what == -1 && msg.obj != null) {
					((AppException) msg.obj).makeToast(CBMainActivity.this);
				}
			}
		};

		/*  
	 * 获取唤醒设置  
	 */  
		private void get_WakeSet() {
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						String mobileType = Build.MODEL;
						String OSVersion = Build.VERSION.RELEASE;
						String Imei = appContext.getMobileIMEI();
						String base = ApiUserCenter.Get_WakeSet(appContext,user.getMemberGuid(),mobileType,OSVersion,Imei);
						JSONObject code = new JSONObject(base);
						if (code.get("code").toString().equals("200")) {
							JSONObject rul = new JSONObject(code.get("result").toString());
							msg.what = 3;
							msg.obj = rul;
						} else {
							msg.what = 4;
							msg.obj = base;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
					handlerwake.sendMessage(msg);
				};
			}.start();
		}
		
		
		/**
		 * 更新地理位置
		 * @param cityName
		 */
		private void changeUserLocation(final String cityName) {
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						Base base = ApiUserCenter.changeUserLocation(appContext, user.getMemberGuid(), user.getToken(), cityName, JPushInterface.getRegistrationID(CBMainActivity.this));
						if (base.getCode()==200) {
							msg.what = 3;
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
				};
			}.start();
		}
		
 
		
}
