/*
 * Shows one text-only row per pushed message. A ViewHolder caches the four TextViews on the row's
 * tag when a row is first inflated, and each bind copies title, time, car number and message from
 * the model at that position. No image loading takes place, and the list is held by reference with
 * positions as ids.
 */
package com.cynoria.chebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynoria.chebao.R;
import com.cynoria.chebao.entity.JpushMessage;

import java.util.List;

/**
 * The pushed car messages: title, time, car number and text.
 */
public class NotificationAdapter extends BaseAdapter {
	private List<JpushMessage> list;
	private LayoutInflater mInflater;

	public NotificationAdapter(Context context, List<JpushMessage> list, ListView listView) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	private static class ViewHolder {
		TextView tv_notification_title;
		TextView tv_notification_time;
		TextView tv_notification_car;
		TextView tv_notification_message;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_notification, parent, false);
			viewHolder.tv_notification_title = (TextView) convertView
					.findViewById(R.id.tv_notification_title);
			viewHolder.tv_notification_time = (TextView) convertView
					.findViewById(R.id.tv_notification_time);
			viewHolder.tv_notification_car = (TextView) convertView
					.findViewById(R.id.tv_notification_car);
			viewHolder.tv_notification_message = (TextView) convertView
					.findViewById(R.id.tv_notification_message);
			// Storing the holder on the tag is what lets the else branch find the views on a
			// recycled row without searching again.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		JpushMessage entity = list.get(position);
		viewHolder.tv_notification_title.setText(entity.getTitle());
		// Time is shown exactly as the model returns it, with no formatting here.
		viewHolder.tv_notification_time.setText(entity.getTime());
		viewHolder.tv_notification_car.setText(entity.getCarNumber());
		viewHolder.tv_notification_message.setText(entity.getMessage());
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
		// Positions used as ids do not stay with a message if the list is reordered.
		return position;
	}
}
