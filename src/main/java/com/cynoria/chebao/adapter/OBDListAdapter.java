/*
 * Shows a list of strings, one per row, in item_obd_list rows whose single TextView is cached in
 * an OBDHolder tag on first inflation and reused when the ListView recycles the row.
 */
package com.cynoria.chebao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynoria.chebao.R;
import com.cynoria.chebao.entity.OBDHolder;

import java.util.List;

/**
 * 这是OBD列表容器的adapter
 * 
 *
 */
public class OBDListAdapter extends BaseAdapter{


		private LayoutInflater mInflater;
		
		/**
		 * Kept by reference; this adapter has no method that changes it, so a caller that edits
		 * the list must call notifyDataSetChanged itself.
		 */
		private List<String> mObdList;

		public OBDListAdapter(Context context, List<String> obdList) {
			mInflater = LayoutInflater.from(context);
			mObdList = obdList;
		}

		@Override
		public int getCount() {
			return mObdList.size();
		}

		@Override
		public Object getItem(int position) {
			return mObdList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so it is not stable across list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OBDHolder holder1;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_obd_list, null);
				
				holder1 = new OBDHolder();
				holder1.obd_dir = (TextView) convertView.findViewById(R.id.item_obd_list_dir);
				 
				convertView.setTag(holder1);
			} else {
				holder1 = (OBDHolder) convertView.getTag();
			}
			holder1.obd_dir.setText(mObdList.get(position));
			// The text colour is reapplied on every bind, whether the row is new or recycled.
			holder1.obd_dir.setTextColor(Color.rgb(0x33,0x33,0x33));
			 
			return convertView;
		}


}
