package com.cynoria.chebao.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's prompts: a confirm/cancel question, a pick from a list, and the tip masks of the
 * car form. Every method shows its dialog at once; callers
 * write the platform's dialog as android.app.Dialog.
 */
public class Dialog {

	public interface DialogClickListener {
		/**
		 * parameter is "" from a button and the tip's type ("engine" or "obd") from a tip mask.
		 */
		void confirm(String parameter, android.app.Dialog dialog);

		void cancel();

		void third();
	}

	public interface DialogItemClickListener {
		/**
		 * result is the text of the item picked.
		 */
		void confirm(String result);
	}

	/**
	 * A question with a confirm button and a cancel button. An empty title leaves the title out;
	 * an empty button text leaves that button out.
	 */
	public static void showSelectDialog(Context context, String title,
			String message, String confirmText, String cancelText,
			DialogClickListener listener) {
		// The back key or a touch outside closes this dialog without calling cancel.
		buildSelectDialog(context, title, message, confirmText, cancelText, listener).show();
	}

	/**
	 * The same question, that the back key and a touch outside do not close: it must be
	 * answered with a button.
	 */
	public static void showSelectDialog2(Context context, String title,
			String message, String confirmText, String cancelText,
			DialogClickListener listener) {
		android.app.Dialog dialog = buildSelectDialog(context, title, message, confirmText,
				cancelText, listener);
		// Not cancelable, so the back key and a touch outside do nothing.
		dialog.setCancelable(false);
		dialog.show();
	}

	private static android.app.Dialog buildSelectDialog(Context context, String title,
			String message, String confirmText, String cancelText,
			final DialogClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// title, confirmText and cancelText must not be null; "" leaves that part out.
		if (title.length() > 0) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		if (confirmText.length() > 0) {
			builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// AlertDialog closes itself after a button click; the dialog is passed along
					// for the listener's use.
					listener.confirm("", (android.app.Dialog) dialog);
				}
			});
		}
		if (cancelText.length() > 0) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the cancel button calls cancel.
					listener.cancel();
				}
			});
		}
		return builder.create();
	}

	/**
	 * A sheet of choices at the bottom of the screen with a cancel button under them.
	 */
	public static void showSelectDialogPay(Context context, String title,
			final String[] items, final DialogItemClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title.length() > 0) {
			builder.setTitle(title);
		}
		// A tap on an item closes the sheet and passes that item's text.
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.confirm(items[which]);
			}
		});
		// The cancel button only closes the sheet; the listener is not called.
		builder.setNegativeButton("取消", null);
		android.app.Dialog dialog = builder.create();
		// The window exists once create has run, so gravity is set before show.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * A titled list of choices in the middle of the screen.
	 */
	public static void showListDialog(Context context, String title,
			final String[] items, final DialogItemClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The title is always set here, unlike the other dialogs.
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.confirm(items[which]);
			}
		});
		android.app.Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Where to find the engine number; a tap anywhere closes the mask.
	 */
	public static void engineTipMask(Context context, DialogClickListener listener) {
		// "engine" is the type passed to confirm when the mask is tapped.
		showTipMask(context, "engine",
				"发动机号请查看行驶证上的“发动机号码”一栏", listener);
	}

	/**
	 * Where to find the device number; a tap anywhere closes the mask.
	 */
	public static void obdTipMask(Context context, DialogClickListener listener) {
		showTipMask(context, "obd",
				"设备号请查看车宝设备背面标签上的编号", listener);
	}

	/**
	 * A dimmed full-screen mask with the tip in its middle. A tap closes it and hands the tip's
	 * type to confirm.
	 */
	private static void showTipMask(Context context, final String type,
			String tip, final DialogClickListener listener) {
		// The translucent theme lets the dialog cover the screen with the screen behind still
		// visible.
		final android.app.Dialog dialog = new android.app.Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		TextView tv = new TextView(context);
		tv.setText(tip);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		// Padding is in pixels; setTextSize above is in sp.
		tv.setPadding(40, 40, 40, 40);
		// 0xB0 alpha is 176 of 255, about 69% black.
		tv.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mask is closed before confirm runs; the back key also closes it, without
				// calling confirm.
				dialog.dismiss();
				listener.confirm(type, dialog);
			}
		});
		dialog.setContentView(tv, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.show();
	}
}
