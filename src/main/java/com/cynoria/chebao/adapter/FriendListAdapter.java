package com.cynoria.chebao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cynoria.chebao.R;
import com.cynoria.chebao.entity.Friend;
import com.cynoria.chebao.stickfilterindexlistview.CharacterParser;
import com.cynoria.chebao.stickfilterindexlistview.PinyinComparator;
import com.cynoria.chebao.util.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The contact picker of a group: a row with a check box for each friend, filed under the first
 * pinyin letter of the name shown ("#" for any other first character). The constructor gives
 * each friend that letter and sorts the caller's list by it, so the caller's positions and the
 * rows stay the same; it hands the letter bar the first row of each letter. Friends already in
 * the group (isInGroup "1") show checked and greyed.
 */
public class FriendListAdapter extends BaseAdapter {
	/**
	 * Checked state by row; the screen writes it when a row is tapped.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private List<Friend.FriendModel> list;
	private LayoutInflater mInflater;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * head_icon stands in while loading, on failure and for an empty URI. Corners are rounded by 5
	 * px.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head_icon)
			.showImageOnFail(R.drawable.head_icon)
			.showImageForEmptyUri(R.drawable.head_icon)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(5)).build();

	public FriendListAdapter(Context context, List<Friend.FriendModel> list,
			QuickAlphabeticBar alphabeticBar) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		CharacterParser characterParser = CharacterParser.getInstance();
		for (Friend.FriendModel friend : list) {
			// Filed under the same name the row shows: the remark if set, else the nickname.
			String pinyin = characterParser.getSelling(getShowName(friend));
			// An empty spelling gives "#", as does any first character outside A to Z after
			// upper-casing. For example, a name starting with "3" is filed under "#".
			String letter = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
			friend.setSortLetter(letter.matches("[A-Z]") ? letter : "#");
		}
		// Sorts the caller's list in place, so the caller's positions match the rows.
		Collections.sort(list, new PinyinComparator());
		// The static map is replaced here, so creating a new adapter drops every earlier
		// selection.
		isSelected = new HashMap<Integer, Boolean>();
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
			// Only the first index of each letter is kept; letters A, A, B give {A=0, B=2}.
			if (!alphaIndexer.containsKey(list.get(i).getSortLetter())) {
				alphaIndexer.put(list.get(i).getSortLetter(), i);
			}
		}
		alphabeticBar.setAlphaIndexer(alphaIndexer);
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	private static String getShowName(Friend.FriendModel friend) {
		if (StringUtil.isEmpty(friend.getFriendRemark())) {
			return friend.getNickName();
		}
		return friend.getFriendRemark();
	}

	/**
	 * The row's tag: the screen toggles the box through it.
	 */
	public static class ViewHolder {
		public CheckBox checkBox;
		TextView tv_alpha;
		ImageView iv_friend_avatar;
		TextView tv_nickname;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_friend_list, parent, false);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_friend_select);
			holder.tv_alpha = (TextView) convertView.findViewById(R.id.tv_alpha);
			holder.iv_friend_avatar = (ImageView) convertView.findViewById(R.id.iv_friend_avatar);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Friend.FriendModel entity = list.get(position);
		String letter = entity.getSortLetter();
		// The letter heading shows only on the first row of each run of the same letter.
		if (position == 0 || !list.get(position - 1).getSortLetter().equals(letter)) {
			holder.tv_alpha.setVisibility(View.VISIBLE);
			holder.tv_alpha.setText(letter);
		} else {
			holder.tv_alpha.setVisibility(View.GONE);
		}
		holder.tv_nickname.setText(getShowName(entity));
		imageLoader.displayImage(entity.getAvatar().trim(), holder.iv_friend_avatar, options);
		// Rows already in the group show checked and cannot be toggled, whatever isSelected holds.
		boolean inGroup = "1".equals(entity.getIsInGroup());
		holder.checkBox.setEnabled(!inGroup);
		// Keys exist only for positions 0 to size-1 as built, so the list must not grow after
		// construction.
		holder.checkBox.setChecked(inGroup || isSelected.get(position));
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
