/*
 * Shows one row per group member with the same recycling scheme as the group list. A ViewHolder
 * caches the avatar and name views on the row's tag, and each bind picks the label and loads the
 * avatar for that position. The list is held by reference and item ids are positions.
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
import com.cynoria.chebao.entity.GroupInfo;
import com.cynoria.chebao.util.StringUtil;

import java.util.List;

/**
 * The members of a group: avatar and name (the member's group nickname when one is set, else
 * the nickname).
 */
public class GroupMemberAdapter extends BaseAdapter {
	private List<GroupInfo.GroupDetailInfo.GroupMember> list;
	private LayoutInflater mInflater;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Rounded 5-pixel corners, and head_icon while loading, on failure and for an empty URL.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head_icon)
			.showImageOnFail(R.drawable.head_icon)
			.showImageForEmptyUri(R.drawable.head_icon)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(5)).build();

	public GroupMemberAdapter(Context context, List<GroupInfo.GroupDetailInfo.GroupMember> list,
			ListView listView) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	private static class ViewHolder {
		ImageView iv_member_avatar;
		TextView tv_member_name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_group_member, parent, false);
			viewHolder.iv_member_avatar = (ImageView) convertView
					.findViewById(R.id.iv_member_avatar);
			viewHolder.tv_member_name = (TextView) convertView.findViewById(R.id.tv_member_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GroupInfo.GroupDetailInfo.GroupMember entity = list.get(position);
		// A set group nickname wins; when StringUtil.isEmpty reports it empty, the member's
		// nickname is shown instead, so both fields are read but only one is displayed.
		if (StringUtil.isEmpty(entity.getUserGroupNickName())) {
			viewHolder.tv_member_name.setText(entity.getNickName());
		} else {
			viewHolder.tv_member_name.setText(entity.getUserGroupNickName());
		}
		String avatar = entity.getAvatar();
		// Surrounding spaces are cut from the avatar before loading. Null stays null and an
		// all-space value becomes empty, and both of those fall to head_icon through
		// showImageForEmptyUri.
		imageLoader.displayImage(avatar == null ? null : avatar.trim(), viewHolder.iv_member_avatar, options);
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
