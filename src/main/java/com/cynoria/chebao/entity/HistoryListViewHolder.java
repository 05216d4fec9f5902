/*
 * Groups four public TextView fields that callers read and write directly, with no accessors.
 */
package com.cynoria.chebao.entity;

import android.widget.TextView;

public class HistoryListViewHolder {
	public TextView tv_StartTime, tv_StopTime;
	public TextView tv_durationTime, tv_number;
}
