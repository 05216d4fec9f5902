/*
 * Shows the car series available under one car zone and returns the one the user picks to the
 * calling screen. onCreate reads the login info, init wires the views, reads the zone guid from
 * the intent and attaches an initially empty adapter, then getProvinceList fetches the series on a
 * background thread. The result comes back through a Handler that dismisses the loading dialog,
 * then either sorts the list and refreshes the adapter or shows a toast. Tapping a row sends the
 * row's guid and names back with result code 3 and closes the screen.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.adapter.CarZoneSeriesNewAdapter;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.CarZoneSeries;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ListUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

import io.jchat.android.view.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CarZoneSeriesActivity
 * @Description: 车系列表
 */
public class CarZoneSeriesActivity extends BaseActivity {

    private AppContext appContext;// 全局Context
    private User.UserInfo user;// 用户信息
    private String strCityID;
    private String cityName;
    public String strNewNickname;

    private LinearLayout ll_top_back, ll_top_sure;
    private TextView tv_top_title, tv_top_sure;
    private StickyListHeadersListView mStickListHeadersListView;
    protected CarZoneSeriesNewAdapter adapter;
    protected List<CarZoneSeries.CarZoneSeriesModel> carZoneSeriesList = new ArrayList<CarZoneSeries.CarZoneSeriesModel>();
    protected Base base;
    private LoadingDialog loading;
    /**
     * Filled from the launching intent in init, so init must run before getProvinceList reads it.
     */
    private String carZoneGuid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carzoneseries);

        appContext = (AppContext) getApplication();
        user = appContext.getLoginInfo();
        init();
        // Runs after init because the handler pushes results into the adapter that init creates.
        getProvinceList(carZoneGuid);

    }

    @Override
    protected void onDestroy() {
        // Nulled here so that a response arriving after destruction skips the dismiss in the
        // handler.
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
        super.onDestroy();
    }

    // 页面初始化
    private void init() {

        Intent intent = getIntent();
        // The caller must put a "carZoneGuid" extra on the intent, since the extras bundle is read
        // without a null check.
        carZoneGuid = intent.getExtras().getString("carZoneGuid");
        // top
        ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);

        tv_top_title.setText("选择车系");
        tv_top_sure.setText("");

        // 顶部左侧按钮
        ButtonListener buttonListener = new ButtonListener();
        ll_top_back.setOnClickListener(buttonListener);

        mStickListHeadersListView = (StickyListHeadersListView) findViewById(R.id.stickListHeadersListView);
        // 列表监听
        mStickListHeadersListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        Intent  i = new Intent();
                        // The position indexes carZoneSeriesList, which the handler replaces with
                        // the same list it hands to the adapter, so a row and its data stay
                        // aligned.
                        i.putExtra("carZoneSeriesGuid", carZoneSeriesList.get(position).getCarZoneSeriesGuid());
                        i.putExtra("subName", carZoneSeriesList.get(position).getSubName());
                        i.putExtra("vehicleName", carZoneSeriesList.get(position).getVehicleName());
                        // The caller receives the series guid, subName and vehicleName under
                        // result code 3.
                        setResult(3, i);
                        finish();
                    }
                });

        // Starts with the empty list; rows appear only after the handler calls updateList.
        adapter = new CarZoneSeriesNewAdapter( carZoneSeriesList);
        mStickListHeadersListView.setAdapter(adapter);
    }

// 网络相关处理

    /**
     * 获取车系列表
     */
    private void getProvinceList(final String carZoneGuid) {

        loading = new LoadingDialog(this);
        loading.setLoadText("正在加载");
        loading.show();
        // Created on the UI thread without an explicit looper, so handleMessage runs on the UI
        // thread and may touch views.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // 终止动画
                if (loading != null) {
                    loading.dismiss();
                }
                // 更新界面
                if (msg.what == 1) {
                    CarZoneSeries carZoneSeries = ((CarZoneSeries) msg.obj);
                    // The field is reassigned rather than filled in place, so the click listener
                    // reads the fresh list.
                    carZoneSeriesList = carZoneSeries.carZoneSeries;
                    // Sorting by subName before updateList keeps the adapter's order equal to the
                    // list used for click lookups.
                    ListUtil.sortList(carZoneSeriesList, "subName", "ASC");

                    // An empty result still reaches updateList, so the list is cleared and the
                    // toast explains why.
                    if (carZoneSeriesList.size() <= 0) {
                        ToastUtil.showToast(getApplicationContext(), "暂无数据");
                    }
                    adapter.updateList(carZoneSeriesList);

                } else if (msg.what == 0 && msg.obj != null) {
                    CarZoneSeries carZoneSeries = (CarZoneSeries) msg.obj;
                    // Only codes of 201 or more show the server message; for example 500 shows a
                    // toast while 100 is silent.
                    if (carZoneSeries.getCode() >= 201) {
                        ToastUtil.showToast(getBaseContext(), carZoneSeries.getMsg());
                    }
                } else if (msg.what == -1 && msg.obj != null) {
                    // 如果拿到的是一个Error的信息则提示异常
                    ((AppException) msg.obj).makeToast(CarZoneSeriesActivity.this);
                }
            }
        };

        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    CarZoneSeries carZoneSeries = ApiUserCenter.GetCarZoneSeries(appContext, user.getMemberGuid(), user.getToken(), carZoneGuid);

                    // Only code 200 counts as success (what = 1); any other code goes back as what
                    // = 0 with the response attached.
                    if (carZoneSeries.getCode() == 200) {
                        msg.what = 1;
                        msg.obj = carZoneSeries;
                    } else {
                        msg.what = 0;
                        msg.obj = carZoneSeries;
                    }

                } catch (AppException e) {
                    e.printStackTrace();
                    // what = -1 carries the exception itself so the handler can show its own
                    // toast.
                    msg.what = -1;
                    msg.obj = e;
                }
                // Sent on every path, so the loading dialog is always dismissed.
                handler.sendMessage(msg);
            }
        }.start();
    }

    private class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.ll_top_back: {
                    // 返回
                    finish();
                }
                // Ends the case after the back press has finished the activity.
                break;

                default:
                    break;
            }

        }

    }

}
