package io.jchat.android.adapter;

import android.content.Context;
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
import com.cynoria.chebao.entity.GroupInfo;
import com.cynoria.chebao.util.StringUtil;

import java.util.List;

/**
 * The member grid of the chat details. The member cells come first, then an add cell ("+"), and
 * in a group whose creator is looking, with more than one member shown, a delete cell ("-"). A
 * group shows at most MAX_GRID_ITEM - 1 members when it has more than MAX_GRID_ITEM, the same cap
 * the details screen counts its cells with. A single chat shows its one partner and the add cell.
 */
public class GroupMemberGridAdapter extends BaseAdapter {
	private static final int MAX_GRID_ITEM = 40;
	private LayoutInflater mInflater;
	private List<GroupInfo.GroupDetailInfo.GroupMember> mMemberList;
	private Friend.FriendModel mFriend;
	private boolean mIsGroup;
	private boolean mIsCreator;
	/**
	 * Avatar side in pixels; 0 keeps the layout's size.
	 */
	private int mAvatarSize;
	/**
	 * Member cells shown.
	 */
	private int mCurrentNum;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head_icon)
			.showImageOnFail(R.drawable.head_icon)
			.showImageForEmptyUri(R.drawable.head_icon)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(5)).build();

	/**
	 * A single chat with friend (targetId and appKey name the partner in the messaging service).
	 */
	public GroupMemberGridAdapter(Context context, String targetId, String appKey,
			Friend.FriendModel friend) {
		mInflater = LayoutInflater.from(context);
		mFriend = friend;
		mIsGroup = false;
		mCurrentNum = 1;
	}

	public GroupMemberGridAdapter(Context context,
			List<GroupInfo.GroupDetailInfo.GroupMember> memberList, boolean isCreator,
			int avatarSize) {
		mInflater = LayoutInflater.from(context);
		mMemberList = memberList;
		mIsGroup = true;
		mIsCreator = isCreator;
		mAvatarSize = avatarSize;
		countMembers();
	}

	private void countMembers() {
		// Past MAX_GRID_ITEM one member cell gives way to the add cell: 45 members show 39, while
		// exactly 40 members show all 40.
		mCurrentNum = mMemberList.size() > MAX_GRID_ITEM ? MAX_GRID_ITEM - 1 : mMemberList.size();
	}

	public void setCreator(boolean isCreator) {
		mIsCreator = isCreator;
		notifyDataSetChanged();
	}

	/**
	 * Shows the member list again after members were added to or removed from it.
	 */
	public void refreshMemberList() {
		countMembers();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The delete cell appears only to a group's creator with at least two members shown. For
		// example, 5 members give 7 cells: 5 members, "+", "-". A single chat always has 2 cells.
		if (mIsGroup && mIsCreator && mCurrentNum > 1) {
			return mCurrentNum + 2;
		}
		return mCurrentNum + 1;
	}

	@Override
	public Object getItem(int position) {
		// Positions at and past mCurrentNum are the add and delete cells, which have no item.
		if (position >= mCurrentNum) {
			return null;
		}
		return mIsGroup ? mMemberList.get(position) : mFriend;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		View avatarFrame;
		ImageView avatar;
		TextView action;
		TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_group_member_grid, parent, false);
			holder.avatarFrame = convertView.findViewById(R.id.grid_avatar_frame);
			holder.avatar = (ImageView) convertView.findViewById(R.id.grid_avatar);
			holder.action = (TextView) convertView.findViewById(R.id.grid_action);
			holder.name = (TextView) convertView.findViewById(R.id.grid_name);
			// The size is set only on inflation, since a recycled view already carries it.
			if (mAvatarSize > 0) {
				holder.avatarFrame.getLayoutParams().width = mAvatarSize;
				holder.avatarFrame.getLayoutParams().height = mAvatarSize;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position < mCurrentNum) {
			holder.action.setVisibility(View.GONE);
			String name;
			String avatar;
			if (mIsGroup) {
				GroupInfo.GroupDetailInfo.GroupMember member = mMemberList.get(position);
				// A member's group nickname wins over its own nickname when it has one.
				name = StringUtil.isEmpty(member.getUserGroupNickName()) ? member.getNickName()
						: member.getUserGroupNickName();
				avatar = member.getAvatar();
			} else {
				name = StringUtil.isEmpty(mFriend.getFriendRemark()) ? mFriend.getNickName()
						: mFriend.getFriendRemark();
				avatar = mFriend.getAvatar();
			}
			holder.name.setText(name);
			imageLoader.displayImage(avatar.trim(), holder.avatar, options);
		} else {
			// A recycled member cell may still have an avatar load pending, so it is cancelled
			// before it can land on an action cell.
			imageLoader.cancelDisplayTask(holder.avatar);
			holder.avatar.setImageDrawable(null);
			holder.action.setVisibility(View.VISIBLE);
			// The add cell sits right after the members; any later position is the delete cell.
			holder.action.setText(position == mCurrentNum ? "+" : "-");
			holder.name.setText("");
		}
		return convertView;
	}
}
