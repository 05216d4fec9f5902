/*
 * Lets the user view and change a vehicle terminal's overspeed alarm: a speed threshold in KM/H,
 * where 0 cancels the alarm, and a duration in seconds. onCreate reads the bus id and parameter
 * type from the intent extras, starts a background query for the current values, and wires two
 * seek bars whose listeners keep three labels in step. The submit button sends both bar values as
 * parameter "44". Both network calls run on their own thread, show the shared loading dialog, and
 * post a Message whose what code the handler turns into seek bar updates or toasts on the main
 * thread.
 */
package com.cynoria.chebao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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

/**
 * 超速报警
 */
@SuppressLint("HandlerLeak")
public class BusSetActivity_Speeding extends Activity {
	private AppContext appContext;
	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title,tv_top_sure;
	private ImageView iv_top_back;
	private User.UserInfo user;
	private ImageButton app_title_ib;
	private TextView titleTextView;

	private DBManager mgr;

	private Car car;
	private LoadingDialog loading;

	/**
	 * Set in onDestroy and read by handler, so replies that arrive after the screen closes are
	 * ignored.
	 */
	Boolean IsDestroy = false;
String BusID="";
String BusNo="";
String BusTel="";
String MasterTel="";
String TerminalPwd=""; 
	int bus_AutoID = -1;
	/**
	 * Starting positions for the speed and time bars; nothing here changes them, so the screen
	 * opens in the cancelled state until a query reply moves the bars.
	 */
	int Value_Int=0;
	int Value2_Int=0;
	/**
	 * Bus id from the "_BusID" extra; the same value is sent with both the query and the submit.
	 */
	private String BusInfoStr;
	private String ParmType;
	
	/**
	 * Speed and time read from the bars when the button was last pressed.
	 */
	private int _value;
	private int _value2;
	private String SMSContent;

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
		setContentView(R.layout.activity_bus_set_speeding);

		// Must exist before ViewTerminalParmByMobile runs, since that method shows this dialog at
		// once.
		loading=new LoadingDialog(this);
		
		// initLoginInfo is called before getLoginInfo; user supplies the member guid and token for
		// every request.
		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();

		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		iv_top_back.setVisibility(View.VISIBLE);
		tv_top_title.setText(R.string.More_qidongchaosu);
		tv_top_sure.setText("");
		tv_top_sure.setVisibility(View.GONE);
		
		ll_top_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BusSetActivity_Speeding.this.finish();
			}
		});

	 
				// Without extras no query is made and BusInfoStr stays null.
				Bundle bundle = this.getIntent().getExtras();
				if (bundle != null) {
					BusInfoStr = bundle.getString("_BusID");
					ParmType = bundle.getString("ParmType");
					ViewTerminalParmByMobile(BusInfoStr, ParmType);
				}
			 
			((SeekBar) this.findViewById(R.id.busset_Speeding_seekBar_1))
			.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				// Speed bar: progress 0 shows the cancel texts; any other value shows the
				// threshold and builds the summary from the time bar's current progress, e.g.
				// speed 80 and time 10 give speed_info1 + 10 + speed_info2 + 80KM/H + speed_info3.
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					if (progress == 0) {
						((TextView) BusSetActivity_Speeding.this
								.findViewById(R.id.busset_Speeding_textView_1))
								.setText(BusSetActivity_Speeding.this.getString(R.string.OverspeedAlarmValueCancel));
						
						((TextView) BusSetActivity_Speeding.this.findViewById(R.id.speed_info)).setText(
								BusSetActivity_Speeding.this.getString(R.string.More_quxiaochaosu));
					} else {
						((TextView) BusSetActivity_Speeding.this
								.findViewById(R.id.busset_Speeding_textView_1))
								.setText(BusSetActivity_Speeding.this
										.getString(R.string.OverspeedAlarmValue)
										+ progress + "KM/H");
						
						((TextView) BusSetActivity_Speeding.this.findViewById(R.id.speed_info)).setText(
								BusSetActivity_Speeding.this.getString(R.string.speed_info1)+
								((SeekBar) BusSetActivity_Speeding.this.findViewById(R.id.busset_Speeding_seekBar_2))
								.getProgress()+BusSetActivity_Speeding.this.getString(R.string.speed_info2)+
								progress+"KM/H"+BusSetActivity_Speeding.this.getString(R.string.speed_info3));
					}
				}
			});

			((SeekBar) this.findViewById(R.id.busset_Speeding_seekBar_2))
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						public void onProgressChanged(SeekBar seekBar, int progress,
								boolean fromUser) {
							((TextView) BusSetActivity_Speeding.this
									.findViewById(R.id.busset_Speeding_textView_2))
									.setText(BusSetActivity_Speeding.this
											.getString(R.string.Overspeed_time)
											+ progress
											+ BusSetActivity_Speeding.this.getString(R.string.second));
						// The time bar reads the speed bar so the summary shows the cancel text
						// whenever the speed is 0, whatever the time.
						if (	((SeekBar) BusSetActivity_Speeding.this.findViewById(R.id.busset_Speeding_seekBar_1)).getProgress() == 0) {
							
							((TextView) BusSetActivity_Speeding.this.findViewById(R.id.speed_info)).setText(
									BusSetActivity_Speeding.this.getString(R.string.More_quxiaochaosu));
						
						}else{
							((TextView) BusSetActivity_Speeding.this.findViewById(R.id.speed_info)).setText(
									BusSetActivity_Speeding.this.getString(R.string.speed_info1)+
									progress+BusSetActivity_Speeding.this.getString(R.string.speed_info2)+
									((SeekBar) BusSetActivity_Speeding.this.findViewById(R.id.busset_Speeding_seekBar_1))
									.getProgress()
									+"KM/H"+BusSetActivity_Speeding.this.getString(R.string.speed_info3));
						}
									
									
						}
					});
			((SeekBar) this.findViewById(R.id.busset_Speeding_seekBar_1)).setProgress(Value_Int );
			((SeekBar) this.findViewById(R.id.busset_Speeding_seekBar_2)).setProgress(Value2_Int);
			((TextView) findViewById(R.id.busset_Speeding_textView_2)).setText(
					BusSetActivity_Speeding.this
					.getString(R.string.Overspeed_time)+Value2_Int+
					BusSetActivity_Speeding.this
					.getString(R.string.second));
		
			// Writes the labels directly for the starting values, since a seek bar set to the
			// progress it already has (0 here) does not call its listener; the branching matches
			// the speed bar's listener.
			if(	Value_Int == 0){

				((TextView) findViewById(R.id.busset_Speeding_textView_1)).setText(
						BusSetActivity_Speeding.this.getString(R.string.OverspeedAlarmValueCancel));
				
				((TextView) findViewById(R.id.speed_info)).setText(
						BusSetActivity_Speeding.this.getString(R.string.More_quxiaochaosu));
			
			}else{
				((TextView) findViewById(R.id.busset_Speeding_textView_1)).setText(
						BusSetActivity_Speeding.this.getString(R.string.OverspeedAlarmValue)
						+Value_Int+"KM/H");
				((TextView) findViewById(R.id.speed_info)).setText(
						BusSetActivity_Speeding.this.getString(R.string.speed_info1)+
						Value2_Int+BusSetActivity_Speeding.this.getString(R.string.speed_info2)+
						Value_Int+"KM/H"+BusSetActivity_Speeding.this.getString(R.string.speed_info3));
			}
			
			((Button)  this
					.findViewById(R.id.busset_Speeding_Button))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Stores status code 50011 under "setstatus" in the "SET_NOW"
							// preferences with commit(), which writes synchronously, before the
							// request starts.
							SharedPreferences sp = getSharedPreferences(		"SET_NOW", Context.MODE_PRIVATE);
							sp.edit().putInt("setstatus",50011).commit();
							// Reads the bars at click time, not Value_Int, so the values sent are
							// whatever the user last chose or the query last set.
							_value = ((SeekBar) BusSetActivity_Speeding.this.findViewById(R.id.busset_Speeding_seekBar_1))
									.getProgress();
							_value2 = ((SeekBar) BusSetActivity_Speeding.this.findViewById(R.id.busset_Speeding_seekBar_2)).getProgress();

							// SMSContent has the form password#SO*speed*time#; e.g. speed 80 and
							// time 10 give TerminalPwd + "#SO*80*10#".
							SMSContent = TerminalPwd + "#SO*" + _value + "*" + _value2 + "#";
							// Parameter "44" carries "speed,time", e.g. "80,10"; a speed of 0 is
							// sent as is, matching the cancel label.
							SetTerminalParmByMobile(BusInfoStr, "44",_value+","+_value2);
							
						}
					});
	 
	}

	// 获取车辆参数设置
	public void ViewTerminalParmByMobile(final String _BusID,
			final String ParmByte) {
		// Runs on the UI thread; the dialog stays up until the handler dismisses it.
		loading.setLoadText("正在加载");
		loading.show();
		// The API call runs off the main thread; its result reaches the UI only through handler.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					BaseCB base = ApiUserCenter.ViewTerminalParmByMobile(
							appContext, user.getMemberGuid(), user.getToken(),
							_BusID, ParmByte);

					// Code 200 maps to what 7, any other code to 6; an AppException maps to -1,
					// which the handler answers only by dismissing the dialog.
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

	// 设置车辆参数
	public void SetTerminalParmByMobile(final String _BusID,
			final String ParmByte, final String ParmContent) {
		// Same thread-and-message pattern as the query, with what 5 for code 200, 4 for other
		// codes and -1 for an AppException.
		loading.setLoadText("正在提交");
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					BaseCB base = ApiUserCenter.SetTerminalParmByMobile(
							appContext, user.getMemberGuid(), user.getToken(),
							_BusID, ParmByte, ParmContent);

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
	 * Created during field initialisation on the thread that constructs the activity, so with no
	 * Looper argument it binds to that thread's Looper and handleMessage runs on the UI thread.
	 */
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Returns before dismissing the dialog, so nothing touches the views of a closed
			// screen.
			if (IsDestroy) {
				return;
			}
			if (loading != null){
				loading.dismiss();
			}
			if (msg.what == 7) {
				// 查询成功，结果格式为 ...|...|...|速度,时间
				BaseCB base = (BaseCB) msg.obj;
				if (base.getCode() == 200) {
					ToastUtil.showToast(BusSetActivity_Speeding.this.getBaseContext(),
							base.getMsg());
				 
					// Only a result containing "OK" that splits on | into exactly four parts is
					// applied; e.g. "OK|a|b|80,10" puts 80 on the speed bar and 10 on the time
					// bar, and those setProgress calls refresh the labels through the listeners.
					String result= base.getResult().toString();

					if (result.contains("OK")) {
						String[] strs = result.split("\\|");
				 
						
						if (strs.length == 4) {
						// The fourth part must hold at least two comma-separated integers;
						// otherwise the index or parseInt throws.
						String [] v=	strs[3].split(",");
						int iValue=	Integer.parseInt(v[0]);
						int iValue2=	Integer.parseInt(v[1]);
						((SeekBar) BusSetActivity_Speeding.this.findViewById(R.id.busset_Speeding_seekBar_1))
						.setProgress(iValue);
						((SeekBar) BusSetActivity_Speeding.this.findViewById(R.id.busset_Speeding_seekBar_2))
						.setProgress(iValue2);
						}  
					}

				}
			}else
			if (msg.what==6) {
				// 查询失败
				BaseCB base = (BaseCB) msg.obj;
				
				ToastUtil.showToast(BusSetActivity_Speeding.this.getBaseContext(),
						base.getMsg());
			}else
			if (msg.what == 5) {
				// 提交请求操作成功！
				BaseCB base = (BaseCB) msg.obj;
				if (base.getCode() == 200) {
					ToastUtil.showToast(BusSetActivity_Speeding.this.getBaseContext(),
							base.getMsg());
				 
				}
			}else
			if (msg.what == 4) {
				// 提交请求操作失败！
				BaseCB base = (BaseCB) msg.obj;
				ToastUtil.showToast(BusSetActivity_Speeding.this.getBaseContext(),
						base.getMsg());
			}
			
		}
	};
}
