/*
 * Backs a ListView in GuiJiListActivity with one row per GuiJiModel, showing its total time, count
 * and day. The adapter keeps the caller's list by reference, so GetData returns that same list.
 * InsertData, AddMoreData and RemoveData mutate it and then call notifyDataSetChanged so the
 * ListView redraws. getView fills an items_guiji row from the model at the given position.
 */
package com.cynoria.chebao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cynoria.chebao.R;
import com.cynoria.chebao.entity.GuiJi;
import com.cynoria.chebao.ui.GuiJiListActivity;

import java.util.List;

public class GuiJiAdapter extends BaseAdapter {

	/**
	 * Same List instance the caller passed in; changes made here are visible to the caller and the
	 * reverse.
	 */
	private List<GuiJi.GuiJiModel> list;
	private LayoutInflater mInflater;
	private GuiJiListActivity currentContext;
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
	public GuiJiAdapter(GuiJiListActivity context, List<GuiJi.GuiJiModel> list, ListView listView) {
		this.currentContext = context;
		this.listView = listView;
		this.list = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 当前Context
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(5)).build();
		
		ViewHolder viewHolder = null;
		GuiJi.GuiJiModel entity = list.get(position);
		// A recycled row is reused only if its view id equals R.id.lv_guiji_list; otherwise a
		// fresh items_guiji row is inflated and its child views are looked up into a new holder.
		if (convertView != null
				&& convertView.getId() == R.id.lv_guiji_list) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.items_guiji, null);
			viewHolder.tv_items_guiji_time = (TextView) convertView
					.findViewById(R.id.tv_items_guiji_time);
			viewHolder.tv_items_guiji_count = (TextView) convertView
					.findViewById(R.id.tv_items_guiji_count);
			viewHolder.tv_items_guiji_date = (TextView) convertView
					.findViewById(R.id.tv_items_guiji_date);
			viewHolder.rl_items_guiji = (RelativeLayout) convertView
					.findViewById(R.id.rl_items_guiji);
			// Makes the row container 75% opaque.
			viewHolder.rl_items_guiji.setAlpha(0.75f);
		}
		
		// A trimmed time of exactly "0小时0分0秒" is replaced by the not-driven text. Any other value
		// is prefixed, e.g. "0小时12分5秒" becomes "合计 0小时12分5秒".
		if(entity.getTime().trim().equals("0小时0分0秒")){
			viewHolder.tv_items_guiji_time.setText("车辆未曾行驶 ");
		}else{
			viewHolder.tv_items_guiji_time.setText("合计 "+entity.getTime());
		}
		
		viewHolder.tv_items_guiji_count.setText(entity.getCount());
		viewHolder.tv_items_guiji_date.setText(entity.getDay());

		// Stores the holder on the row so the reuse branch can fetch it with getTag().
		convertView.setTag(viewHolder);
		return convertView;
	}
	
    public List<GuiJi.GuiJiModel> GetData() {
        return list;
    }
    
    /**
     * Prepends the batch, keeping its order: [A,B] plus [X,Y] gives [X,Y,A,B].
     */
    public void InsertData(List<GuiJi.GuiJiModel> list) {
        this.list.addAll(0, list);
        notifyDataSetChanged();
    }
    
    public void AddMoreData(List<GuiJi.GuiJiModel> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    
    /**
     * Removes only the first element whose getDay() is == to the entity's, then stops. The
     * immediate break keeps the cached len from running past the shortened list. If nothing
     * matches, the list is unchanged and no notify happens.
     */
    public void RemoveData(GuiJi.GuiJiModel entity) {
    	int len = list.size();
    	for (int i = 0; i<len; i++) {
    		if (list.get(i).getDay() == entity.getDay()) {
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
		// Ids are plain positions, so an item's id shifts whenever InsertData prepends rows.
		return position;
	}

	public class ViewHolder {
		TextView tv_items_guiji_time;
		TextView tv_items_guiji_count;
		TextView tv_items_guiji_date;
		RelativeLayout rl_items_guiji;
	}

}
