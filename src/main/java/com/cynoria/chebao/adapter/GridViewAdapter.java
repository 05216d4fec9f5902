/*
 * Feeds a grid with one ImageView per photo model and asks the shared ImageLoader to fetch each
 * photo's url into its cell. Count, item and id come straight from the list, which is held by
 * reference, so the caller changes that list and then calls notifyDataSetChanged.
 */
package com.cynoria.chebao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynoria.chebao.R;
import com.cynoria.chebao.entity.FindUser;

import java.util.List;

/**
 * The photo strip of a profile: one picture per photo, loaded from its url. The screen passes at
 * most three photos.
 */
public class GridViewAdapter extends BaseAdapter {
	private List<FindUser.UserModel.PhotoAlbumModel> list;
	private LayoutInflater mInflater;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * RGB_565 stores 2 bytes a pixel instead of 4, so a 300x300 photo takes 180,000 bytes rather
	 * than 360,000; load_pic shows while loading and on failure.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.load_pic)
			.showImageOnFail(R.drawable.load_pic)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public GridViewAdapter(Context context, List<FindUser.UserModel.PhotoAlbumModel> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_photo_grid, parent, false);
		}
		// The root of item_photo_grid must itself be an ImageView, or this cast throws.
		imageLoader.displayImage(list.get(position).getUrl(), (ImageView) convertView, options);
		return convertView;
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
		return position;
	}
}
