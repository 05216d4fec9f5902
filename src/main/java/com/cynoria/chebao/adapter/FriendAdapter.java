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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cynoria.chebao.R;
import com.cynoria.chebao.entity.Friend;
import com.cynoria.chebao.util.StringUtil;

import io.jchat.android.view.StickyListHeadersAdapter;

import java.util.List;

/**
 * The contact list: avatar and name (the remark when one is set, else the nickname) under a
 * header for each sort letter, with the friend's guid kept in a hidden view for the tap handler.
 * The list must already be sorted by letter.
 */
public class FriendAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private List<Friend.FriendModel> list;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * head_icon stands in while loading, on failure and for an empty URI.
	 * RoundedBitmapDisplayer(5) rounds the corners by 5 px.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head_icon)
			.showImageOnFail(R.drawable.head_icon)
			.showImageForEmptyUri(R.drawable.head_icon)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(5)).build();

	public FriendAdapter(List<Friend.FriendModel> list) {
		this.list = list;
	}

	/**
	 * Shows another list, e.g. the one the search box filtered.
	 */
	public void updateList(List<Friend.FriendModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		ImageView iv_friend_avatar;
		TextView tv_nickname;
		TextView tv_contactsguid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_friend, parent, false);
			viewHolder.iv_friend_avatar = (ImageView) convertView
					.findViewById(R.id.iv_friend_avatar);
			viewHolder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			viewHolder.tv_contactsguid = (TextView) convertView
					.findViewById(R.id.tv_contactsguid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Friend.FriendModel entity = list.get(position);
		// A non-empty remark takes priority over the nickname.
		if (StringUtil.isEmpty(entity.getFriendRemark())) {
			viewHolder.tv_nickname.setText(entity.getNickName());
		} else {
			viewHolder.tv_nickname.setText(entity.getFriendRemark());
		}
		// The tap handler reads the friend's guid back from this hidden view.
		viewHolder.tv_contactsguid.setText(entity.getMemberGuid());
		// getAvatar() must not be null. Trimming keeps stray spaces out of the URI; an empty
		// result shows head_icon.
		imageLoader.displayImage(entity.getAvatar().trim(), viewHolder.iv_friend_avatar, options);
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
		// The header id is the char code of the first letter, e.g. "#" gives 35. Each sort letter
		// must be non-empty.
		return list.get(position).getSortLetter().charAt(0);
	}

	/**
	 * The first row whose sort letter is section, or -1 when no friend has that letter; the side
	 * bar jumps there.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// section is compared as a char code, as the side bar sends the letter itself.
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
		return position;
	}
}
