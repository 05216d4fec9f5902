/*
 * Shows a menu of settings for one vehicle terminal and either opens a sub-screen for a parameter
 * type or runs a read or write against ApiUserCenter. The bus id, user-car guid and SIM number
 * come from the launching Intent, and the logged-in user supplies member guid and token for every
 * request. Each of the four request methods shows the loading dialog, calls the API on a new
 * thread and posts a Message to the main-thread handler, with a success code, a failure code, or
 * -1 on AppException. The handler dismisses the dialog and, by code, shows a toast, opens a
 * follow-up screen, or shows a three-button MessageBox whose choice sends a write. ParmByte and
 * notifyType record which read was started, so the handler can read the reply.
 */
package com.cynoria.chebao.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.BaseCB;
import com.cynoria.chebao.entity.BaseV;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.ImgTextImg_btn_for_more_fargment;
import com.cynoria.chebao.widget.LoadingDialog;
import com.cynoria.uuzodll.MessageBox;

/**
 * 更多
 *
 */
public class MoreActivity extends BaseActivity {
	/**
	 * Set by the click listener just before ViewTerminalParmByMobile, to 35, 36, 37 or 56, and
	 * read by the handler when the code 5 reply arrives. A second read started before the first
	 * reply changes what the first reply is taken for.
	 */
	protected int ParmByte = 0;
	private ImgTextImg_btn_for_more_fargment more_set_friend_phone_number_1;
	private ImgTextImg_btn_for_more_fargment more_set_friend_phone_number_2;
	private ImgTextImg_btn_for_more_fargment more_set_friend_phone_number_3;
	private TextView more_cancel_friend_phone_number_1;
	private TextView more_cancel_friend_phone_number_2;
	private TextView more_cancel_friend_phone_number_3;
	private ImgTextImg_btn_for_more_fargment more_collide_count;
	private ImgTextImg_btn_for_more_fargment more_overspeed_warn;
	private TextView more_cancel_overspeed_warn;
	private ImgTextImg_btn_for_more_fargment more_warning_count;
	private ImgTextImg_btn_for_more_fargment more_car_licheng;
	private ImgTextImg_btn_for_more_fargment more_car_pailiang;
	private ImgTextImg_btn_for_more_fargment more_pay;
	private ImgTextImg_btn_for_more_fargment more_safesostel;
	private ImgTextImg_btn_for_more_fargment more_4ssostel;
	
	private TextView more_on_off_warn;
	private TextView more_kaiqizidongzhenduantuisong;
	private TextView more_kaiqituisongbaojing;
	private TextView more_xihuohoushebeizhuangtai;
	private ImgTextImg_btn_for_more_fargment more_pay_flow;
	private ImgTextImg_btn_for_more_fargment more_lishiguijichaxun;		// 历史轨迹查询
	private ImgTextImg_btn_for_more_fargment more_query_phone_bill;
	
	/**
	 * Value of the "BusID" extra, passed as the bus id to every request and every sub-screen this
	 * activity opens.
	 */
	private String BusInfoStr;
	private int bus_AutoID;
	private String userCarGuid;
	private String simNumber;
	private ImageView iv_top_back;
	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	private TextView tv_top_title;
	private TextView tv_top_sure;
	private LoadingDialog loading;
	private AppContext appContext;
	private User.UserInfo user;
	/**
	 * Set to 1 or 2 just before getUserCarNotifySet; the handler's code 3 and code 2 branches test
	 * it against 2 to pick the prompt text, and send it back as a string in userCarNotifySet.
	 */
	public int notifyType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_more);
		
		this.loading = new LoadingDialog(MoreActivity.this); 
		// initLoginInfo runs before getLoginInfo, so user is loaded before any click can start a
		// request that reads its member guid and token.
		this.appContext = (AppContext) getApplication();
		this.appContext.initLoginInfo();
		this.user = this.appContext.getLoginInfo();
		this.init();
	}
	private void init(){
		this.ll_top_back = (LinearLayout)findViewById(R.id.ll_top_back);
		this.ll_top_sure = (LinearLayout)findViewById(R.id.ll_top_sure);
		this.tv_top_title = (TextView)findViewById(R.id.tv_top_title);
		this.tv_top_sure = (TextView)findViewById(R.id.tv_top_sure);
		this.iv_top_back = (ImageView)findViewById(R.id.iv_top_back);
		// The shared top bar is set up for this screen: back arrow shown, title set, confirm
		// button emptied and hidden.
		this.iv_top_back.setVisibility(View.VISIBLE);
		this.tv_top_title.setText("更多");
		this.tv_top_sure.setText("");
		this.tv_top_sure.setVisibility(View.GONE);
		// Missing extras leave these fields null, and they are passed on unchanged to requests and
		// sub-screens.
		this.BusInfoStr = this.getIntent().getStringExtra("BusID");
		this.userCarGuid = this.getIntent().getStringExtra("UserCarGuid");
		this.simNumber = this.getIntent().getStringExtra("SimNumber");
		
		this.more_set_friend_phone_number_1=(ImgTextImg_btn_for_more_fargment)findViewById(R.id.more_set_friend_phone_number_1);
		this.more_set_friend_phone_number_2=(ImgTextImg_btn_for_more_fargment)findViewById(R.id.more_set_friend_phone_number_2);
		this.more_set_friend_phone_number_3=(ImgTextImg_btn_for_more_fargment)findViewById(R.id.more_set_friend_phone_number_3);
		this.more_collide_count=(ImgTextImg_btn_for_more_fargment)findViewById(R.id.more_collide_count);
		this.more_overspeed_warn=(ImgTextImg_btn_for_more_fargment)findViewById(R.id.more_overspeed_warn);
		this.more_warning_count=(ImgTextImg_btn_for_more_fargment)findViewById(R.id.more_warning_count);
		this.more_car_licheng=(ImgTextImg_btn_for_more_fargment)findViewById(R.id.more_car_licheng);
		this.more_car_pailiang=(ImgTextImg_btn_for_more_fargment)findViewById(R.id.more_car_pailiang);
		
		this.more_cancel_friend_phone_number_1 =(TextView)findViewById(R.id.more_cancel_friend_phone_number_1);
		this.more_cancel_friend_phone_number_2 =(TextView)findViewById(R.id.more_cancel_friend_phone_number_2);
		this.more_cancel_friend_phone_number_3 =(TextView)findViewById(R.id.more_cancel_friend_phone_number_3);
		this.more_on_off_warn =(TextView)findViewById(R.id.more_on_off_warn);
		this.more_kaiqizidongzhenduantuisong =(TextView)findViewById(R.id.more_kaiqizidongzhenduantuisong);
		this.more_kaiqituisongbaojing =(TextView)findViewById(R.id.more_kaiqituisongbaojing);
		this.more_cancel_overspeed_warn=(TextView) findViewById(R.id.more_cancel_overspeed_warn);
		this.more_xihuohoushebeizhuangtai=(TextView) findViewById(R.id.more_xihuohoushebeizhuangtai);
		
		// A single listener instance serves every row wired below and dispatches on the clicked
		// view's id.
		ButtonListener buttonListener =new ButtonListener();
		this.ll_top_back.setOnClickListener(buttonListener);
		this.more_set_friend_phone_number_1.setOnClickListener(buttonListener);
		this.more_set_friend_phone_number_2.setOnClickListener(buttonListener);
		this.more_set_friend_phone_number_3.setOnClickListener(buttonListener);
		
		this.more_cancel_friend_phone_number_1.setOnClickListener(buttonListener);
		this.more_cancel_friend_phone_number_2.setOnClickListener(buttonListener);
		this.more_cancel_friend_phone_number_3.setOnClickListener(buttonListener);
		
		this.more_collide_count.setOnClickListener(buttonListener);
		this.more_warning_count.setOnClickListener(buttonListener);
		this.more_cancel_overspeed_warn.setOnClickListener(buttonListener);
		this.more_overspeed_warn.setOnClickListener(buttonListener);
		this.more_car_licheng.setOnClickListener(buttonListener);
		this.more_car_pailiang.setOnClickListener(buttonListener);
		this.more_on_off_warn.setOnClickListener(buttonListener);
		this.more_kaiqizidongzhenduantuisong.setOnClickListener(buttonListener);
		this.more_kaiqituisongbaojing.setOnClickListener(buttonListener);
		this.more_xihuohoushebeizhuangtai.setOnClickListener(buttonListener);
	}
	
	
		//获取车辆推送设置
			public void getUserCarNotifySet(final String _BusID,final String userCarGuid, final String notifyType){
				// Reads the push setting of the given type for this car. BaseV with code 200 is
				// posted as 3 and any other code as 2. An AppException is posted as -1. The API
				// takes userCarGuid before the bus id, the reverse of this method's parameters.
				this.loading.setLoadText("正在加载");
				this.loading.show();
				// The call runs on a worker thread; its result goes back only through handler,
				// which runs UI work on the main thread.
				new Thread(){
					public void run() {
					 Message msg = new Message();
					 try {
						BaseV base = ApiUserCenter.getUserCarNotifySet(appContext, user.getMemberGuid(), user.getToken(),userCarGuid,_BusID,notifyType);
					if (base.getCode() == 200) {
							msg.what=3;
							msg.obj=base;
                     } else {
                    	 msg.what=2;
         				 msg.obj=base;
                     }
					} catch (AppException e) {
						e.printStackTrace();
		                msg.what = -1;
		                msg.obj = e;
					}
					// Reached on success, on failure and after an AppException, so each request
					// ends with one message and the loading dialog is dismissed.
					handler.sendMessage(msg);
					}
				}.start();
			}
	
		//获取终端设置
			public void ViewTerminalParmByMobile(final String _BusID,final String ParmByte){
				// Reads one terminal parameter, given as a string such as "37". A BaseCB reply
				// with code 200 is posted as 5, so the handler can open a follow-up; any other
				// code is posted as 4.
				this.loading.setLoadText("正在加载");
				this.loading.show();
				new Thread(){
					public void run() {
					 Message msg = new Message();
					 try {
						BaseCB base = ApiUserCenter.ViewTerminalParmByMobile(appContext, user.getMemberGuid(), user.getToken(),_BusID,ParmByte);
					if (base.getCode() == 200) {
							msg.what=5;
							msg.obj=base;
                     } else {
                    	 msg.what=4;
         				 msg.obj=base;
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
			
			public void SetTerminalParmByMobile(final String _BusID,final String ParmByte,final String ParmContent){
				// Writes ParmContent to terminal parameter ParmByte. Code 200 is posted as 7 and
				// other codes as 6, and both lead to a toast of the server message.
				this.loading.setLoadText("正在提交");
				this.loading.show();
				new Thread(){
					public void run() {
					 Message msg = new Message();
					 try {
						BaseCB base = ApiUserCenter.SetTerminalParmByMobile(appContext, user.getMemberGuid(), user.getToken(),_BusID,ParmByte,ParmContent);
					if (base.getCode() == 200) {
							msg.what=7;
							msg.obj=base;
                     } else {
                    	 msg.what=6;
         				 msg.obj=base;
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
			//设置车辆推送
			public void userCarNotifySet(final String userCarGuid, final String _BusID,final String notifyType,final String notifyValue){
				// Writes notifyValue ("1" or "0" from the prompts) for a push type. Replies are
				// posted as 9 or 8, and for these and for -1 the handler only dismisses the
				// loading dialog.
				this.loading.setLoadText("正在提交");
				this.loading.show();
				new Thread(){
					public void run() {
					 Message msg = new Message();
					 try {
						Base base = ApiUserCenter.userCarNotifySet(appContext, user.getMemberGuid(), user.getToken(),userCarGuid,_BusID,notifyType,notifyValue);
					if (base.getCode() == 200) {
							msg.what = 9;
							msg.obj = base;
                     } else {
                    	 msg.what = 8;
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
	 * Created while the activity is built on the main thread, so it is bound to the main looper
	 * and handleMessage may touch views and start activities.
	 */
	final Handler handler = new Handler() { 
		public void handleMessage(Message msg) { 
			// Runs first for every code, including those with no branch below.
			if(loading != null)
				loading.dismiss();
			
			// Code 7 is only posted when the code was 200, so the toast shows the server message
			// of a successful write.
			if (msg.what == 7) {
				BaseCB base =(BaseCB)msg.obj;
				if (base.getCode() == 200) {
					ToastUtil.showToast(getBaseContext(),base.getMsg());
				}
			} else if (msg.what == 6) {
				// Failed write: the server message is shown as-is.
				BaseCB base =(BaseCB)msg.obj;
				ToastUtil.showToast(getBaseContext(),base.getMsg());
			}  else if (msg.what == 5) {
				// Successful read; the reply is turned into an int value and handed to the screen
				// or prompt chosen by ParmByte.
				BaseCB base =(BaseCB)msg.obj;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The value is the fourth '|'-separated field, used only if "OK" appears anywhere
				// in the result and there are exactly four fields; for example "OK|a|b|7" gives
				// "7" and then 7, while "OK|7" keeps "-1".
				String result =base.getResult().toString();
				String rs="-1";
				if(result.contains("OK")){
					String[] strs =result.split("\\|");
					if(strs.length==4)
					   rs =strs[3];
				  }
				// A non-numeric fourth field is treated like any other shape and falls back to
				// -1.
				int _value=-1;
				try {
					_value=Integer.parseInt(rs);
				} catch (NumberFormatException e) {
					_value=-1;
				}
				// Types 36 and 35 open the same screen; TypeNum 1 or 0 tells it which of the two
				// it is editing, and value carries the current reading.
				if(ParmByte==36){//碰撞报警设置
					bundle.putString("_BusID", BusInfoStr);
             		bundle.putInt("value",_value );
             		bundle.putInt("TypeNum",1 );
                    intent.setClass(MoreActivity.this, BusSetActivity_zdbjlmd.class);  
                    intent.putExtras(bundle);
					startActivity(intent);
				}else if(ParmByte==35){//震动报警设置
					bundle.putString("_BusID", BusInfoStr);
             		bundle.putInt("value",_value);
             		bundle.putInt("TypeNum",0);
                    intent.setClass(MoreActivity.this, BusSetActivity_zdbjlmd.class);  
                    intent.putExtras(bundle);
					startActivity(intent);
				}else if(ParmByte==56){//熄火后设备状态
					// Type 56 opens a different screen and, unlike 35 and 36, passes the type as
					// the string "56" plus the SIM number.
					bundle.putString("_BusID", BusInfoStr);
             		bundle.putInt("value",_value);
             		bundle.putString("ParmType","56");
             		bundle.putString("SimNumber", simNumber);
                    intent.setClass(MoreActivity.this, BusEquipmentStatus.class);  
                    intent.putExtras(bundle);
					startActivity(intent);
				}
				else if(ParmByte==37){//震动报警开关
					// The "(Default)" mark goes on the Close label when the value is 0 and on the
					// Open label when it is 1; for -1 or any other value neither label is marked.
					String begin="",end="";
					if(_value==0)
						begin="("+getString(R.string.Default)+")";
					else if(_value==1)
						end="("+getString(R.string.Default)+")";
					MessageBox mb =new MessageBox();  
					// BtnClick is assigned on the object Show returns, before the user can tap, so
					// the listener is in place for the first click.
					mb.Show(MoreActivity.this,getString(R.string.app_name),getString(R.string.More_zhendongbaojing) ,getString(R.string.Close)+begin, getString(R.string.Open)+end , getString(R.string.cancel),true).BtnClick=new DialogInterface.OnClickListener()  
				       {
						public void onClick(DialogInterface dialog, int whichButton) 
					 {  
							 // A positive button writes "1" to parameter 37 and a neutral button
							 // writes "0"; 0 and any other button code send nothing.
							 if (whichButton != 0) 
							 { 
								 if(whichButton==DialogInterface.BUTTON_POSITIVE){
									 SetTerminalParmByMobile(BusInfoStr, "37", "1");
								 }else if(whichButton==DialogInterface.BUTTON_NEUTRAL)
									 SetTerminalParmByMobile(BusInfoStr, "37", "0");
						}
					  } 
				    
				  }; 
					
					
				}
			}else if (msg.what == 4) {
				// Failed read: only a toast, no follow-up screen or prompt.
				BaseCB base =(BaseCB)msg.obj;
				ToastUtil.showToast(getBaseContext(),base.getMsg());
			}else if (msg.what == 3) {
				// Code 3 carries the current push value as a string, parsed as an int to choose
				// which label gets the default mark, as in the code 5 prompt.
				BaseV base =(BaseV)msg.obj;
				int _value=Integer.parseInt(base.getValue());
				String begin="",end="";
				// notifyType 2 and every other type share the same dialog and write logic and
				// differ only in the message string.
				if(notifyType==2){
				if(_value==0)
					begin="("+getString(R.string.Default)+")";
				else if(_value==1)
					end="("+getString(R.string.Default)+")";
				MessageBox mb =new MessageBox();  
			mb.Show(MoreActivity.this,getString(R.string.app_name),getString(R.string.More_yikaiqizidongzhenduantuisong) ,getString(R.string.Close)+begin,getString(R.string.Open)+end, getString(R.string.cancel),true).BtnClick=new DialogInterface.OnClickListener()  
			       {
					public void onClick(DialogInterface dialog, int whichButton) 
				 {  
						 if (whichButton != 0) 
						 { 
							 if(whichButton==DialogInterface.BUTTON_POSITIVE){
								 // The write keeps the same type that was read, so the value goes
								 // to the setting the user asked about.
								 userCarNotifySet(userCarGuid,BusInfoStr,String.valueOf(notifyType),"1");
							 }else if(whichButton==DialogInterface.BUTTON_NEUTRAL)
								 userCarNotifySet(userCarGuid,BusInfoStr,String.valueOf(notifyType),"0");
					}
				  } 
			    
			  };
				}
				else
				{
					// Reached for notifyType 1, the only other value the listener sets.
					if(_value==0)
						begin="("+getString(R.string.Default)+")";
					else if(_value==1)
						end="("+getString(R.string.Default)+")";
					MessageBox mb =new MessageBox();  
						mb.Show(MoreActivity.this,getString(R.string.app_name),getString(R.string.More_kaiqiguanbituisongbaojing) ,getString(R.string.Close)+begin, getString(R.string.Open)+end , getString(R.string.cancel),true).BtnClick=new DialogInterface.OnClickListener()  
					       {
							public void onClick(DialogInterface dialog, int whichButton) 
						 {  
								 if (whichButton != 0) 
								 { 
									 if(whichButton==DialogInterface.BUTTON_POSITIVE){
										 userCarNotifySet(userCarGuid,BusInfoStr,String.valueOf(notifyType),"1");
									 }else if(whichButton==DialogInterface.BUTTON_NEUTRAL)
										 userCarNotifySet(userCarGuid,BusInfoStr,String.valueOf(notifyType),"0");
							}
						  } 
					    
					  };
					
				}
			}else if (msg.what == 2) {
				// For a failed read only a 404 code leads anywhere: the same prompt is shown with
				// no default mark; any other failure code gets no toast or dialog.
				BaseV base =(BaseV)msg.obj;
				if(base.getCode() == 404 ){
					if(notifyType==2)
				{
				MessageBox mb =new MessageBox();  
				mb.Show(MoreActivity.this,getString(R.string.app_name),getString(R.string.More_yikaiqizidongzhenduantuisong) , getString(R.string.Close),getString(R.string.Open), getString(R.string.cancel),true).BtnClick=new DialogInterface.OnClickListener()  
			       {
					public void onClick(DialogInterface dialog, int whichButton) 
				 {  
						 if (whichButton != 0) 
						 { 
							 if(whichButton==DialogInterface.BUTTON_POSITIVE){
								 userCarNotifySet(userCarGuid,BusInfoStr,String.valueOf(notifyType),"1");
							 }else if(whichButton==DialogInterface.BUTTON_NEUTRAL)
								 userCarNotifySet(userCarGuid,BusInfoStr,String.valueOf(notifyType),"0");
					}
				  } 
			    
			  }; 
				
				}
				else
				{
				MessageBox mb =new MessageBox();  
				mb.Show(MoreActivity.this,getString(R.string.app_name),getString(R.string.More_kaiqiguanbituisongbaojing) , getString(R.string.Close),getString(R.string.Open), getString(R.string.cancel),true).BtnClick=new DialogInterface.OnClickListener()  
			       {
					public void onClick(DialogInterface dialog, int whichButton) 
				 {  
						 if (whichButton != 0) 
						 { 
							 if(whichButton==DialogInterface.BUTTON_POSITIVE){
								 userCarNotifySet(userCarGuid,BusInfoStr,String.valueOf(notifyType),"1");
							 }else if(whichButton==DialogInterface.BUTTON_NEUTRAL)
								 userCarNotifySet(userCarGuid,BusInfoStr,String.valueOf(notifyType),"0");
					}
				  } 
			    
			  };	
				
				}
			}
		}
	}};

	/**
	 * Rows fall into three groups: read-then-prompt rows, which set ParmByte or notifyType and
	 * start a read; rows that open an editor screen with a ParmType; and cancel rows that confirm
	 * and then write a fixed value.
	 */
	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.more_kaiqituisongbaojing:
				// notifyType must be set before the request starts, because the handler reads the
				// field and not the request's own argument.
				notifyType=1;
				getUserCarNotifySet(BusInfoStr,userCarGuid,"1");
				break;
			case R.id.more_kaiqizidongzhenduantuisong:
				notifyType=2;
				getUserCarNotifySet(BusInfoStr,userCarGuid,"2");
				break;
			case R.id.more_xihuohoushebeizhuangtai:
					// ParmByte and the string sent must match, since the handler chooses its
					// branch from the field.
					ParmByte=56;
					ViewTerminalParmByMobile(BusInfoStr,"56");
				break;
			case R.id.more_warning_count:
					ParmByte=35;
					ViewTerminalParmByMobile(BusInfoStr,"35");
				break;
			case R.id.more_on_off_warn:
					ParmByte=37;
					ViewTerminalParmByMobile(BusInfoStr,"37");
				break;
			case R.id.more_collide_count:
					ParmByte=36;
					ViewTerminalParmByMobile(BusInfoStr,"36");
				break;
			case R.id.more_car_licheng:
                     // Opens the generic editor with an empty current value; the screen is told
                     // which parameter through ParmType "51", and "53" below.
                     bundle.putString("_BusID", BusInfoStr);
                     bundle.putString("value","");
                     bundle.putString("ParmType","51");
                     intent.setClass(MoreActivity.this, BusSetActivity_ty.class); 
                     intent.putExtras(bundle);
                     startActivity(intent);
				break;
			case R.id.more_car_pailiang:
				 bundle.putString("_BusID", BusInfoStr);
            	 bundle.putString("value","");
            	 bundle.putString("ParmType","53");
                 intent.setClass(MoreActivity.this, BusSetActivity_ty.class);  
                 intent.putExtras(bundle);
                 startActivity(intent);
				break;
			case R.id.more_overspeed_warn:{
                bundle.putString("_BusID", BusInfoStr);
            	// No value key is passed for type 44, unlike the generic editor rows.
            	bundle.putString("ParmType","44");
                intent.setClass(MoreActivity.this, BusSetActivity_Speeding.class);  
                intent.putExtras(bundle);
                startActivity(intent);
			}
			break;
			case R.id.more_cancel_overspeed_warn:
				// Any exception from building or showing the dialog is caught and dropped, leaving
				// the screen unchanged.
				try {
					MessageBox mb =new MessageBox();  		
					// Two-button confirmation; only the positive button writes "0,0" to parameter
					// 44, and the handler's code 7 or 6 branch reports the result.
					mb.Show(MoreActivity.this,getString(R.string.app_name),getString(R.string.areyousure)+getString(R.string.More_quxiaochaosu)+getString(R.string.tanci),getString(R.string.cancel),getString(R.string.ok)).BtnClick=new DialogInterface.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int whichButton) { 
							if(whichButton==DialogInterface.BUTTON_POSITIVE){
								SetTerminalParmByMobile(BusInfoStr, "44", "0,0");
							}
						}};
				} catch (Exception e) {

				}
				break;
			case R.id.more_set_friend_phone_number_1:{
				 // The three friend-number rows open the generic editor with ParmType "4", "5" and
				 // "6"; the matching cancel rows write an empty string to the same type.
				 bundle.putString("_BusID", BusInfoStr);
             	 bundle.putString("value","");
             	 bundle.putString("ParmType","4");
                 intent.setClass(MoreActivity.this, BusSetActivity_ty.class);  
                 intent.putExtras(bundle);
                 startActivity(intent);
				break;
			}
			case R.id.more_cancel_friend_phone_number_1:
				try {
					MessageBox mb =new MessageBox();  		
					mb.Show(MoreActivity.this,getString(R.string.app_name),getString(R.string.areyousure)+getString(R.string.More_quxiaoMore_pyhaoma1)+getString(R.string.tanci),getString(R.string.cancel),getString(R.string.ok)).BtnClick=new DialogInterface.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int whichButton) { 
							if(whichButton==DialogInterface.BUTTON_POSITIVE){
								// Empty content is sent as the new value of parameter 4 once the
								// user confirms.
								SetTerminalParmByMobile(BusInfoStr, "4", "");
							}
						}};
				} catch (Exception e) {

				}
				
				
				break;
			case R.id.more_set_friend_phone_number_2:{
				 bundle.putString("_BusID", BusInfoStr);
            	 bundle.putString("value","");
 	             bundle.putString("ParmType","5");
                 intent.setClass(MoreActivity.this, BusSetActivity_ty.class);  
                 intent.putExtras(bundle);
                 startActivity(intent);
				break;
			}
			case R.id.more_cancel_friend_phone_number_2:
				try {
					MessageBox mb =new MessageBox();  		
					mb.Show(MoreActivity.this,getString(R.string.app_name),getString(R.string.areyousure)+getString(R.string.More_quxiaoMore_pyhaoma2)+getString(R.string.tanci),getString(R.string.cancel),getString(R.string.ok)).BtnClick=new DialogInterface.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int whichButton) { 
							if(whichButton==DialogInterface.BUTTON_POSITIVE){
								SetTerminalParmByMobile(BusInfoStr, "5", "");
							}
						}};
				} catch (Exception e) {

				}
				
		
				break;
			case R.id.more_set_friend_phone_number_3:{
				 bundle.putString("_BusID", BusInfoStr);
				 bundle.putString("value","");
	             bundle.putString("ParmType","6");
	             intent.setClass(MoreActivity.this, BusSetActivity_ty.class);  
	             intent.putExtras(bundle);
	             startActivity(intent);
				break;
			}
			case R.id.more_cancel_friend_phone_number_3:
				try {
					MessageBox mb =new MessageBox();  		
					mb.Show(MoreActivity.this,getString(R.string.app_name),getString(R.string.areyousure)+getString(R.string.More_quxiaoMore_pyhaoma3)+getString(R.string.tanci),getString(R.string.cancel),getString(R.string.ok)).BtnClick=new DialogInterface.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int whichButton) { 
							if(whichButton==DialogInterface.BUTTON_POSITIVE){
								SetTerminalParmByMobile(BusInfoStr, "6", "");
							}
						}};
				} catch (Exception e) {

				}
				
				break;
			case R.id.ll_top_back:
			// Closes this screen; no request state is cleared, so a reply already posted still
			// reaches the handler.
			finish();
			break;
			}
		}
	
	}
}
