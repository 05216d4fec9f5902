/*
 * Feeds a ListView of friend requests held as Authentication entries: each row shows the
 * requester's name, request message, round-cornered avatar and an action label chosen from the
 * entry's state. The adapter keeps the caller's list by reference, so InsertData, AddMoreData and
 * RemoveData change that same list and then call notifyDataSetChanged to redraw. Tapping a row's
 * action label passes that entry's requester guid to NewFriendActivity.DoAction.
 */
package com.cynoria.chebao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.cynoria.chebao.entity.Authentication;
import com.cynoria.chebao.ui.NewFriendActivity;
import com.cynoria.chebao.util.StringUtil;

import java.util.List;

public class NewFriendAdapter   extends BaseAdapter{
	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	private List<Authentication> list;// 列表目标数据
	private NewFriendActivity currentContext;
	private ListView listView;
	/**
	 * The image library's process-wide singleton, used by getView to fetch avatars.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	public  NewFriendAdapter(NewFriendActivity context,List<Authentication> list,ListView listView){
		currentContext = context;
		this.listView = listView;
		this.list = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
	}
	
	public class ViewHolder {
		ImageView iv_items_avatar;
		TextView tv_items_name;
		TextView tv_items_remark;
		TextView tv_items_do;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rebuilt on every row bind: head_icon shows while loading and on failure, images are
		// cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel), and drawn with
		// 5-pixel rounded corners.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.head_icon) // 设置图片在下载期间显示的图片
		.showImageOnFail(R.drawable.head_icon) // 设置图片加载/解码出错时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(5))// 是否设置为圆角图片
		.build();
	 
		Authentication entity = list.get(position);
		ViewHolder viewHolder;// 声明一个视图记录器对象
		// A recycled view is reused only when its id equals lv_new_friend; otherwise a new
		// items_new_friend row is inflated and its four child views are looked up once into a
		// fresh holder.
		if (convertView == null || convertView.getId() != R.id.lv_new_friend) {// 如果显示的是新的记录
			viewHolder = new ViewHolder();// 实例化一个对象
			convertView = mInflater.inflate(R.layout.items_new_friend, null);// 导入layout下面的items_new_friend布局。
			viewHolder.tv_items_name = (TextView) convertView.findViewById( R.id.tv_items_name);
			viewHolder.tv_items_remark = (TextView) convertView.findViewById(R.id.tv_items_remark);
			viewHolder.tv_items_do = (TextView) convertView.findViewById( R.id.tv_items_do);
			viewHolder.iv_items_avatar = (ImageView) convertView.findViewById(R.id.iv_items_avatar);
		} else {
			// 如果不是新的，则重用上次刷的数据
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 将Authentication实体中相关数据赋予给各个view显示
		viewHolder.tv_items_name.setText(entity.getNikeName().trim());
		viewHolder.tv_items_remark.setText(entity.getRequestMsg().trim());
		// State "0" shows the accept label; any other state shows the added label in grey on a
		// white background. getState() must not be null, or equals throws.
		if(entity.getState().equals("0")) {
			viewHolder.tv_items_do.setText("接收");
		}else {
			viewHolder.tv_items_do.setText("已添加");
			viewHolder.tv_items_do.setBackgroundResource(R.color.white);
			viewHolder.tv_items_do.setTextColor(Color.parseColor("#666666"));   
		}
	 
		// The avatar is requested only for a URL that is non-empty after trimming; otherwise no
		// image load is started for this row.
		if(!StringUtil.isEmpty(entity.getAvatarURL().trim())){
			imageLoader.displayImage(entity.getAvatarURL().trim(), viewHolder.iv_items_avatar, options);
		}

		// The listener reads list.get(position) at tap time, so it reports whichever entry sits at
		// this position then; each bind replaces the previous listener.
		viewHolder.tv_items_do.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentContext.DoAction(list.get(position).getRequestMemberGuid());
				
			}
		});
	
		// The holder is stored as the tag after binding so the else branch above can fetch it when
		// this view comes back recycled.
		convertView.setTag(viewHolder);// 重用控件

		return convertView;
	}

	/**
	 * Returns the live list, so changes made through it skip notifyDataSetChanged unless the
	 * caller calls it.
	 */
	public List<Authentication> GetData(){
		return list;
	}
	
	/**
	 * Prepends the new entries in their given order: with [C] shown and [A, B] inserted, the list
	 * becomes [A, B, C].
	 */
	public void InsertData(List<Authentication> entitys){
		this.list.addAll(0, entitys);
		notifyDataSetChanged();
	}
	public void AddMoreData(List<Authentication> entitys){
		this.list.addAll(entitys);
		notifyDataSetChanged();
	}
	/**
	 * 移除数据
	 */
	public void RemoveData(Authentication entity){
		// Removes only the first entry whose getId() matches by ==; the break right after remove
		// is needed because len is not updated, so looping on would index past the shrunk list.
		// With no match nothing changes and no refresh happens.
		int len = list.size();
		for(int i=0;i<len;i++){
			if(list.get(i).getId() == entity.getId()){
				list.remove(i);
				notifyDataSetChanged();
				break;
			}
		}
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
		// The id is just the position, so ids shift whenever entries are inserted or removed.
		return position;
	}

}
