/*
 * Edits one terminal parameter. It reads the bus ID, the parameter type and the current value from
 * the launching Intent, then checks the radio button whose tag matches that value. On confirm it
 * sends the checked tag to ApiUserCenter.SetTerminalParmByMobile on a worker thread. The reply
 * comes back to the UI thread through the handler, which dismisses the loading dialog and shows
 * either the server message or the error.
 */
package com.cynoria.chebao.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.BaseCB;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

/**
 * 熄火后设备状态: terminal parameter 56, what the terminal does once the ignition is off (0 休眠,
 * 1 保持在线). Shows the current "value" and sets the chosen one, like BusSetActivity_zdbjlmd.
 */
@SuppressLint("HandlerLeak")
public class BusEquipmentStatus extends BaseActivity {
	private AppContext appContext;
	private User.UserInfo user;
	private LoadingDialog loading;
	private LinearLayout ll_top_back;
	private TextView tv_top_title;
	// Each button's tag is the value it stands for.
	private RadioGroup rg_equipment_status;
	private String BusInfoStr;
	/**
	 * onCreate overwrites this "56" default with the Intent's ParmType, so the parameter sent is
	 * whatever the caller passed.
	 */
	private String ParmType = "56";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_equipment_status);
		loading = new LoadingDialog(this);

		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		// The user is read once here; the worker thread later reuses its member ID and token.
		user = appContext.getLoginInfo();

		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		rg_equipment_status = (RadioGroup) findViewById(R.id.rg_equipment_status);
		tv_top_title.setText("熄火后设备状态");
		ll_top_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BusEquipmentStatus.this.finish();
			}
		});

		// The caller must supply three extras: _BusID, ParmType and the int value.
		Bundle bundle = getIntent().getExtras();
		BusInfoStr = bundle.getString("_BusID");
		ParmType = bundle.getString("ParmType");
		// MoreActivity gives -1 when the terminal's reply held no value; then nothing is checked.
		RadioButton rb = (RadioButton) rg_equipment_status.findViewWithTag(String.valueOf(bundle.getInt("value")));
		// If no button has a tag equal to the value, nothing is checked and the user has to pick
		// one before saving.
		if (rb != null) {
			rb.setChecked(true);
		}

		((Button) findViewById(R.id.bt_equipment_status)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int id = rg_equipment_status.getCheckedRadioButtonId();
				// getCheckedRadioButtonId returns -1 when nothing is checked, so a save with no
				// choice stops at a toast.
				if (id == -1) {
					ToastUtil.showToast(getBaseContext(), "请选择熄火后设备状态");
					return;
				}
				// The checked button's tag becomes the parameter content; for example, a button
				// tagged "1" sends "1".
				SetTerminalParmByMobile(BusInfoStr, ParmType, (String) findViewById(id).getTag());
			}
		});
	}

	// 设置车辆参数
	public void SetTerminalParmByMobile(final String _BusID, final String ParmByte, final String ParmContent) {
		loading.setLoadText("正在提交");
		loading.show();
		new Thread() {
			public void run() {
				// A new Message per request: what carries the outcome and obj carries either the
				// reply or the AppException.
				Message msg = new Message();
				try {
					msg.obj = ApiUserCenter.SetTerminalParmByMobile(appContext, user.getMemberGuid(),
							user.getToken(), _BusID, ParmByte, ParmContent);
					// what is set to 5 for any reply, whatever its code, so the handler shows the
					// server message in every case.
					msg.what = 5;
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
	 * Created during field setup on the UI thread, so handleMessage runs there and can touch the
	 * dialog and toasts.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed first, whatever the outcome.
			loading.dismiss();
			if (msg.what == 5) {
				ToastUtil.showToast(getBaseContext(), ((BaseCB) msg.obj).getMsg());
			} else {
				((AppException) msg.obj).makeToast(BusEquipmentStatus.this);
			}
		}
	};
}
