/*
 * Feeds a ListView of wallet records: each row shows the amount, remark, a date made by
 * DateUtil.getDate from the creation time, and a status label. The list is held by reference and
 * is also public, and InsertData and AddMoreData change it in place before calling
 * notifyDataSetChanged. Row views are cached in a ViewHolder stored as the view's tag and rebound
 * on each getView call.
 */
package com.cynoria.chebao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynoria.chebao.R;
import com.cynoria.chebao.entity.WalletDetail;
import com.cynoria.chebao.util.DateUtil;

import java.util.List;

public class WalletDetailAdapter  extends BaseAdapter{
	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	/**
	 * Public, so outside code reaches the same list object that GetData returns and the adapter
	 * draws from.
	 */
	public List<WalletDetail.WalletDetailModel> list;// 列表目标数据
	private Context currentContext;
	private ListView listView;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	 
	
	public  WalletDetailAdapter(Context context,List<WalletDetail.WalletDetailModel> list,ListView listView){
		currentContext = context;
		this.listView = listView;
		this.list = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public class ViewHolder {
	 TextView tv_items_walletdetail_statue;
	 TextView tv_items_walletdetail_money;
	 TextView tv_items_walletdetail_remark;
	 TextView tv_items_walletdetail_time;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
 
		WalletDetail.WalletDetailModel entity = list.get(position); 
			 
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher) // 设置图片在下载期间显示的图片
		.showImageOnFail(R.drawable.ic_launcher) // 设置图片加载/解码出错时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		ViewHolder viewHolder;// 声明一个视图记录器对象
		// A recycled view is reused only when its id equals lv_wallel_detail; otherwise a new
		// items_wallet_detail row is inflated and its four TextViews are looked up into a fresh
		// holder.
		if (convertView == null || convertView.getId() != R.id.lv_wallel_detail) {// 如果显示的是新的记录
			viewHolder = new ViewHolder();// 实例化一个对象
			convertView = mInflater.inflate(R.layout.items_wallet_detail, null);// 导入layout下面的items_wallet_detail布局。
			viewHolder.tv_items_walletdetail_statue = (TextView) convertView.findViewById( R.id.tv_items_walletdetail_statue);
			viewHolder.tv_items_walletdetail_money = (TextView) convertView.findViewById(R.id.tv_items_walletdetail_money);
			viewHolder.tv_items_walletdetail_remark = (TextView) convertView.findViewById( R.id.tv_items_walletdetail_remark);
			viewHolder.tv_items_walletdetail_time = (TextView) convertView.findViewById(R.id.tv_items_walletdetail_time);
 		} else {
			// 如果不是新的，则重用上次刷的数据
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The raw creation time goes through DateUtil.getDate and the result is shown as is.
		String creatTime=	DateUtil.getDate(entity.getCreateTime());
		viewHolder.tv_items_walletdetail_money.setText(entity.getMoney());
		viewHolder.tv_items_walletdetail_remark.setText(entity.getRemark());
		viewHolder.tv_items_walletdetail_time.setText(creatTime);
 
		 
		   String  strSource = entity.getStatus();  
		 // Status "0" means withdrawal in progress, "1" success and "2" failure; the
		 // constant-first equals gives false rather than throwing when the status is null. Any
		 // other value leaves the label's text untouched.
		 if("0".equals(strSource))
         { 
			 viewHolder.tv_items_walletdetail_statue.setText(" 提现中"); 
          }
	   else if("1".equals(strSource))
         { 
		   viewHolder.tv_items_walletdetail_statue.setText("成功");
          }
	   else if ("2".equals(strSource))	 
         {  
		   viewHolder.tv_items_walletdetail_statue.setText(" 失败"); 
		 } 
 		// Stored after binding so the else branch above can fetch the holder when this view comes
 		// back recycled.
 		convertView.setTag(viewHolder);// 重用控件

		return convertView;
	}

	public List<WalletDetail.WalletDetailModel> GetData(){
		return list;
	}
	
	/**
	 * Prepends the new records in their given order: with [C] shown and [A, B] inserted, the list
	 * becomes [A, B, C].
	 */
	public void InsertData(List<WalletDetail.WalletDetailModel> entitys){
		this.list.addAll(0, entitys);
		notifyDataSetChanged();
	}
	/**
	 * Appends the records after the current ones, as when a further page of results is loaded.
	 */
	public void AddMoreData(List<WalletDetail.WalletDetailModel> entitys){
		this.list.addAll(entitys);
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
		// The id is just the position, so ids shift whenever records are inserted at the front.
		return position;
	}

}
