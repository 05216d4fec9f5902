/*
 * Backs the trip list in GuiJiDayListActivity with one item_history_list row per GuiJiDayModel.
 * Each row shows a sequence number, start and end times, and the driving duration. The row number
 * depends on the activity's public sort flag. As with the other list adapters, the caller's list
 * is shared by reference, and InsertData, AddMoreData and RemoveData mutate it and then notify the
 * ListView.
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
import com.cynoria.chebao.entity.GuiJiDay;
import com.cynoria.chebao.ui.GuiJiDayListActivity;

import java.util.List;

public class GuiJiDayAdapter extends BaseAdapter {
	private List<GuiJiDay.GuiJiDayModel> list;
	private LayoutInflater mInflater;
	/**
	 * Kept so getView can read the activity's sort flag for each row.
	 */
	private GuiJiDayListActivity currentContext;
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
	public GuiJiDayAdapter(GuiJiDayListActivity context,
			List<GuiJiDay.GuiJiDayModel> list, ListView listView) {
		this.currentContext = context;
		this.listView = listView;
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 当前Context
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
		GuiJiDay.GuiJiDayModel entity = list.get(position);
		// A recycled row is reused only when its id equals R.id.lv_guiji_day_list; otherwise a new
		// row is inflated and its four text views are bound into a fresh holder.
		if (convertView != null && convertView.getId() == R.id.lv_guiji_day_list) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_history_list, null);
			viewHolder.tv_number = (TextView) convertView
					.findViewById(R.id.tv_history_number);
			viewHolder.tv_StartTime = (TextView) convertView
					.findViewById(R.id.tv_history_start_time);
			viewHolder.tv_StopTime = (TextView) convertView
					.findViewById(R.id.tv_history_stop_time);
			viewHolder.tv_durationTime = (TextView) convertView
					.findViewById(R.id.tv_history_duration_time);
		}

        // When sort is true, numbers count down: with 5 items, position 0 shows "5" and position 4
        // shows "1". When sort is false, they count up as position + 1.
        if(currentContext.sort) {
			viewHolder.tv_number.setText(list.size() - position + "");
		}else{
			viewHolder.tv_number.setText(position + 1 + "");
		}
		viewHolder.tv_StartTime.setText(entity.getBeginTime());
		viewHolder.tv_StopTime.setText(entity.getEndTime());
		// Duration text is shown after a fixed "行驶时长: " label.
		viewHolder.tv_durationTime.setText("行驶时长: "+entity.getShowTimes());

		convertView.setTag(viewHolder);
		return convertView;
	}

	public List<GuiJiDay.GuiJiDayModel> GetData() {
		return list;
	}

	/**
	 * Prepends the batch before existing rows, preserving the batch order.
	 */
	public void InsertData(List<GuiJiDay.GuiJiDayModel> list) {
		this.list.addAll(0, list);
		notifyDataSetChanged();
	}

	public void AddMoreData(List<GuiJiDay.GuiJiDayModel> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Drops only the first element whose getCount() is == to the entity's, then stops. The break
	 * prevents indexing past the list after removal, and nothing changes when there is no match.
	 */
	public void RemoveData(GuiJiDay.GuiJiDayModel entity) {
		int len = list.size();
		for (int i = 0; i < len; i++) {
			if (list.get(i).getCount() == entity.getCount()) {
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
		// Uses the position as the id, so ids are not stable across prepends or removals.
		return position;
	}

	/**
	 * getView fills only tv_number, tv_StartTime, tv_StopTime and tv_durationTime; the remaining
	 * fields are not set there.
	 */
	public class ViewHolder {
		TextView tv_items_guiji_time;
		TextView tv_items_guiji_count;
		TextView tv_items_guiji_date;
		TextView tv_number;
		TextView tv_StartTime;
		TextView tv_StopTime;
		TextView tv_durationTime;
		RelativeLayout rl_items_guiji;
	}

}
