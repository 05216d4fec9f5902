/*
 * Shows one row per group model. A ViewHolder caches the three child views found when a row is
 * first inflated, and each getView call rebinds them from the model at that position. The list is
 * held by reference, so the caller changes it and then calls notifyDataSetChanged; ids are plain
 * positions and do not follow a group when the list is reordered.
 */
package com.cynoria.chebao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cynoria.chebao.R;
import com.cynoria.chebao.entity.Group;

import java.util.List;

/**
 * The group chats of the user: picture, name and member count.
 */
public class GroupAdapter extends BaseAdapter {
	private List<Group.GroupModel> list;
	private LayoutInflater mInflater;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * A null or empty face URL, a pending load and a failed load all show head_icon;
	 * RoundedBitmapDisplayer(5) rounds the corners by 5 pixels.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head_icon)
			.showImageOnFail(R.drawable.head_icon)
			.showImageForEmptyUri(R.drawable.head_icon)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(5)).build();

	public GroupAdapter(Context context, List<Group.GroupModel> list, ListView listView) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	private static class ViewHolder {
		ImageView iv_group_face;
		TextView tv_group_name;
		TextView tv_group_member_num;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_group, parent, false);
			viewHolder.iv_group_face = (ImageView) convertView.findViewById(R.id.iv_group_face);
			viewHolder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
			viewHolder.tv_group_member_num = (TextView) convertView
					.findViewById(R.id.tv_group_member_num);
			// The holder rides on the row's tag, so a recycled row skips the three findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Group.GroupModel entity = list.get(position);
		viewHolder.tv_group_name.setText(entity.getGroupName());
		// A member count of 12 reads "(12人)".
		viewHolder.tv_group_member_num.setText("(" + entity.getMemberNum() + "人)");
		// The image is requested again on every bind, since a recycled row may still show another
		// group's face.
		imageLoader.displayImage(entity.getFaceURL(), viewHolder.iv_group_face, options);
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
