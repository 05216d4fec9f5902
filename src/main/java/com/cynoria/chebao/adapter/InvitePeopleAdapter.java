/*
 * Renders rows for MyInvitePeopleActivity, one per InvitePeopleModel. Each row shows the invite's
 * state, the CB account ID, the nickname with the formatted mobile number, and the avatar. The
 * trimmed inviterState code selects the status text, its color, a 30x30 icon and which date is
 * shown. Avatars load through the shared ImageLoader with a head_icon placeholder and 5-pixel
 * rounded corners. The caller's list is shared by reference, and InsertData and AddMoreData mutate
 * it and then notify the ListView.
 */
package com.cynoria.chebao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cynoria.chebao.R;
import com.cynoria.chebao.entity.InvitePeople;
import com.cynoria.chebao.ui.MyInvitePeopleActivity;
import com.cynoria.chebao.util.StringUtil;

import java.util.List;

public class InvitePeopleAdapter extends BaseAdapter {

	private List<InvitePeople.InvitePeopleModel> list;
	private LayoutInflater mInflater;
	/**
	 * Used to load the state icons from the activity's resources.
	 */
	private MyInvitePeopleActivity currentContext;
	private ListView listView;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param list
	 *            显示的数据
	 */
	public InvitePeopleAdapter(MyInvitePeopleActivity context,
			List<InvitePeople.InvitePeopleModel> list, ListView listView) {
		this.currentContext = context;
		this.listView = listView;
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 当前Context
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 显示头像设置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head_icon)// 载入中图片
				.showImageOnFail(R.drawable.head_icon)// 载入失败图片
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(5)).build();

		// The options built just above are rebuilt on every call and passed to displayImage for
		// the avatar.
		ViewHolder viewHolder = null;
		InvitePeople.InvitePeopleModel entity = list.get(position);
		// A recycled row is reused only when its id equals R.id.lv_invite_people_list; otherwise a
		// new items_invite_people row is inflated and its views are looked up.
		if (convertView != null
				&& convertView.getId() == R.id.lv_invite_people_list) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.items_invite_people, null);

			// TextView
			viewHolder.tv_items_invite_nickname = (TextView) convertView
					.findViewById(R.id.tv_items_invite_nickname);
			viewHolder.tv_items_invite_statue = (TextView) convertView
					.findViewById(R.id.tv_items_invite_statue);
			viewHolder.tv_items_invite_cbid = (TextView) convertView
					.findViewById(R.id.tv_items_invite_cbid);
			viewHolder.tv_items_invite_time = (TextView) convertView
					.findViewById(R.id.tv_items_invite_time);
			// ImageView
			viewHolder.iv_items_invite_avatar = (ImageView) convertView
					.findViewById(R.id.iv_items_invite_avatar);
			// RelativeLayout
			viewHolder.rl_items_guiji = (RelativeLayout) convertView
					.findViewById(R.id.rl_items_guiji);
		}

		// 设置数据
		if (entity.getInviterState().trim().equals("0")) {
			// State "0" (bound) shows the creation date. States "1" to "4" show getCheckDateTime()
			// instead.
			viewHolder.tv_items_invite_statue.setText("推荐关系已绑定");
			viewHolder.tv_items_invite_time.setText(entity.getDateCreated());
			viewHolder.tv_items_invite_statue.setTextColor(Color
					.parseColor("#4e9cca"));
			Drawable drawable = currentContext.getResources().getDrawable(
					R.drawable.icon_invite_people_bd);
			// setCompoundDrawables draws using the drawable's own bounds, so they must be set
			// first; here the icon is 30x30 pixels with 10 pixels of padding to the text.
			drawable.setBounds(0, 0, 30, 30);
			viewHolder.tv_items_invite_statue.setCompoundDrawables(drawable,
					null, null, null);
			viewHolder.tv_items_invite_statue.setCompoundDrawablePadding(10);
		} else if (entity.getInviterState().trim().equals("1")) {
			viewHolder.tv_items_invite_statue.setText("审核中");
			viewHolder.tv_items_invite_time.setText(entity.getCheckDateTime());
			viewHolder.tv_items_invite_statue.setTextColor(Color
					.parseColor("#ff6400"));
			Drawable drawable = currentContext.getResources().getDrawable(
					R.drawable.icon_invite_people_shz);
			drawable.setBounds(0, 0, 30, 30);
			viewHolder.tv_items_invite_statue.setCompoundDrawables(drawable,
					null, null, null);
			viewHolder.tv_items_invite_statue.setCompoundDrawablePadding(10);
		} else if (entity.getInviterState().trim().equals("2") || entity.getInviterState().trim().equals("4")) {
			// Codes "2" and "4" both map to the same success label, color and icon.
			viewHolder.tv_items_invite_statue.setText("审核成功 ");
			viewHolder.tv_items_invite_time.setText(entity.getCheckDateTime());
			viewHolder.tv_items_invite_statue.setTextColor(Color
					.parseColor("#5ac10e"));
			Drawable drawable = currentContext.getResources().getDrawable(
					R.drawable.icon_invite_people_cg);
			drawable.setBounds(0, 0, 30, 30);
			viewHolder.tv_items_invite_statue.setCompoundDrawables(drawable,
					null, null, null);
			viewHolder.tv_items_invite_statue.setCompoundDrawablePadding(10);
		} else if (entity.getInviterState().trim().equals("3")) {
			viewHolder.tv_items_invite_statue.setText("审核失败");
			viewHolder.tv_items_invite_time.setText(entity.getCheckDateTime());
			viewHolder.tv_items_invite_statue.setTextColor(Color
					.parseColor("#f41228"));
			Drawable drawable = currentContext.getResources().getDrawable(
					R.drawable.icon_invite_people_sb);
			drawable.setBounds(0, 0, 30, 30);
			viewHolder.tv_items_invite_statue.setCompoundDrawables(drawable,
					null, null, null);
			viewHolder.tv_items_invite_statue.setCompoundDrawablePadding(10);
		}
		// For a state code other than 0 to 4, none of the branches runs and the status and time
		// views are left as they were.
		viewHolder.tv_items_invite_cbid.setText("车宝ID：" + entity.getCBAccount());
		// When the formatted mobile number is non-empty, the name reads as nickname followed by
		// that number in parentheses; otherwise only the nickname is shown.
		String strMobile = StringUtil.FormartMobile(entity.getMobile());
		if(!StringUtil.isEmpty(strMobile)){
			viewHolder.tv_items_invite_nickname.setText(entity.getNickName()+"("+strMobile+")");
		}else{
			viewHolder.tv_items_invite_nickname.setText(entity.getNickName());
		}
		
		// The avatar is requested only when the trimmed URL is non-empty; otherwise the ImageView
		// is left as it is.
		if (!StringUtil.isEmpty(entity.getAvatar().trim())) {
			imageLoader.displayImage(entity.getAvatar().trim(),
					viewHolder.iv_items_invite_avatar, options);
		}
		// Stores the holder so the reuse branch can fetch it with getTag().
		convertView.setTag(viewHolder);
		return convertView;
	}

	public List<InvitePeople.InvitePeopleModel> GetData() {
		return list;
	}

	/**
	 * Prepends the batch, keeping its order, ahead of existing rows: [A] plus [X,Y] gives [X,Y,A].
	 */
	public void InsertData(List<InvitePeople.InvitePeopleModel> list) {
		this.list.addAll(0, list);
		notifyDataSetChanged();
	}

	public void AddMoreData(List<InvitePeople.InvitePeopleModel> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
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

	public class ViewHolder {
		TextView tv_items_invite_nickname;
		TextView tv_items_invite_statue;
		TextView tv_items_invite_cbid;
		TextView tv_items_invite_time;
		RelativeLayout rl_items_guiji;
		ImageView iv_items_invite_avatar;
	}

}
