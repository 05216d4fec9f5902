/*
 * Lets the user set one terminal sensitivity level from 1 to 10 with a seek bar whose progress 0
 * to 9 stands for level progress + 1. Extras supply the bus id, the starting level and TypeNum;
 * TypeNum 0 shows the level itself, any other value shows a speed of (11 - level) * 15 KM/H, and
 * the explanatory text is picked from the bus id's leading digits. The button sends the level as
 * parameter "36" for TypeNum 1 or "35" otherwise, through a background thread whose result the
 * handler shows as a toast.
 */
package com.cynoria.chebao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.BaseCB;
import com.cynoria.chebao.entity.Car;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

@SuppressLint("HandlerLeak")
public class BusSetActivity_zdbjlmd extends Activity {
	private AppContext appContext;
	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title,tv_top_sure;
	private User.UserInfo user;
	private DBManager mgr;
	private Car car;
	private LoadingDialog loading;
	/**
	 * Set in onDestroy so the handler drops replies that arrive after the screen closes.
	 */
	private Boolean IsDestroy = false;
	/**
	 * Default level, kept only when the intent has no extras; with extras a missing "value" reads
	 * as 0 and is then raised to 1.
	 */
	private int Value_Int=5;
	private String BusInfoStr;
	  
	private int _value;
	private String SMSContent;
	/**
	 * 0 picks the level display and parameter "35"; 1 picks the speed display and "36".
	 */
	private int TypeNum = 0;	
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		IsDestroy = true;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_set_zdbjlmd);
		loading=new LoadingDialog(this);
		
		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();

		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_sure.setText("");
		ll_top_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BusSetActivity_zdbjlmd.this.finish();
			}
		});
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			BusInfoStr = bundle.getString("_BusID");
			Value_Int = bundle.getInt("value");
			TypeNum = bundle.getInt("TypeNum");
		}
		// Clamps the level to 1..10 so the bar position Value_Int - 1 stays within 0..9 and the
		// speed display stays between 15 and 150 KM/H.
		if (Value_Int < 1)
		{
			Value_Int=1;
		}else if (Value_Int > 10){
			Value_Int=10;
		}
 
		// The labels are written here before the bar is positioned, because for level 1 the bar
		// stays at progress 0 and its listener is not called.
		if (TypeNum == 0){
			tv_top_title.setText(R.string.More_zhengdonglingmindu);
			((TextView) BusSetActivity_zdbjlmd.this.findViewById(R.id.busset_zdbjlmd_textView_1)).setText(
					BusSetActivity_zdbjlmd.this.getString(R.string.More_zhengdonglingmindu)+"："+Value_Int);
			// BusInfoStr must be non-null and at least two characters long here (three for the
			// "885" test below), or substring throws.
			if (BusInfoStr.substring(0, 2).equals("88")) {
				((TextView) BusSetActivity_zdbjlmd.this.findViewById(R.id.busset_zdbjlmd_textView_2))
				.setText(BusSetActivity_zdbjlmd.this.getString(R.string.counttenvalue));
			}else{
				((TextView) BusSetActivity_zdbjlmd.this.findViewById(R.id.busset_zdbjlmd_textView_2))
				.setText(BusSetActivity_zdbjlmd.this.getString(R.string.counttenvalue_notobd));
			}
		}else{
			// Speed display: level 1 gives 150 KM/H, level 3 gives (11 - 3) * 15 = 120 KM/H and
			// level 10 gives 15 KM/H.
			tv_top_title.setText(R.string.More_pengzhuanglingmindu);
			((TextView) BusSetActivity_zdbjlmd.this.findViewById(R.id.busset_zdbjlmd_textView_1)).setText(
					BusSetActivity_zdbjlmd.this.getString(R.string.More_pengzhuanglingmindu)+"："+(11-Value_Int)*15+"KM/H");
			// Ids beginning with "885" or "1" get the 885 wording; all others get the general one.
			if (BusInfoStr.substring(0, 3).equals("885") || BusInfoStr.substring(0, 1).equals("1")){
				((TextView) BusSetActivity_zdbjlmd.this.findViewById(R.id.busset_zdbjlmd_textView_2)).setText(
						BusSetActivity_zdbjlmd.this.getString(R.string.WhenTheSpeedIsMoreThan)+
						(11-Value_Int)*15+BusSetActivity_zdbjlmd.this.getString(R.string.ViolentCollisionsDelayAfter)+
						BusSetActivity_zdbjlmd.this.getString(R.string.WillProduceACollisionAlarm885));
			}else{
				((TextView) BusSetActivity_zdbjlmd.this.findViewById(R.id.busset_zdbjlmd_textView_2)).setText(
						BusSetActivity_zdbjlmd.this.getString(R.string.WhenTheSpeedIsMoreThan)+
						(11-Value_Int)*15+BusSetActivity_zdbjlmd.this.getString(R.string.ViolentCollisionsDelayAfter)+
						BusSetActivity_zdbjlmd.this.getString(R.string.WillProduceACollisionAlarm));
			}
		}
		
		
		((SeekBar) this.findViewById(R.id.busset_zdbjlmd_seekBar))
		.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Recomputes the labels from progress + 1 with the same formulas used in onCreate; in
			// the level mode only the first label changes.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (TypeNum == 0){
					((TextView) BusSetActivity_zdbjlmd.this
							.findViewById(R.id.busset_zdbjlmd_textView_1))
							.setText(BusSetActivity_zdbjlmd.this
									.getString(R.string.More_zhengdonglingmindu)+"："
									+(progress+1));
				}else{
					((TextView) BusSetActivity_zdbjlmd.this
							.findViewById(R.id.busset_zdbjlmd_textView_1))
							.setText(BusSetActivity_zdbjlmd.this
									.getString(R.string.More_pengzhuanglingmindu)+"："
									+(11-(progress+1))*15+"KM/H");
					if (BusInfoStr.substring(0, 3).equals("885") || BusInfoStr.substring(0, 1).equals("1")){
						((TextView) BusSetActivity_zdbjlmd.this.findViewById(R.id.busset_zdbjlmd_textView_2)).setText(
								BusSetActivity_zdbjlmd.this.getString(R.string.WhenTheSpeedIsMoreThan)+
								(11-(progress+1))*15+BusSetActivity_zdbjlmd.this.getString(R.string.ViolentCollisionsDelayAfter)+
								BusSetActivity_zdbjlmd.this.getString(R.string.WillProduceACollisionAlarm885));
					}else{
						((TextView) BusSetActivity_zdbjlmd.this.findViewById(R.id.busset_zdbjlmd_textView_2)).setText(
								BusSetActivity_zdbjlmd.this.getString(R.string.WhenTheSpeedIsMoreThan)+
								(11-(progress+1))*15+BusSetActivity_zdbjlmd.this.getString(R.string.ViolentCollisionsDelayAfter)+
								BusSetActivity_zdbjlmd.this.getString(R.string.WillProduceACollisionAlarm));
					}
				}
			}
		});
		((SeekBar) this.findViewById(R.id.busset_zdbjlmd_seekBar)).setProgress(	Value_Int -1 );
		((Button) this.findViewById(R.id.busset_zdbjlmd_Button))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						_value =((SeekBar) BusSetActivity_zdbjlmd.this
										.findViewById(R.id.busset_zdbjlmd_seekBar)).getProgress();
						// Converts the 0..9 progress back to level 1..10, e.g. progress 2 sends
						// "3".
						_value = _value + 1;
						// Only TypeNum 1 sends "36"; every other value, including 0, sends "35".
						if (TypeNum == 1){
							SetTerminalParmByMobile(BusInfoStr, "36", _value+"");
						}else{
							SetTerminalParmByMobile(BusInfoStr, "35", _value+"");
						}
					}
				});

	}
	
	// 设置车辆参数
		public void SetTerminalParmByMobile(final String _BusID,
				final String ParmByte, final String ParmContent) {
			// Shows the dialog on the UI thread before the request thread starts; the handler
			// dismisses it.
			loading.setLoadText("正在提交");
			loading.show();
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						BaseCB base = ApiUserCenter.SetTerminalParmByMobile(
								appContext, user.getMemberGuid(), user.getToken(),
								_BusID, ParmByte, ParmContent);

						// Code 200 becomes what 5, any other code 4, and an AppException -1, which
						// only closes the dialog.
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
		 * Bound to the Looper of the thread that builds the activity, so the toasts run on the UI
		 * thread.
		 */
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Skips even the dialog dismissal once the screen is destroyed.
				if (IsDestroy) {
					return;
				}
				if (loading != null){
					loading.dismiss();
				}

				 
				if (msg.what == 5) {
					// 提交请求操作成功！
					BaseCB base = (BaseCB) msg.obj;
					if (base.getCode() == 200) {
						ToastUtil.showToast(BusSetActivity_zdbjlmd.this.getBaseContext(),
								base.getMsg());
					 
					}
				}else
				if(msg.what == 4) {
					// 提交请求操作失败！
					BaseCB base = (BaseCB) msg.obj;
					ToastUtil.showToast(BusSetActivity_zdbjlmd.this.getBaseContext(),
							base.getMsg());
				}
			}
		};
}
