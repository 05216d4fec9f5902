/*
 * Feeds a sticky-header list from brand models. getView fills a recycled row through its
 * ViewHolder tag. getHeaderView and getHeaderId key each row by the first character of its sort
 * letter, so rows with equal ids fall under one header. getPositionForSection scans the same
 * letters for the side bar, and updateList swaps the backing list and redraws.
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
import com.cynoria.chebao.entity.CarBrands;

import io.jchat.android.view.StickyListHeadersAdapter;

import java.util.List;

/**
 * The brand list: logo and name, under a header for each sort letter. The list must already be
 * sorted by letter.
 */
public class CarBrandsAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private List<CarBrands.CarBrandsModel> list;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * load_pic shows while loading and on failure; RGB_565 keeps two bytes per pixel rather than
	 * four.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.load_pic)
			.showImageOnFail(R.drawable.load_pic)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public CarBrandsAdapter(List<CarBrands.CarBrandsModel> list) {
		this.list = list;
	}

	/**
	 * Shows another list, e.g. the one the search box filtered.
	 */
	public void updateList(List<CarBrands.CarBrandsModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		ImageView iv_car_brand_logo;
		TextView tv_car_brand_name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates the row and looks up its child views only when no recycled row is offered;
		// otherwise the holder stored in the tag saves the lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_car_brands, parent, false);
			viewHolder.iv_car_brand_logo = (ImageView) convertView
					.findViewById(R.id.iv_car_brand_logo);
			viewHolder.tv_car_brand_name = (TextView) convertView
					.findViewById(R.id.tv_car_brand_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CarBrands.CarBrandsModel entity = list.get(position);
		viewHolder.tv_car_brand_name.setText(entity.getCarZoneName());
		imageLoader.displayImage(entity.getImageSrc(), viewHolder.iv_car_brand_logo, options);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_letter_header, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getSortLetter());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The id is the char code of the first letter, e.g. "B" gives 66; an empty sort letter
		// throws StringIndexOutOfBoundsException.
		return list.get(position).getSortLetter().charAt(0);
	}

	/**
	 * The first row whose sort letter is section, or -1 when no brand has that letter; the side
	 * bar jumps there.
	 */
	public int getPositionForSection(int section) {
		// section is matched as a char code, e.g. 'C' is 67; a letter with no brand scans every
		// row before returning -1.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetter().charAt(0) == section) {
				return i;
			}
		}
		return -1;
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
		// The position doubles as id, so ids change when updateList changes the order.
		return position;
	}
}
