/*
 * Finds gas stations or parking near the device and lists them. onCreate picks the keyword from
 * the SearchType extra and asks AMap for one high-accuracy location fix. onLocationChanged turns
 * that fix into a POI search in the fix's city, limited to a circle around the fix. onPoiSearched
 * checks that the result belongs to that search and fills the list. The status text reports each
 * stage until results arrive. poiItems backs both the adapter and the click listener, so a tapped
 * row always maps to its POI, which openMap hands to an installed map app.
 */
package com.cynoria.chebao.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cynoria.chebao.R;
import com.cynoria.chebao.util.ToastUtil;
import com.syvalio.chebao.FucUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近: gas stations (SearchType 1) or parking (SearchType 2) around the current location, found
 * with AMap's PoiSearch; a tapped place opens in the map app for navigation, as Navigation does.
 */
public class FujinActivity extends BaseActivity implements AMapLocationListener,
		PoiSearch.OnPoiSearchListener {

	/**
	 * Radius of the search circle in metres, centred on the location fix.
	 */
	private static final int RADIUS = 5000;

	private LinearLayout ll_top_back;
	private TextView tv_top_title;
	private TextView tv_fujin_status;
	private ListView lv_fujin;
	private AMapLocationClient locationClient;
	private String keyword;
	private PoiSearch.Query query;
	/**
	 * Replaced by the result list in onPoiSearched before the adapter is built over it.
	 */
	private List<PoiItem> poiItems = new ArrayList<PoiItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fujin);

		// Any value other than 2 gives gas stations, including a missing extra, which reads as the
		// default 1.
		keyword = getIntent().getIntExtra("SearchType", 1) == 2 ? "停车场" : "加油站";

		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_fujin_status = (TextView) findViewById(R.id.tv_fujin_status);
		lv_fujin = (ListView) findViewById(R.id.lv_fujin);
		tv_top_title.setText("附近" + keyword);
		ll_top_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FujinActivity.this.finish();
			}
		});
		lv_fujin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes poiItems directly because the adapter shows that same list.
				openMap(poiItems.get(position));
			}
		});

		tv_fujin_status.setText("正在定位...");
		locationClient = new AMapLocationClient(getApplicationContext());
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// Asks for a single fix, so the listener gets one location and one search starts.
		option.setOnceLocation(true);
		locationClient.setLocationOption(option);
		locationClient.setLocationListener(this);
		// The fix, or the failure, arrives in onLocationChanged through the listener set above.
		locationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// An error code of 0 is AMap's success code; anything else leaves the failure message
		// showing.
		if (loc == null || loc.getErrorCode() != 0) {
			tv_fujin_status.setText("定位失败，请检查网络或GPS");
			return;
		}
		tv_fujin_status.setText("正在搜索附近" + keyword + "...");
		// The text keyword is empty and the category is the keyword, searched in the fix's city;
		// the query is kept in a field so onPoiSearched can match results to it.
		query = new PoiSearch.Query("", keyword, loc.getCity());
		// Only the first page of up to 20 places is requested; no later pages are fetched.
		query.setPageSize(20);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(this, query);
		// The true flag asks for results sorted by distance from the centre.
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(loc.getLatitude(),
				loc.getLongitude()), RADIUS, true));
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode != AMapException.CODE_AMAP_SUCCESS) {
			tv_fujin_status.setText("搜索失败，错误码：" + rCode);
			return;
		}
		// A result whose query differs from the one sent is treated like an empty result.
		if (result == null || !query.equals(result.getQuery()) || result.getPois().size() == 0) {
			tv_fujin_status.setText("附近没有找到" + keyword);
			return;
		}
		// Stored before setAdapter so that the click listener and the adapter share one list.
		poiItems = result.getPois();
		tv_fujin_status.setVisibility(View.GONE);
		// simple_list_item_2 has two text lines: the title goes in text1, and the snippet and
		// distance go in text2.
		lv_fujin.setAdapter(new ArrayAdapter<PoiItem>(this, android.R.layout.simple_list_item_2,
				android.R.id.text1, poiItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super fills text1 from the item's toString, so text1 is overwritten with the
				// title just below.
				View view = super.getView(position, convertView, parent);
				PoiItem item = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
				((TextView) view.findViewById(android.R.id.text2)).setText(item.getSnippet() + "  "
						+ item.getDistance() + "米");
				return view;
			}
		});
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}

	/**
	 * 导航到该地点: AMap first, then Baidu Map.
	 */
	private void openMap(PoiItem item) {
		// AMap's own app is tried first; Baidu Map is used only when AMap's app is not installed.
		if (FucUtil.isInstallPackage("com.autonavi.minimap")) {
			LatLonPoint lp = item.getLatLonPoint();
			// Longitude goes before latitude, in the helper's parameter order.
			FucUtil.openGaoDeMap(this, lp.getLongitude(), lp.getLatitude(), item.getTitle());
		} else if (FucUtil.isInstallPackage("com.baidu.BaiduMap")) {
			// Baidu is given only the city name and title, not coordinates.
			FucUtil.openBaiduMap(this, item.getCityName(), item.getTitle());
		} else {
			ToastUtil.showToast(this, "请先安装高德地图或百度地图!");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client is always created in onCreate, so it is non-null here.
		locationClient.onDestroy();
	}
}
