/*
 * Downloads one file from a URL into a folder on external storage while a modal dialog shows a
 * progress bar, then hands the saved file to the package installer. The constructor fixes the
 * target path and name, and Start builds the dialog and launches the download thread. The read
 * loop runs only while AlertDialogIsCloseBoolean is false, and the cancel button sets it true. The
 * thread touches no views: it stores the percentage in progress and posts codes to _Handler, which
 * updates the bar, closes the dialog, installs or reports failure.
 */
package com.cynoria.uuzodll;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

@SuppressLint("HandlerLeak") public class UpdateCls2
 {
		
		AlertDialog _AlertDialog = null;		
		ProgressBar _ProgressBar = null;
		TextView  _TextView = null;
		int progress=0;
		/**
		 * False only while a download runs. Start clears it, and the cancel paths and handler
		 * codes 2 and 3 set it, which ends the read loop at its next check.
		 */
		Boolean AlertDialogIsCloseBoolean =true;
		
		
		String DownUrl="";
		String _FileName="";
		String SavePathDirName="Uuzo";
		String savePath="";
		
		Activity _ThisActivity;
		
		/**
		 * The name is the last "/"-separated URL segment with ".zip" replaced by ".apk", so a URL
		 * ending in "/Client.zip" saves as "Client.apk".
		 */
		public UpdateCls2(Activity _Activity, String _DownUrl,String _SavePathDirName){
			_ThisActivity =_Activity;					
			DownUrl=_DownUrl.toString();
			SavePathDirName=_SavePathDirName.toString();
			String[] UrlStrSplit = DownUrl.split("\\/");
			_FileName= UrlStrSplit[UrlStrSplit.length-1].trim();
			_FileName = _FileName.replace(".zip", ".apk");
			savePath=Common.GetSDCardPath(_ThisActivity)+"/"+SavePathDirName+"/";
		}
		
		/**
		 * Does nothing without an activity. It creates views, so it must run on the UI thread, and
		 * it works once per instance because Thread_Download is a single Thread that cannot be
		 * started twice.
		 */
		public void Start(){
			if(_ThisActivity!=null){
			LinearLayout _LinearLayout = new LinearLayout(_ThisActivity);
			_LinearLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT));
			_LinearLayout.setOrientation(LinearLayout.VERTICAL);	
			_ProgressBar = new ProgressBar(_ThisActivity,null,android.R.attr.progressBarStyleHorizontal);
			android.widget.LinearLayout.LayoutParams _ProgressBar_LayoutParams =new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);				
			_ProgressBar_LayoutParams.setMargins(10, 10, 10, 0);
			_LinearLayout.addView(_ProgressBar,_ProgressBar_LayoutParams);
			_TextView = new TextView(_ThisActivity,null,android.R.attr.textAppearanceMedium);
			_TextView.setText("正在下载...");
			_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
			android.widget.LinearLayout.LayoutParams _TextView_LayoutParams =new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);				
			_TextView_LayoutParams.setMargins(10, 10, 10, 10);
			_LinearLayout.addView(_TextView,_TextView_LayoutParams);
			
			// Cleared before the thread starts, or the read loop would exit at once.
			AlertDialogIsCloseBoolean =false;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(_ThisActivity);    
			builder.setTitle("软件更新");    
			builder.setView(_LinearLayout);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					AlertDialogIsCloseBoolean=true;
				}
			});
			builder.setNegativeButton("取消",    
					new android.content.DialogInterface.OnClickListener() {    
						@Override
						public void onClick(DialogInterface dialog, int which) {    
							dialog.dismiss();    
							AlertDialogIsCloseBoolean=true;
						}    
					});    
			_AlertDialog =  builder.create();
			_AlertDialog.setCancelable(false);
			_AlertDialog.show();
			
			
			Thread_Download.start();
			}
		}
		
		  /**
		   * The no-argument constructor binds it to the looper of the thread that constructs this
		   * object. Codes are 1 progress, 2 download complete, 3 download failed and 4 installer
		   * not started, and exceptions here are swallowed.
		   */
		  Handler _Handler = new Handler() {  
		        public void handleMessage(Message msg) {
		        	try {		        		
			        	if (msg.what ==1) {  
			        		_ProgressBar.setProgress(progress); 
			        		_TextView.setText("正在下载... "+ progress + "%");	        					
			                } 
			        	else
			        		if (msg.what ==2) {
			        			_AlertDialog.dismiss();
			        			AlertDialogIsCloseBoolean=true;
	                        	installApk();
			                }
			        		else
			        			if (msg.what ==3) {
			        				_AlertDialog.dismiss();
			        				AlertDialogIsCloseBoolean=true;
			        				new MessageBox().Show(_ThisActivity,"软件更新","下载失败","","确定");
			                    }
			        			else
			        				if (msg.what ==4) {
			        					new MessageBox().Show(_ThisActivity,"软件更新","安装失败","","确定");
			                        }
		        	}		        	
					catch (Exception e) {
					}      
		        }  
		    };  
		    Thread Thread_Download=new Thread() {  
		    	        public void run() {
		            try {     	
		                URL url =new URL(DownUrl);   	           
		             
		                HttpURLConnection conn = (HttpURLConnection) url.openConnection();   
		                conn.connect();    
		                int length = conn.getContentLength();      	              
		                InputStream is = conn.getInputStream();   
		                
		                File file = new File(savePath); 
		                if(!file.exists()){   
		                    file.mkdir();   
		                }   
		                File ApkFile = new File(savePath+_FileName);   
		                FileOutputStream fos = new FileOutputStream(ApkFile);   
		                int count = 0;               
		                byte buf[] = new byte[1024];              
		                while(AlertDialogIsCloseBoolean == false){          
		                    int numread = is.read(buf);
		                    count += numread; 
		                    // Whole percentage of bytes read against Content-Length, e.g. 51200 of
		                    // 102400 bytes gives 0.5 * 100 = 50.
		                    progress =(int)(((float)count/length)*100);              
		                    _Handler.sendEmptyMessage(1);   
		                    // A non-positive read means end of stream, so code 2 closes the dialog
		                    // and starts installation.
		                    if(numread <= 0){               
		                        _Handler.sendEmptyMessage(2);
		                        break;   
		                    }   
		                    fos.write(buf,0,numread);   
		                }       
		                fos.close();   
		                is.close();   
		            }catch(Exception e){  
		            	_Handler.sendEmptyMessage(3);
		            }   
		
		        }   
		    };  
		  /**
		   * Runs on the handler's thread after code 2. It returns silently if the file is missing,
		   * and it posts code 4 if the installer activity cannot be started.
		   */
		  void installApk(){   
			    try {
			        File apkfile = new File(savePath+_FileName);   
				    if (!apkfile.exists()) {   
				    	return;  
				    }   
				    Intent i = new Intent(Intent.ACTION_VIEW);   
				    i.setDataAndType(Uri.parse("file://"+apkfile.toString()), "application/vnd.android.package-archive");
				    _ThisActivity.startActivity(i);
			} catch (Exception e) {
				_Handler.sendEmptyMessage(4);
			}
			     
		    }   
 }
