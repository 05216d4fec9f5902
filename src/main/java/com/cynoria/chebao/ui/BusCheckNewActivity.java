/*
 * Runs an animated four-stage vehicle check screen and then shows a rating based on fault codes
 * passed in the launching Intent. onCreate loads four code lists into list views and parses the
 * errCode extra into one fault flag and code segment per system. It then starts a background
 * thread that posts a stage number to handler every 27 ms, and handler scrolls the current list,
 * swaps spinners and result rows, and on stage 5 shows the verdict. The obdCount counters and the
 * BusCheckNow and IsDestroy flags are shared by that thread and handler. Tapping a faulty system's
 * row fetches an explanation on another thread, which handlerOBD shows in a dialog.
 */
package com.cynoria.chebao.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.adapter.OBDListAdapter;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.BaseCB;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.StringUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;
import com.cynoria.uuzodll.MessageBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BusCheckNewActivity extends BaseActivity {
	
	private AppContext appContext;
	
	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	private LinearLayout ll_dl;
	private LinearLayout ll_dp;
	private LinearLayout ll_cs;
	private LinearLayout ll_xh;

	private TextView tv_top_title;
	private TextView tv_top_subtitle;
	private TextView tv_top_sure;
	
	private TextView	check_time;
	private ListView	lv_check_dl;
	private ListView	lv_check_dp;
	private ListView	lv_check_cs;
	private ListView	lv_check_xh;
	
	private ImageView	iv_top_set;
	private ImageView	iv_top_back;
	
	private ImageView	iv_check_status;
	private TextView	tv_check_status;
	private TextView	tv_check_name;
	private TextView	tv_check_title;
	private TextView	tv_check_num;
	private LinearLayout ll_buscheck_dl;
	private LinearLayout ll_buscheck_dp;
	private LinearLayout ll_buscheck_cs;
	private LinearLayout ll_buscheck_xh;
	private ImageView	iv_check_dl_ing;
	private ImageView	iv_check_dp_ing;
	private ImageView	iv_check_cs_ing;
	private ImageView	iv_check_xh_ing;
	private TextView	tv_buscheck_dl_statue;
	private TextView	tv_buscheck_dp_statue;
	private TextView	tv_buscheck_cs_statue;
	private TextView	tv_buscheck_xh_statue;
	private ImageView	iv_check_dl;
	private TextView	tv_buscheck_dl;
	private ImageView	iv_check_dp;
	private TextView	tv_buscheck_dp;
	private ImageView	iv_check_cs;
	private TextView	tv_buscheck_cs;
	private ImageView	iv_check_xh;
	private TextView	tv_buscheck_xh;

	private Animation 	rotateAnimationDl;
	private Animation 	rotateAnimationDp;
	private Animation 	rotateAnimationCs;
	private Animation 	rotateAnimationXh;
	private LinearInterpolator lip;
	
	private OBDListAdapter obdListAdapter;
	
	private List<String> obdList_dl;
	private List<String> obdList_cs;
	private List<String> obdList_dp;
	private List<String> obdList_xh;
	
	private String[] obd_dl;
	private String[] obd_cs;
	private String[] obd_dp;
	private String[] obd_xh;
	
	/**
	 * Scan positions for the four lists; the dl counter starts at 15 and moves in steps of 15, the
	 * other three start at 1 and move by 1 per message; initOBDBeZroe sets these same starting
	 * values.
	 */
	private int obdCountDl = 15;
	private int obdCountDp = 1;
	private int obdCountCs = 1;
	private int obdCountXh = 1;
	
	private int PCount = 0;
	private int BCount = 0;
	private int CCount = 0;
	private int UCount = 0;
	
	private LoadingDialog loading;
	
	/**
	 * Ends the scan thread's while loop once onDestroy sets it.
	 */
	private	boolean IsDestroy = false;
	
	private String 	strGuid;
	private String 	strToken;
	private User.UserInfo user;
	protected String strCity;
	protected String strUserPhoto;
	
	private String		BusID;
	private String		CarNumber;
	private String		strTime;
	
	/**
	 * errCode is the raw extra; each strErr field keeps the segment of errCode that init matched
	 * to one system, and is what a row tap sends to GetOBDBadCodeInfo.
	 */
	private String		errCode;
	private String		strErrP;
	private String		strErrC;
	private String		strErrB;
	private String		strErrU;
	
	/**
	 * True means no fault for that system. init clears a flag when errCode has a matching segment;
	 * the handler then shows 良好 or 有异常 for the row, and ButtonListener only fetches details while
	 * a flag is false.
	 */
	private	boolean		ErrDl = true;
	private	boolean		ErrDp = true;
	private	boolean		ErrCs = true;
	private	boolean		ErrXh = true;
	
	/**
	 * Counts matched segments, not distinct systems, so two P segments give 2; stage 5 turns 0
	 * into 良好, 1 into 一般 and anything above 1 into 较差.
	 */
	private int 		errCount = 0;
	
	
	/**
	 * While true, the scan thread posts a stage message on every pass. Stage 5 clears it on the UI
	 * thread, so several 5 messages can be queued first; case 5 gives the same result each time.
	 */
	private	boolean BusCheckNow = true;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_new);
		
		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		 
		lip = new LinearInterpolator();
		
		loading = new LoadingDialog(this);
		
		// Each list is the fixed-size view Arrays.asList returns over its resource array. The dl,
		// cs, dp and xh lists come from obd_p, obd_b, obd_c and obd_u, the same letters init uses
		// for ErrDl, ErrCs, ErrDp and ErrXh.
		obd_dl = getResources().getStringArray(R.array.obd_p);
		obdList_dl = new ArrayList<String>();
		obdList_dl=Arrays.asList(obd_dl);
		 
		obd_cs = getResources().getStringArray(R.array.obd_b);
		obdList_cs = new ArrayList<String>();
		obdList_cs=Arrays.asList(obd_cs);
		
		obd_dp = getResources().getStringArray(R.array.obd_c);
		obdList_dp = new ArrayList<String>();
		obdList_dp=Arrays.asList(obd_dp);
		
		obd_xh = getResources().getStringArray(R.array.obd_u);
		obdList_xh = new ArrayList<String>();
		obdList_xh=Arrays.asList(obd_xh);
		
		
		// init must run before the adapters are set, because it is where the list views are looked
		// up.
		initOBDBeZroe();
		init();
		
		/** 设置数据 */
		obdListAdapter = new OBDListAdapter(BusCheckNewActivity.this, obdList_dl);
		lv_check_dl.setAdapter(obdListAdapter);
		obdListAdapter.notifyDataSetChanged();
		
		obdListAdapter = new OBDListAdapter(BusCheckNewActivity.this, obdList_cs);
		lv_check_cs.setAdapter(obdListAdapter);
		obdListAdapter.notifyDataSetChanged();
		
		obdListAdapter = new OBDListAdapter(BusCheckNewActivity.this, obdList_dp);
		lv_check_dp.setAdapter(obdListAdapter);
		obdListAdapter.notifyDataSetChanged();
		
		obdListAdapter = new OBDListAdapter(BusCheckNewActivity.this, obdList_xh);
		lv_check_xh.setAdapter(obdListAdapter);
		obdListAdapter.notifyDataSetChanged();
		
		// Needs the spinner views found in init, and has to run before the thread starts so the
		// animation objects exist when stage messages arrive.
		initRounding();
		
		// Started last because its first pass reads obdList_dl.size() and posts messages that
		// touch the views set up above.
		thread.start();
		 
	}
	
    private void initOBDBeZroe() {
		obdCountDl = 15;
		obdCountDp = 1;
		obdCountCs = 1;
		obdCountXh = 1;
	}
	
	private void init() {
		
		BusID = this.getIntent().getStringExtra("BusID");
		CarNumber = this.getIntent().getStringExtra("CarNumber");
		strTime = this.getIntent().getStringExtra("time");
		
		errCode = this.getIntent().getStringExtra("errCode");
		
		if (!StringUtil.isEmpty(errCode))
		{
			// Segments are split on the full-width comma. Each segment goes to the first letter it
			// contains, tried in the order P, C, B, U. Example: "P0301，U0100" sets strErrP and
			// strErrU, clears ErrDl and ErrXh and makes errCount 2. A later segment for the same
			// letter overwrites the stored code but still adds to errCount. A segment containing
			// none of the four letters is ignored.
			String[] strsErr= errCode.split("，");
			
			
			for (int i = 0; i < strsErr.length; i++) {
				
				if (strsErr[i].contains("P")) 
				{
					strErrP = strsErr[i];
					ErrDl = false;
					errCount++;
				}
				else if(strsErr[i].contains("C"))
				{
					strErrC = strsErr[i];
					ErrDp = false;
					errCount++;
				}
				else if(strsErr[i].contains("B"))
				{
					strErrB = strsErr[i];
					ErrCs = false;
					errCount++;
				}
				else if(strsErr[i].contains("U"))
				{
					strErrU = strsErr[i];
					ErrXh = false;
					errCount++;
				}
				
			
			}
		}
			
		
		ll_dl = (LinearLayout) findViewById(R.id.ll_dl);
		ll_dp = (LinearLayout) findViewById(R.id.ll_dp);
		ll_cs = (LinearLayout) findViewById(R.id.ll_cs);
		ll_xh = (LinearLayout) findViewById(R.id.ll_xh);
		
		tv_top_subtitle = (TextView) findViewById(R.id.tv_top_subtitle);
		
		ll_top_back = (LinearLayout)findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout)findViewById(R.id.ll_top_sure);
		
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		
		iv_top_set = (ImageView) findViewById(R.id.iv_top_set);
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		
			
		tv_top_title.setText("一键检测");
		tv_top_subtitle.setText(CarNumber);
		
		
		/** listview */
		check_time 		 = (TextView)findViewById(R.id.check_time);
		lv_check_dl	 	 = (ListView)findViewById(R.id.lv_check_dl);
		lv_check_dp	 	 = (ListView)findViewById(R.id.lv_check_dp);
		lv_check_cs	 	 = (ListView)findViewById(R.id.lv_check_cs);
		lv_check_xh	 	 = (ListView)findViewById(R.id.lv_check_xh);
		iv_check_status  = (ImageView)findViewById(R.id.iv_check_status);
		tv_check_status  = (TextView)findViewById(R.id.tv_check_status);
		tv_check_name	 = (TextView)findViewById(R.id.tv_check_name);
		tv_check_title	 = (TextView)findViewById(R.id.tv_check_title);
		tv_check_num	 = (TextView)findViewById(R.id.tv_check_num);
		ll_buscheck_dl   = (LinearLayout)findViewById(R.id.ll_buscheck_dl);
		ll_buscheck_dp   = (LinearLayout)findViewById(R.id.ll_buscheck_dp);
		ll_buscheck_cs   = (LinearLayout)findViewById(R.id.ll_buscheck_cs);
		ll_buscheck_xh   = (LinearLayout)findViewById(R.id.ll_buscheck_xh);
		iv_check_dl_ing  = (ImageView)findViewById(R.id.iv_check_dl_ing);
		iv_check_dp_ing  = (ImageView)findViewById(R.id.iv_check_dp_ing);
		iv_check_cs_ing  = (ImageView)findViewById(R.id.iv_check_cs_ing);
		iv_check_xh_ing  = (ImageView)findViewById(R.id.iv_check_xh_ing);
		tv_buscheck_dl_statue = (TextView)findViewById(R.id.tv_buscheck_dl_statue);
		tv_buscheck_dp_statue = (TextView)findViewById(R.id.tv_buscheck_dp_statue);
		tv_buscheck_cs_statue = (TextView)findViewById(R.id.tv_buscheck_cs_statue);
		tv_buscheck_xh_statue = (TextView)findViewById(R.id.tv_buscheck_xh_statue);
		iv_check_dl	     = (ImageView)findViewById(R.id.iv_check_dl);
		tv_buscheck_dl   = (TextView)findViewById(R.id.tv_buscheck_dl);
		iv_check_dp	     = (ImageView)findViewById(R.id.iv_check_dp);
		tv_buscheck_dp   = (TextView)findViewById(R.id.tv_buscheck_dp);
		iv_check_cs	     = (ImageView)findViewById(R.id.iv_check_cs);
		tv_buscheck_cs   = (TextView)findViewById(R.id.tv_buscheck_cs);
		iv_check_xh	     = (ImageView)findViewById(R.id.iv_check_xh);
		tv_buscheck_xh   = (TextView)findViewById(R.id.tv_buscheck_xh);

 		
		// One listener serves the back button and all four system rows, dispatching on view id.
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		ll_dl.setOnClickListener(buttonListener);
		ll_dp.setOnClickListener(buttonListener);
		ll_cs.setOnClickListener(buttonListener);
		ll_xh.setOnClickListener(buttonListener);
	}

	/**
	 * Each row gets its own rotation instance with the shared linear interpolator. Only the dl
	 * spinner starts here; the handler starts each later spinner when the previous stage reaches
	 * its threshold.
	 */
	private void initRounding() {
		
		rotateAnimationDl = AnimationUtils.loadAnimation(this, R.anim.rotate_check);
		rotateAnimationDl.setInterpolator(lip);
		
		rotateAnimationDp = AnimationUtils.loadAnimation(this, R.anim.rotate_check);
		rotateAnimationDp.setInterpolator(lip);
		
		rotateAnimationCs = AnimationUtils.loadAnimation(this, R.anim.rotate_check);
		rotateAnimationCs.setInterpolator(lip);
		
		rotateAnimationXh = AnimationUtils.loadAnimation(this, R.anim.rotate_check);
		rotateAnimationXh.setInterpolator(lip);
		
		iv_check_dl_ing.startAnimation(rotateAnimationDl);
	}
	
	/**
	 * listview显示动画展示
	 */
	Handler handler=new Handler(){
		// Message numbers are stage numbers: 1 to 4 advance the dl, dp, cs and xh lists, and 5
		// ends the scan. Each stage from 2 on first redraws the previous system's finished row.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:	// DL
				ll_buscheck_dl.setVisibility(View.GONE);
				lv_check_dl.setVisibility(View.VISIBLE);
				
				iv_check_dl.setBackgroundResource(R.drawable.bus_check_dl_ing);
				// The list is scrolled to the current position, and the counter shown is the
				// position after adding 15. The first message selects row 15 and shows "30/size".
				lv_check_dl.setSelection(obdCountDl);
				obdCountDl = obdCountDl + 15;
				tv_check_num.setText(obdCountDl +"/" + obdList_dl.size());
				tv_check_name.setText(getResources().getString(R.string.check_dl_system));
				
				// At 4770 the dl spinner stops and the dp spinner starts. The thread's switch to
				// stage 2 depends instead on the dl list size.
				if(obdCountDl >= 4770)
				{
					iv_check_dl_ing.clearAnimation();
					iv_check_dp_ing.setVisibility(View.VISIBLE);
					iv_check_dp_ing.startAnimation(rotateAnimationDp);
				}
				
				
				break;
			case 2: // DP
				// Incremented before use, so the first stage-2 message selects row 2. The dl
				// result row is rewritten on every message of this stage with the same content.
				obdCountDp ++;
				lv_check_dl.setVisibility(View.GONE);
				iv_check_dl_ing.setVisibility(View.GONE);
				ll_buscheck_dl.setVisibility(View.VISIBLE);
				
				if(ErrDl)
				{
					iv_check_dl.setBackgroundResource(R.drawable.bus_check_dl_ok);
					tv_buscheck_dl.setText("已完成：");
					tv_buscheck_dl_statue.setText("良好");
				}
				else
				{
					iv_check_dl.setBackgroundResource(R.drawable.bus_check_dl_err);
					tv_buscheck_dl.setText("已完成：");
					tv_buscheck_dl_statue.setText("有异常");
					tv_buscheck_dl_statue.setTextColor(Color.parseColor("#ff2a4d"));
				}
				
				ll_buscheck_dp.setVisibility(View.GONE);
				// The dp spinner hands over to cs once the counter reaches 82.
				if(obdCountDp >= 82)
				{
					iv_check_dp_ing.clearAnimation();
					iv_check_cs_ing.setVisibility(View.VISIBLE);
					iv_check_cs_ing.startAnimation(rotateAnimationCs);
				}
				
				
				lv_check_dp.setVisibility(View.VISIBLE);
				lv_check_dp.setSelection(obdCountDp);
				tv_check_num.setText(obdCountDp+ "/" + obdList_dp.size());
				tv_check_name.setText(getResources().getString(R.string.check_dp_system));
				
				break;
			case 3: // CS
				
				
				obdCountCs ++;
				lv_check_dp.setVisibility(View.GONE);
				iv_check_dp_ing.setVisibility(View.GONE);
				ll_buscheck_dp.setVisibility(View.VISIBLE);
				
				if(ErrDp)
				{
					iv_check_dp.setBackgroundResource(R.drawable.bus_check_dp_ok);
					tv_buscheck_dp.setText("已完成：");
					tv_buscheck_dp_statue.setText("良好");
				}
				else
				{
					iv_check_dp.setBackgroundResource(R.drawable.bus_check_dp_err);
					tv_buscheck_dp.setText("已完成：");
					tv_buscheck_dp_statue.setText("有异常");
					tv_buscheck_dp_statue.setTextColor(Color.parseColor("#ff2a4d"));
				}
				ll_buscheck_cs.setVisibility(View.GONE);
				// At 148 the cs spinner stops and the xh spinner starts. Case 4 starts no spinner,
				// so the xh spinner runs only if this branch was reached.
				if(obdCountCs >= 148)
				{
					iv_check_cs_ing.clearAnimation();
					iv_check_xh_ing.setVisibility(View.VISIBLE);
					iv_check_xh_ing.startAnimation(rotateAnimationXh);
				}
				
				lv_check_cs.setVisibility(View.VISIBLE);
				lv_check_cs.setSelection(obdCountCs);
				
				tv_check_num.setText(obdCountCs+ "/" + obdList_cs.size());
				tv_check_name.setText(getResources().getString(R.string.check_cs_system));
				break;
			case 4: // XH
				obdCountXh ++;
				lv_check_cs.setVisibility(View.GONE);
				iv_check_cs_ing.setVisibility(View.GONE);
				ll_buscheck_cs.setVisibility(View.VISIBLE);
				if(ErrCs)
				{
					iv_check_cs.setBackgroundResource(R.drawable.bus_check_cs_ok);
					tv_buscheck_cs.setText("已完成：");
					tv_buscheck_cs_statue.setText("良好");
				}
				else
				{
					iv_check_cs.setBackgroundResource(R.drawable.bus_check_cs_err);
					tv_buscheck_cs.setText("已完成：");
					tv_buscheck_cs_statue.setText("有异常");
					tv_buscheck_cs_statue.setTextColor(Color.parseColor("#ff2a4d"));
				}
				ll_buscheck_xh.setVisibility(View.GONE);
				lv_check_xh.setVisibility(View.VISIBLE);
				lv_check_xh.setSelection(obdCountXh);
				tv_check_num.setText(obdCountXh + "/" + obdList_xh.size());
				tv_check_name.setText(getResources().getString(R.string.check_xh_system));
				
				
				break;
			case 5: // end
				
				iv_check_xh_ing.clearAnimation();
				iv_check_xh_ing.setVisibility(View.GONE);
				
				lv_check_xh.setVisibility(View.GONE);
				
				ll_buscheck_xh.setVisibility(View.VISIBLE);
				
				if(ErrXh)
				{
					iv_check_xh.setBackgroundResource(R.drawable.bus_check_xh_ok);
					tv_buscheck_xh.setText("已完成：");
					tv_buscheck_xh_statue.setText("良好");
				}
				else
				{
					iv_check_xh.setBackgroundResource(R.drawable.bus_check_xh_err);
					tv_buscheck_xh.setText("已完成：");
					tv_buscheck_xh_statue.setText("有异常");
					tv_buscheck_xh_statue.setTextColor(Color.parseColor("#ff2a4d"));
				}
				
				
				tv_check_status.setText("车辆检测完成");
				tv_check_status.setTextSize(15);
				
				tv_check_name.setText("");
				tv_check_title.setText("检测评价：");
				tv_check_title.setTextSize(15);
				
				tv_check_num.setTextSize(15);
				
				// The overall verdict depends only on errCount, not on which systems failed.
				if(errCount == 0)
				{
					iv_check_status.setBackgroundResource(R.drawable.bus_check_ok);
					tv_check_num.setText("良好");
					tv_check_num.setTextColor(Color.parseColor("#16b866"));
				}
				else if(errCount == 1)
				{
					iv_check_status.setBackgroundResource(R.drawable.bus_check_general);
					tv_check_num.setText("一般");
					tv_check_num.setTextColor(Color.parseColor("#ffc970"));
				}
				else if(errCount > 1)
				{
					iv_check_status.setBackgroundResource(R.drawable.bus_check_err);
					tv_check_num.setText("较差");
					tv_check_num.setTextColor(Color.parseColor("#ff416e"));
				}
				
				
				// Builds the footer from two string resources around the time extra, which may be
				// null if the launching Intent did not set it.
				check_time.setText(getString(R.string.check_Description_start)+" "+strTime+" "+getString(R.string.check_Description_end));
				
				// Stops further stage messages; the thread keeps looping and sleeping until
				// IsDestroy is set.
				BusCheckNow = false;
				break;
			}
		}
	 };
	 
	 /**
	  * 子线程--开跑
	  */
	Thread thread = new Thread() {
		// Each pass picks the first unfinished stage, in the order dl, dp, cs, xh. The dl stage
		// lasts while the counter plus 15 is below the list size. With 100 codes the counter goes
		// 15, 30 … 90, and then 105 is not below 100, so stage 2 begins.
		public void run() {
			while (!IsDestroy) {
				if (BusCheckNow) {
					if (obdCountDl + 15 < obdList_dl.size()) {
						handler.sendMessage(handler.obtainMessage(1));
				 	} else if (obdCountDp < obdList_dp.size()) {
				 		handler.sendMessage(handler.obtainMessage(2));
				 	} else if (obdCountCs < obdList_cs.size()) {
				 		handler.sendMessage(handler.obtainMessage(3));
				 	} else if (obdCountXh < obdList_xh.size()) {
				 		handler.sendMessage(handler.obtainMessage(4));
				 	}
				 	else {
				 		handler.sendMessage(handler.obtainMessage(5));
				 	}
				}
				try {
					// The 27 ms pause sets the scan speed, one list step per pass. An interrupt is
					// swallowed and the loop goes on.
					sleep(27);
				} catch (Exception e) {
				}
			}
		}
	};
	
	/**
	 * 获取OBD故障码解释
	 */
	private void GetOBDBadCodeInfo(final String BadCodeList) {
		// The loading dialog is shown on the UI thread before the request and is dismissed by
		// handlerOBD whatever the outcome.
		loading.setLoadText("正在加载");
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// Runs off the UI thread, using the user loaded in onCreate or refreshed in
					// onResume. Code 200 maps to message 11, any other code to 10, and an
					// AppException to -1.
					BaseCB base = ApiUserCenter.GetOBDBadCodeInfoLanguage(appContext, user.getMemberGuid(), user.getToken(), BadCodeList);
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
				handlerOBD.sendMessage(msg);
			}
		}.start();
	}
	final Handler handlerOBD = new Handler() {
		public void handleMessage(Message msg) {
			if (loading != null) {
				loading.dismiss();
			}
			// Expected result layout is '|'-separated fields where field 0 is "status$text". The
			// dialog reads fields 0, 2 and 4, so the result needs at least five fields; a shorter
			// result is not shown.
			if (msg.what == 11) {
				BaseCB base = (BaseCB) msg.obj;
				String[] strs = base.getResult().toString().split("\\|");
				DebugLog.e(strs.length+"");
				// Example: "A$B|x|C|y|D" shows the title "B--C" and the message "D".
				if(strs.length > 4 && strs[0].split("\\$").length > 1){
					new MessageBox().Show(BusCheckNewActivity.this, strs[0].split("\\$")[1]+"--"+strs[2],
							strs[4], "", "确定").BtnClick = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					};
				}
			} else if (msg.what == 10 && msg.obj != null) {
				BaseCB base = (BaseCB) msg.obj;
				// Codes below 201 on this path show nothing.
				if (base.getCode() >= 201) {
					ToastUtil.showToast(getBaseContext(),
							base.getMsg());
				}
			} else if (msg.what == -1 && msg.obj != null) {
				((AppException) msg.obj).makeToast(BusCheckNewActivity.this);
			}
		}
	};
	 
	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.e("start onStart~~~");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.e("start onRestart~~~");
	}

	@Override
	public void onResume() {
		
		super.onResume();
		// Refreshes the user and its credentials each time the screen resumes; if no one is logged
		// in, the user from onCreate is kept.
		if (appContext.isLogin()) {
			user = appContext.getLoginInfo();
			strGuid = user.getMemberGuid();
			strToken = user.getToken();
			DebugLog.e("start onResume islogin");
		}
		else
		{
			Log.e("mya","nologin");
			DebugLog.e("start onResume nologin");
		}
		DebugLog.e("start onResume~~~");
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugLog.e("start onPause~~~");
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugLog.e("start onStop~~~");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing BusCheckNow stops new messages at once, and IsDestroy lets the thread leave its
		// loop within about one 27 ms sleep.
		BusCheckNow = false;
		IsDestroy = true;
		DebugLog.e("start onDestroy~~~");
	}

	/**
	 * 空间点击事件
	 */
	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			switch (v.getId()) {
			case R.id.ll_dl:
				// A row tap does nothing unless init marked that system faulty; the request sends
				// the one segment stored for it: P for dl, B for cs, C for dp, U for xh.
				if(!ErrDl)
				{
					GetOBDBadCodeInfo(strErrP);
				}
				break;
			case R.id.ll_cs:
				if(!ErrCs)
				{
					GetOBDBadCodeInfo(strErrB);
				}
				
				break;
			case R.id.ll_dp:
				
				if(!ErrDp)
				{
					GetOBDBadCodeInfo(strErrC);
				}

				break;
			case R.id.ll_xh:
				
				if(!ErrXh)
				{
					GetOBDBadCodeInfo(strErrU);
				}
				
				
				break;
			 //left top
		 	case R.id.ll_top_back:		// 回退
					// Only this button leaves the screen; finishing leads to onDestroy, which
					// stops the scan thread.
					BusCheckNewActivity.this.finish();
					break;
			}
		}
	}
}
