/*
 * Builds the discovery menu screen with six entry rows that share one click listener dispatching
 * on view id. The gas and parking rows open FujinActivity with SearchType 1 or 2. The insurance,
 * driving, maintenance and rescue rows only toast a coming-soon message. onCreate prepares and
 * reads the login info, and onResume re-reads it so a login made on another screen is picked up.
 * The remaining lifecycle callbacks only write debug logs.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.ToastUtil;

public class DiscoveryActivity extends BaseActivity {

    private ImageView iv_top_back;

    private ImageView iv_top_set;

    private TextView tv_top_title, tv_top_sure;

    private LinearLayout ll_top_back;
    private LinearLayout ll_top_sure;

    protected String strCity;

    protected String strUserPhoto;

    private RelativeLayout rl_discovery_gas;

    private RelativeLayout rl_discovery_park;

    private RelativeLayout rl_discovery_insurance;

    private RelativeLayout rl_discovery_driving;

    private RelativeLayout rl_discovery_maintenance;

    private RelativeLayout rl_discovery_rescue;

    /**
     * Set only in onResume while logged in; otherwise it keeps its previous value, which is null
     * before any login.
     */
    private String strGuid;

    private String strToken;

    /**
     * First read in onCreate, then refreshed in onResume whenever the user is logged in.
     */
    private User.UserInfo user;

    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discovery);

        appContext = (AppContext) getApplication();

        // Runs before getLoginInfo so the user read right after follows it.
        appContext.initLoginInfo();
        user = appContext.getLoginInfo();

        init();

    }

    private void init() {

        ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);

        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);

        iv_top_set = (ImageView) findViewById(R.id.iv_top_set);
        iv_top_back = (ImageView) findViewById(R.id.iv_top_back);

        tv_top_title.setText("发现");
        // The back arrow is hidden, and no listener is attached to ll_top_back here.
        iv_top_back.setVisibility(View.GONE);

        rl_discovery_gas = (RelativeLayout) findViewById(R.id.rl_discovery_gas);

        rl_discovery_park = (RelativeLayout) findViewById(R.id.rl_discovery_park);

        rl_discovery_insurance = (RelativeLayout) findViewById(R.id.rl_discovery_insurance);
        rl_discovery_driving = (RelativeLayout) findViewById(R.id.rl_discovery_driving);

        rl_discovery_maintenance = (RelativeLayout) findViewById(R.id.rl_discovery_maintenance);
        rl_discovery_rescue = (RelativeLayout) findViewById(R.id.rl_discovery_rescue);

        // 按钮信息监听
        ButtonListener buttonListener = new ButtonListener();

        // Each row gets the same listener instance, so adding a row needs both a
        // setOnClickListener call and a matching case in onClick.
        rl_discovery_gas.setOnClickListener(buttonListener);
        rl_discovery_park.setOnClickListener(buttonListener);

        rl_discovery_insurance.setOnClickListener(buttonListener);
        rl_discovery_driving.setOnClickListener(buttonListener);

        rl_discovery_maintenance.setOnClickListener(buttonListener);
        rl_discovery_rescue.setOnClickListener(buttonListener);

    }

    private class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // A fresh intent and bundle are built for every click; only the ll_top_sure case uses
            // the intent.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            switch (v.getId()) {

                case R.id.rl_discovery_gas:

                    Intent fujinIntent = new Intent(DiscoveryActivity.this, FujinActivity.class);
                    // The integer extra "SearchType" separates the two entries that open the same
                    // activity: 1 for gas here, 2 for parking below.
                    fujinIntent.putExtra("SearchType", 1);

                    startActivity(fujinIntent);

                    break;

                case R.id.rl_discovery_park:

                    Intent fujinIntent1 = new Intent(DiscoveryActivity.this, FujinActivity.class);
                    fujinIntent1.putExtra("SearchType", 2);

                    startActivity(fujinIntent1);

                    break;
                case R.id.rl_discovery_insurance:
                    // The four unreleased services all show the same coming-soon toast and start
                    // nothing.
                    ToastUtil.showToast(getApplicationContext(), "即将推出，敬请期待!");
                    break;
                case R.id.rl_discovery_driving:
                    ToastUtil.showToast(getApplicationContext(), "即将推出，敬请期待!");
                    break;
                case R.id.rl_discovery_maintenance:
                    ToastUtil.showToast(getApplicationContext(), "即将推出，敬请期待!");
                    break;
                case R.id.rl_discovery_rescue:
                    ToastUtil.showToast(getApplicationContext(), "即将推出，敬请期待!");
                    break;
                case R.id.ll_top_sure:

                    intent.setClass(DiscoveryActivity.this, CBLoginActivity.class);
                    startActivity(intent);

                    break;

                default:
                    break;
            }
        }

    }

    /**
     * onStart, onRestart, onPause, onStop and onDestroy only call through to the base class and
     * log their name.
     */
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
        // onResume runs after onCreate and again on each return to this screen, so the guid and
        // token follow the current login.
        if (appContext.isLogin()) {

            user = appContext.getLoginInfo();

            strGuid = user.getMemberGuid();
            strToken = user.getToken();

            DebugLog.e("start onResume islogin");
        } else {
            // The logged-out case is logged twice, once under tag "mya" through Log and once
            // through DebugLog.
            Log.e("mya", "nologin");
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
        DebugLog.e("start onDestroy~~~");
    }

}
