/*
 * Shows one name per area model and keeps no view holder, so each bind looks the TextView up again
 * by id; the list is held by reference and ids are positions.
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
import com.cynoria.chebao.entity.Privince;

import java.util.List;

/**
 * Provinces or the cities of one province, by name; the screens read the name back from
 * tv_myprovince_name.
 */
public class PrivinceAdapter extends BaseAdapter {
	private List<Privince.PrivinceModel> list;
	private LayoutInflater mInflater;

	public PrivinceAdapter(Context context, List<Privince.PrivinceModel> list, ListView listView) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row layout must contain tv_myprovince_name, or the lookup below returns null and
			// setText fails.
			convertView = mInflater.inflate(R.layout.item_privince, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_myprovince_name)).setText(list.get(position)
				.getAreaName());
		return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the model itself, so callers can read its area name without going through the
		// view.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
