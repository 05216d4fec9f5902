/*
 * Dialog with the `R.style.Dialog` theme showing the loading layout, centered, fully opaque and
 * with no background dimming. The text view from that layout is kept so its message and size can
 * be changed after creation.
 */
package com.cynoria.chebao.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cynoria.chebao.R;

public class LoadingDialog extends Dialog {
	private Context mContext;
	private LayoutInflater inflater;
	private TextView loadtext;
	private WindowManager.LayoutParams lp;

	public LoadingDialog(Context context) {
		super(context, R.style.Dialog);
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.loadingdialog, null);
		loadtext=(TextView) layout.findViewById(R.id.loading_text);
		setContentView(layout);
		// The window attributes are changed after `setContentView` and written back with
		// `setAttributes`; a `dimAmount` of 0 leaves the screen behind the dialog undarkened.
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0f;
		lp.alpha=1f;
		getWindow().setAttributes(lp);
	}
	public void setLoadText(String string){
		loadtext.setText(string);
	}
	//设置文本字体大小
	public void setLoadTextSize(float size){
		// The single-argument `TextView.setTextSize` takes the size in scaled pixels (sp).
		loadtext.setTextSize(size);
	}
}
