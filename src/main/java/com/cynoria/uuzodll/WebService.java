/*
 * Calls one SOAP method on the endpoint in Common and reports the result at most once to a
 * Handler. Begin starts this thread, which waits BeforeSleepTime ms and then sends the request
 * built from Parms, and a watchdog that counts seconds up to TimeOutTime. Both use IsDestroy, and
 * whichever finishes first sets it and calls SendMessage. The message carries FunName as obj, the
 * result under "ReturnValue" (empty on timeout or failure) and any UserBundle.
 */
package com.cynoria.uuzodll;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebService extends Thread {  
    private Handler handle = null;
	ProgressDialog  progressDialog=null;
	String LoadingStr="";
	String FunName="";
	Object[] Parms=null;
	long BeforeSleepTime=0;
	int TimeOutTime=30;
	Bundle UserBundle=null;
	 
	Boolean IsDestroy=false;
	Object LockObj=new Object();
	Boolean IsSendMessage=false;
	
	public WebService(Handler hander,long _BeforeSleepTime,String _LoadingStr,String _FunName,Object[] _Parms){
		 handle =hander;
		 BeforeSleepTime= _BeforeSleepTime;
		 LoadingStr =_LoadingStr;
		 FunName=_FunName;
		 Parms=_Parms;
		 TimeOutTime=30;
	}
	public WebService(Handler hander,long _BeforeSleepTime,String _LoadingStr,String _FunName,Object[] _Parms,int _TimeOutTime){
		 handle =hander;
		 BeforeSleepTime= _BeforeSleepTime;
		 LoadingStr =_LoadingStr;
		 FunName=_FunName;
		 Parms=_Parms;
		 TimeOutTime =_TimeOutTime;
	}
	/**
	 * Unlike the other constructors, this one calls toString on the loading text and function
	 * name, so neither may be null.
	 */
	public WebService(Handler hander,long _BeforeSleepTime,String _LoadingStr,String _FunName,Object[] _Parms,int _TimeOutTime,Bundle _UserBundle){
		 handle =hander;
		 BeforeSleepTime= _BeforeSleepTime;
		 LoadingStr =_LoadingStr.toString();
		 FunName=_FunName.toString();
		 Parms=_Parms;
		 TimeOutTime =_TimeOutTime;
		 UserBundle=_UserBundle;
	}
	
	
	public void Begin(){
		
		Thread_TimeToDoing.start();
		start();
	}
	
	/**
	 * The lock and IsSendMessage let only the first caller post, so a reply after a timeout, or a
	 * timeout after a reply, is dropped.
	 */
	void SendMessage(String _ReturnValue){
			synchronized (this.LockObj) {
			if( handle!=null && IsSendMessage==false)
			{	
				IsSendMessage=true;
				Message message = handle.obtainMessage();	
				message.obj= FunName;
				Bundle b = new Bundle();
				b.putString("ReturnValue", _ReturnValue);
				if(UserBundle!=null){
					b.putBundle("UserBundle", UserBundle);
				}
				message.setData(b);
				handle.sendMessage(message);
			}	
			//进行同步操作
		}		
	}
	
	
    Thread Thread_TimeToDoing=new Thread() {
    	public void run() {
    		int TimeNum=0;
    		while(IsDestroy==false){     
				TimeNum +=1;
				try {
					// TimeNum reaches TimeOutTime after one fewer one-second sleep, so the default
					// 30 fires after about 29 seconds.
					if(TimeNum >=TimeOutTime){//Web请求超时强制销毁
						IsDestroy=true;
        				SendMessage("");
					}		
					Thread.sleep(1000);
				} catch (Exception e) {
				}     
        	 }
    	}
    };

    public void run() { 
    	super.run();      	
    	if (BeforeSleepTime>0){
    		 try {  
    			 Thread.sleep(BeforeSleepTime);
    		 } catch (Exception e) {
    		 }
    	}     
		 try {     	
			if( IsDestroy ==false){
				String ReturnValue="";					
				try {					
					SoapObject so = new SoapObject(Common.WebService_NameSpace, this.FunName);           			
					if(Parms !=null){
						// Parms alternates names and values, e.g. {"id", 5, "name"} adds only
						// id=5, and a trailing name without a value is skipped.
						for(int i=0;i<Parms.length;i=i+2){
							if((i+1) < Parms.length){
								 so.addProperty(Parms[i].toString(),Parms[i+1]);
							}
						}
					}           			
					SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);      			
					se.bodyOut=so;
					se.dotNet=true;                 
					se.setOutputSoapObject(so);            		
					HttpTransportSE ht = new HttpTransportSE(Common.WebService_URL);            			
					ht.debug = true;   
					// The SOAP action joins namespace and method with exactly one slash, e.g. "ns"
					// and "GetUser" give "ns/GetUser".
					if (Common.WebService_NameSpace.endsWith("/")){
						ht.call(Common.WebService_NameSpace+this.FunName, se);
					}
					else{
						ht.call(Common.WebService_NameSpace+"/"+this.FunName, se);
					}				
					if(se.getResponse()!=null){		
						ReturnValue= se.getResponse().toString();
					}
				} catch (Exception e) {
					e.toString();
				}				
				// Checked again because the watchdog may have timed out during the call.
				if(IsDestroy ==false){					
                	IsDestroy=true;
    				SendMessage(ReturnValue);
				}
    			
			}
        }
		 catch (Exception e) {
			 if(IsDestroy ==false){
             	IsDestroy=true;
 				SendMessage("");
			 }
			
         }
    }
}
