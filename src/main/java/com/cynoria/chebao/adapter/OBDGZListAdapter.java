/*
 * Lists OBD fault codes, one OBDCode per row, showing the code, its bus type in parentheses, the
 * name, fault type and description. Row views are inflated once and their TextViews cached in an
 * OBDCodeHolder stored as the view tag, then rebound on every getView call. The showType flag,
 * fixed at construction, decides whether the fault-type view is made visible.
 */
package com.cynoria.chebao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynoria.chebao.R;
import com.cynoria.chebao.entity.OBDCode;
import com.cynoria.chebao.entity.OBDCodeHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是OBD故障码列表容器的adapter
 * 
 */
public class OBDGZListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * The empty list only stands until the constructor replaces it with the caller's list, which
	 * is kept by reference.
	 */
	private List<OBDCode> mList = new ArrayList<OBDCode>();
	
	/**
	 * When true, status_GZ_type is made visible as each row is inflated; when false its visibility
	 * is left as the layout defines it.
	 */
	private boolean showType;

	public OBDGZListAdapter(Context context, List<OBDCode> list, boolean showType) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.showType = showType;
		
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OBDCodeHolder holder1;
		Log.v("MyListViewBase", "getView " + position + " " + convertView);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_obd_code_list, null);
			
			holder1 = new OBDCodeHolder();
			holder1.code = (TextView) convertView.findViewById(R.id.status_code);
			holder1.type = (TextView) convertView.findViewById(R.id.status_type);
			holder1.name = (TextView) convertView.findViewById(R.id.status_name);
			holder1.description = (TextView) convertView.findViewById(R.id.status_description);
			holder1.gz_type = (TextView) convertView.findViewById(R.id.status_GZ_type);
			// Set only at inflation: showType never changes after construction, so recycled rows
			// keep the visibility they got here.
			if(this.showType)
				holder1.gz_type.setVisibility(View.VISIBLE);
			
			convertView.setTag(holder1);
		} else {
			holder1 = (OBDCodeHolder) convertView.getTag();
		}
		OBDCode obdCode = mList.get(position);
		  
		holder1.code.setText(obdCode.getBadCode());
		holder1.code.setTextColor(Color.rgb(0x07,0xd1,0xfc));
		// A null or empty bus type falls back to the OBDGZ_BusType string resource, so the
		// parentheses are never empty: "" gives "(<resource text>)", while "X" gives "(X)".
		if(obdCode.getBusType() == null || obdCode.getBusType().equals(""))
			holder1.type.setText("(" + mInflater.getContext().getString(R.string.OBDGZ_BusType) + ")");
		else
			holder1.type.setText("(" + obdCode.getBusType() + ")");
		holder1.name.setText(obdCode.getCnName()); 
		holder1.gz_type.setText(obdCode.getGzType());
		holder1.description.setText(obdCode.getCodeDescription());
		
		return convertView;
	}

}
