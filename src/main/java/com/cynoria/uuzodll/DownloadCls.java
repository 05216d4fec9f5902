/*
 * Downloads one URL to a file under a directory on external storage while a modal dialog shows
 * progress, then reports the result in a message box. Start builds and shows the dialog, then
 * starts the worker thread. The worker streams the body in 1 KB chunks and posts codes to the
 * Handler: 1 for progress, 2 when done, 3 on error. The Handler updates the views and dialog on
 * its own thread, and the worker and dialog buttons coordinate only through
 * AlertDialogIsCloseBoolean.
 */
package com.cynoria.uuzodll;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载
 */
@SuppressLint("HandlerLeak")
public class DownloadCls {
	AlertDialog _AlertDialog = null;
	ProgressBar _ProgressBar = null;
	TextView _TextView = null;
	int progress = 0;
	
	/**
	 * Stop flag for the worker loop. It starts true, and Start clears it just before launching the
	 * thread. Cancel, dialog cancel, completion or failure set it again.
	 */
	Boolean AlertDialogIsCloseBoolean = true;

	String DownUrl = "";
	String _FileName = "";
	String SavePathDirName = "Uuzo";
	String savePath = "";
	
	/**
	 * 文件下载
	 */
	/**
	 * @param _DownUrl: 下载路径
	 * @param _SavePathDirName: 保存文件的目录名
	 */
	public DownloadCls(String _DownUrl, String _SavePathDirName){
		
		//获得文件名
		DownUrl = _DownUrl.toString();
		SavePathDirName = _SavePathDirName.toString();
		
		// The file name is the text after the last slash, e.g. "files/app/setup.apk" splits into
		// three parts and gives "setup.apk".
		String[] UrlStrSplit = DownUrl.split("\\/");
		_FileName = UrlStrSplit[UrlStrSplit.length-1].trim();
		savePath = Common.GetSDCardPath() + "/" + SavePathDirName + "/";
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * construct it on the UI thread. Views are touched only here, never by the worker.
	 */
	Handler _Handler = new Handler(){
		public void handleMessage(Message msg) {
			try{			
				if(msg.what == 1){
					_ProgressBar.setProgress(progress);
					_TextView.setText(Common.context.getString(R.string.download_now) + progress + "%");	
				}
				else if (msg.what == 2){
					_AlertDialog.dismiss();
					AlertDialogIsCloseBoolean = true;	
					new MessageBox().Show(Common.context, Common.context.getString(R.string.download), Common.context.getString(R.string.download_ok), "", Common.context.getString(R.string.ok));
				}
				else if (msg.what == 3){
					_AlertDialog.dismiss();
					AlertDialogIsCloseBoolean = true;	
					new MessageBox().Show(Common.context, Common.context.getString(R.string.download), Common.context.getString(R.string.download_fail), "", Common.context.getString(R.string.ok));
				}
				else if (msg.what == 4){
					new MessageBox().Show(Common.context, Common.context.getString(R.string.download), Common.context.getString(R.string.install_fail), "", Common.context.getString(R.string.ok));
				}
				
			}catch (Exception e) {}
		}
	};
	
	/**
	 * Created with the object and started by Start. A Thread can be started only once, so each
	 * instance downloads once.
	 */
	Thread Thread_Download  = new Thread(){
		@Override
		public void run() {	
			try {
					URL url = new URL(DownUrl);               
			        HttpURLConnection conn = (HttpURLConnection) url.openConnection();                
			        conn.connect();                
			        int length = conn.getContentLength();                
			        InputStream is = conn.getInputStream();
					File file = new File(savePath);
					if (!file.exists()) {
						// mkdir creates only the last directory, so the parent storage path must
						// already exist.
						file.mkdir();
					}
					
					File ApkFile = new File(savePath + _FileName);
					
					FileOutputStream fos = new FileOutputStream(ApkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					do{
						// Checked before every read, so a cancel stops at the next 1 KB chunk and
						// leaves the partial file on disk.
						if (AlertDialogIsCloseBoolean){
							break;
						}
					
						int numread = is.read(buf);
						// Progress is count divided by length as a float, then times 100, e.g.
						// 51200 of 102400 bytes gives 0.5 × 100 = 50.
						count += numread;
						//查询进度	                    
						progress = (int) (((float) count / length) * 100);
						_Handler.sendEmptyMessage(1);
						
						// read returns -1 at end of stream, which is when completion (2) is
						// posted.
						if (numread <= 0) {
							_Handler.sendEmptyMessage(2);
							break;
						}         
						//写入文件                    
						fos.write(buf, 0, numread);
					} while (true);
					
					fos.close();
					is.close();
			} catch (Exception e) { 
				// Any network or file exception closes the dialog through message 3 and shows
				// download_fail.
				_Handler.sendEmptyMessage(3);
			}
		}
	};
	
	/**
	 * 开始下载
	 */
	public void Start(){
				if(Common.context != null){
					
					LinearLayout _LinearLayout = new LinearLayout(Common.context);
					_LinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					_LinearLayout.setOrientation(LinearLayout.VERTICAL);
					
					_ProgressBar = new ProgressBar(Common.context,null,android.R.attr.progressBarStyleHorizontal);
					LinearLayout.LayoutParams _ProgressBar_LayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					_ProgressBar_LayoutParams.setMargins(10, 10, 10, 0);
					
					_LinearLayout.addView(_ProgressBar,_ProgressBar_LayoutParams);
					
					_TextView = new TextView(Common.context,null,android.R.attr.textAppearanceMedium);
					_TextView.setText(Common.context.getString(R.string.download_now));
					_TextView.setGravity(Gravity.CENTER_HORIZONTAL);					
					LinearLayout.LayoutParams _TextView_LayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					_TextView_LayoutParams.setMargins(10, 10, 10, 10);
					
					_LinearLayout.addView(_TextView,_TextView_LayoutParams);
					
					// This must be cleared before the thread starts, or the loop's first check
					// would break at once.
					AlertDialogIsCloseBoolean = false;
					AlertDialog.Builder builder = new AlertDialog.Builder(Common.context);
					builder.setTitle(Common.context.getString(R.string.download));
					builder.setView(_LinearLayout);
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {						
						@Override
						public void onCancel(DialogInterface arg0) {
							AlertDialogIsCloseBoolean = true;
						}
					});
					
					builder.setNegativeButton(Common.context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AlertDialogIsCloseBoolean = true;
					}});
					
					_AlertDialog = builder.create();
					// Non-cancelable, so back and outside taps don't close the dialog; the Cancel
					// button is the way to stop.
					_AlertDialog.setCancelable(false);
					_AlertDialog.show();
					
					Thread_Download .start();
				}
	}

}
