/*
 * Binds one brand's series models to a sticky-header list. getView fills a recycled row through
 * its ViewHolder tag with the vehicle name and picture. getHeaderView labels each group with its
 * subName, and getHeaderId gives all rows of a subName run one id. updateList swaps the backing
 * list and redraws.
 */
package com.cynoria.chebao.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynoria.chebao.R;
import com.cynoria.chebao.entity.CarZoneSeries;

import io.jchat.android.view.StickyListHeadersAdapter;

import java.util.List;

/**
 * The series of one brand: picture and vehicle name, under a header for each sub-brand (subName).
 * The list must already be sorted by subName.
 */
public class CarZoneSeriesNewAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private List<CarZoneSeries.CarZoneSeriesModel> list;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * load_pic shows while loading and on failure; RGB_565 halves bitmap memory against ARGB_8888.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.load_pic)
			.showImageOnFail(R.drawable.load_pic)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public CarZoneSeriesNewAdapter(List<CarZoneSeries.CarZoneSeriesModel> list) {
		this.list = list;
	}

	/**
	 * Keeps the caller's list itself and redraws the visible rows from it.
	 */
	public void updateList(List<CarZoneSeries.CarZoneSeriesModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		ImageView iv_car_series;
		TextView tv_car_series_name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a row not offered for recycling is inflated; with attachToRoot false, the list adds
		// the row itself.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_car_zone_series, parent, false);
			viewHolder.iv_car_series = (ImageView) convertView.findViewById(R.id.iv_car_series);
			viewHolder.tv_car_series_name = (TextView) convertView
					.findViewById(R.id.tv_car_series_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CarZoneSeries.CarZoneSeriesModel entity = list.get(position);
		viewHolder.tv_car_series_name.setText(entity.getVehicleName());
		imageLoader.displayImage(entity.getImageSrc(), viewHolder.iv_car_series, options);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_letter_header, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getSubName());
		return convertView;
	}

	/**
	 * A sub-brand's rows share the position of its first row as their header id.
	 */
	@Override
	public long getHeaderId(int position) {
		String subName = list.get(position).getSubName();
		int first = position;
		// Walks back to the first row of the run: subNames A, A, B, B give ids 0, 0, 2, 2. A
		// subName that comes back after another run gets a second id and header, and a null
		// subName on an earlier row throws on equals.
		while (first > 0 && list.get(first - 1).getSubName().equals(subName)) {
			first--;
		}
		return first;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position as id; ids shift when updateList reorders.
		return position;
	}
}
