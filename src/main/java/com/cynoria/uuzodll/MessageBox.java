/*
 * Builds and shows an AlertDialog whose buttons all go through one listener, which forwards to the
 * public BtnClick field as read at click time. Callers tell the buttons apart by the whichButton
 * argument.
 */
package com.cynoria.uuzodll;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框。BtnClick 可在 Show 之后再设置，按钮按下时才读取。
 */
public class MessageBox {

	// 按钮点击
	public DialogInterface.OnClickListener BtnClick = null;

	/**
	 * Every button gets this same listener, so one BtnClick handles all of them, and with a null
	 * BtnClick a press just closes the dialog.
	 */
	private DialogInterface.OnClickListener ButtonListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			if (BtnClick != null) {
				BtnClick.onClick(dialog, whichButton);
			}
		}
	};

	/**
	 * 两个按钮的提示框，按钮文字为 "" 时不显示该按钮
	 * 
	 * @param BtnText1 取消（NEGATIVE）按钮
	 * @param BtnText2 确定（POSITIVE）按钮
	 */
	public MessageBox Show(Context context, String Title, String Msg, String BtnText1, String BtnText2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(Title);
		builder.setMessage(Msg);
		// Button texts are compared with equals, so a null text throws instead of hiding the
		// button.
		if (!BtnText1.equals("")) {
			builder.setNegativeButton(BtnText1, ButtonListener);
		}
		if (!BtnText2.equals("")) {
			builder.setPositiveButton(BtnText2, ButtonListener);
		}
		builder.show();
		// Returning this lets a caller set BtnClick on the result after the dialog is already
		// shown.
		return this;
	}

	/**
	 * 三个按钮的提示框，按钮文字为 "" 时不显示该按钮
	 * 
	 * @param NeutralText 中间（NEUTRAL）按钮
	 * @param PositiveText 确定（POSITIVE）按钮
	 * @param NegativeText 取消（NEGATIVE）按钮
	 * @param Cancelable 能否用返回键关闭
	 */
	public MessageBox Show(Context context, String Title, String Msg, String NeutralText, String PositiveText,
			String NegativeText, boolean Cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(Title);
		builder.setMessage(Msg);
		if (!NeutralText.equals("")) {
			builder.setNeutralButton(NeutralText, ButtonListener);
		}
		if (!PositiveText.equals("")) {
			builder.setPositiveButton(PositiveText, ButtonListener);
		}
		if (!NegativeText.equals("")) {
			builder.setNegativeButton(NegativeText, ButtonListener);
		}
		builder.setCancelable(Cancelable);
		builder.show();
		return this;
	}
}
