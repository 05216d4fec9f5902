/*
 * Builds the untitled dialogs of the chat screens: a loading dialog with a message, and confirm
 * dialogs that differ only in their question and share one layout through createConfirmDialog. No
 * method calls show(), so the caller shows each returned dialog and later dismisses it.
 */
package io.jchat.android.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cynoria.chebao.R;

/**
 * The chat screens' dialogs. The confirm dialogs pass clicks on commit_btn and cancel_btn to
 * the caller's listener, which tells them apart by id.
 */
public class DialogCreator {

	public static Dialog createLoadingDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context);
		// This must come before setContentView, because Android refuses a window feature request
		// once content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.jchat_dialog_loading);
		((TextView) dialog.findViewById(R.id.loading_text)).setText(msg);
		// The back key can't close this dialog, so the code that started the work must dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}

	public static Dialog createDeleteMessageDialog(Context context, View.OnClickListener listener) {
		return createConfirmDialog(context, "确定清空聊天记录？", listener);
	}

	public static Dialog createExitGroupDialog(Context context, View.OnClickListener listener) {
		return createConfirmDialog(context, "确定退出该群聊？", listener);
	}

	private static Dialog createConfirmDialog(Context context, String msg, View.OnClickListener listener) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.jchat_dialog_confirm);
		((TextView) dialog.findViewById(R.id.dialog_text)).setText(msg);
		dialog.findViewById(R.id.commit_btn).setOnClickListener(listener);
		// Neither button dismisses the dialog here, so the listener has to do it.
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(listener);
		return dialog;
	}
}
