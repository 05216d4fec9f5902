/*
 * Lets the user pick a car brand from a server list, then a series on a further screen, and passes
 * that series back to the caller. The list is fetched once on a worker thread. The handler then
 * gives each brand a sort letter from its pinyin, sorts the list and hands it to the sticky-header
 * adapter. A side letter bar jumps to a section and a search box filters the list. Tapping a brand
 * opens CarZoneSeriesActivity with request code 5, and its returned data is forwarded with result
 * code 3.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.adapter.CarBrandsAdapter;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.CarBrands;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.CharacterParser;
import com.cynoria.chebao.widget.PinyinComparator;
import com.cynoria.chebao.widget.SideBar;

import io.jchat.android.view.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarBrandsActivity extends BaseActivity implements
		SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener, TextWatcher {
	// ---------------------变量------------------------------
	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;
	private CarBrandsAdapter carBrandsAdapter;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	ProgressBar mProgressBar;
	SideBar mSideBar;
	StickyListHeadersListView mStickListHeadersListView;
	/**
	 * This starts empty and is replaced wholesale by the server list in the handler, so filtering
	 * works only after the fetch succeeds.
	 */
	private List<CarBrands.CarBrandsModel> carBrandsList = new ArrayList<CarBrands.CarBrandsModel>();

	private ImageView iv_top_set;

	private User.UserInfo user;
	private AppContext appContext;
	TextView mDialog;

	// ---------------------生命周期------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_brands);
		appContext = (AppContext) getApplication();
		user = appContext.getLoginInfo();
		initView();
		GetChatUsersList();
	}

	private void initView() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		iv_top_set = (ImageView) findViewById(R.id.iv_top_set);
		tv_top_title.setText("车型");

		tv_top_sure.setVisibility(View.INVISIBLE);
		ll_top_back.setVisibility(View.VISIBLE);
		iv_top_set.setVisibility(View.INVISIBLE);
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		mSideBar = (SideBar) findViewById(R.id.sideBar);
		mStickListHeadersListView = (StickyListHeadersListView) findViewById(R.id.stickListHeadersListView);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		mSideBar.setTextView(mDialog);
		mSideBar.setOnTouchingLetterChangedListener(this);
		mStickListHeadersListView.setOnItemClickListener(this);
		((EditText) findViewById(R.id.et_car_brand_search)).addTextChangedListener(this);
		// The adapter is built over the initial empty list and refilled later through updateList.
		carBrandsAdapter = new CarBrandsAdapter(carBrandsList);
		mStickListHeadersListView.setAdapter(carBrandsAdapter);
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressBar.setVisibility(View.GONE);
			// The progress bar above hides for every reply, success or not.
			if (msg.what == 1 && msg.obj != null) {
				CarBrands carBrands = (CarBrands) msg.obj;
				carBrandsList = carBrands.carBrands;
				for (CarBrands.CarBrandsModel item : carBrandsList) {
					// This one brand name is pinned to "O". Every other name uses the uppercased
					// first character of its getSelling conversion.
					if (item.getCarZoneName().equals("讴歌")) {
						item.setSortLetter("O");
					} else {
						String pinyin = characterParser.getSelling(item
								.getCarZoneName());
						String sortString = pinyin.substring(0, 1)
								.toUpperCase();
						item.setSortLetter(sortString);
					}
				}
				// Sorting happens after the letters are set, because pinyinComparator orders by
				// them.
				Collections.sort(carBrandsList, pinyinComparator);
				carBrandsAdapter.updateList(carBrandsList);

			} else if (msg.what == 0) {
				if (msg.obj != null) {
					CarBrands carBrands = (CarBrands) msg.obj;
					ToastUtil.showToast(getBaseContext(), carBrands.getMsg());
				}
			} else if (msg.what == -1 && msg.obj != null) {
				((AppException) msg.obj).makeToast(CarBrandsActivity.this);
			}
		}
	};

	// 按钮监听器
	private class ButtonListener implements View.OnClickListener {
		public void onClick(View paramView) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			switch (paramView.getId()) {
			case R.id.ll_top_back:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * An empty filter shows the full list. Any other filter keeps names that contain the text or
	 * whose pinyin starts with it, case-sensitively as typed. For an empty filter, filterDataList
	 * is carBrandsList itself, so the sort below reorders the master list.
	 */
	private void filterData(String filterStr) {
		List<CarBrands.CarBrandsModel> filterDataList = new ArrayList<CarBrands.CarBrandsModel>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDataList = carBrandsList;
		} else {
			filterDataList.clear();
			for (CarBrands.CarBrandsModel sortModel : carBrandsList) {
				String name = sortModel.getCarZoneName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDataList.add(sortModel);
				}
			}
		}
		Collections.sort(filterDataList, pinyinComparator);
		carBrandsAdapter.updateList(filterDataList);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Only the touched letter's first character is used; when the adapter reports -1 the list
		// does not move.
		int position = carBrandsAdapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			mStickListHeadersListView.setSelection(position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The brand is the row shown, from the filtered list when a filter is applied. The second
		// argument is unused by DoDialog.
		CarBrands.CarBrandsModel brand = (CarBrands.CarBrandsModel) parent.getItemAtPosition(position);
		DoDialog(brand.getCarZoneGuid(), brand.getCarZoneGuid());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		filterData(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	/**
	 * The series screen receives only carZoneGuid; memberguid is ignored. Its reply arrives under
	 * request code 5.
	 */
	private void DoDialog(String carZoneGuid, String memberguid) {
		Intent intent =new Intent();
		intent.setClass(this, CarZoneSeriesActivity.class);
		 Bundle b=new Bundle();
		 b.putString("carZoneGuid", carZoneGuid);
		 intent.putExtras(b);
		startActivityForResult(intent,5);
		
	}

	/**
	 * Fetches the brand list, posting 1 on code 200, 0 with the response otherwise and -1 on
	 * exception.
	 */
	private void GetChatUsersList() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				CarBrands carBrands;
				try {
					carBrands = ApiUserCenter.GetCarBrands(appContext,
							user.getMemberGuid(), user.getToken());
					if (carBrands.getCode() == 200) {
						msg.what = 1;
						msg.obj = carBrands;
					} else {
						msg.what = 0;
						msg.obj = carBrands;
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is set to code 3 whatever the series screen returned. The screen closes only
		// when data came back, so backing out of the series screen leaves the user here. A later
		// exit through the top back button then returns code 3 with null data, which
		// CarAddActivity ignores.
		if (requestCode == 5) {
			setResult(3, data);
			if (data != null){
			finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
