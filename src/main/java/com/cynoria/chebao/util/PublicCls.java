/*
 * Holds app-wide static state and helpers shared across screens: socket connection flags and
 * clients, a single pending-resend slot, the vehicle list, and the voice wake-up engine. Vehicle
 * lists take three forms: maps with list_AutoID and list_BusNo keys, an "id#busNo@" string, and
 * XML that is parsed back into maps. Alarm text from pushes is filtered against the stored warning
 * history by matching the time and title fields. Voice wake-up starts with startWake, which
 * configures the shared wakeuper and attaches the listener, and ends with stopWake or closeWake,
 * which destroy it. The listener uses the context saved by startWake to open the speech screen.
 */
package com.cynoria.chebao.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;
import com.iflytek.cloud.util.ResourceUtil;
import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.WarnHistory;
import com.cynoria.uuzodll.Common;
import com.cynoria.uuzodll.Socket_TCPClient;
import com.syvalio.chebao.IatActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class PublicCls {	
	
	public static Boolean isScreenOn = true;
	
	//Socket TCP客户端
	public static String Socket_ServerIP = "203.0.113.10";
	public static int Socket_ServerPort = 5011;
	public static Boolean Socket_IsConnect = false;
	public static Boolean Socket_IsLogin = false;
	public static Boolean Socket_IsConnect_Service = false;
	public static Boolean Socket_IsLogin_Service = false;
	public static Socket_TCPClient _Socket_TCPClient = null;
	public static Socket_TCPClient _Socket_TCPClientService = null;
	
	
	//========================================
	public static long This_MobileID = 0;
	public static String NowMonitorBusID = "";
	public static Handler upDataUIHandler;//实时更新数据
	public static Handler ActivityExecFunctionHandler;//Activity间执行方法的Handler
	public static String ThisAppSDCardDirName = "CheGuanJia"; //App名称
	public static int bus_AutoID=-1;
	/**
	 * The ReSend_ fields form one pending-resend slot. ReSend_Add fills all four and ReSend_Clear
	 * empties it. A 1900-01-01 time marks the slot as empty, both at start and after clearing.
	 */
	public static byte ReSend_CmdID=0;
	public static int ReSend_DataID=0;
	public static byte[] ReSend_DataBytes=null;
	public static Date ReSend_DateTime=Common.StrToDate("1900-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
	
	//语音唤醒
	public static VoiceWakeuper mIvw;
	public static Boolean isWake = false;
	
	//车辆列表
	public static List<Map<String, Object>> busList_DataSourceList = null;//暂存车辆列表
	
	/**
	 * Overwrites the single slot, so a second call before ReSend_Clear replaces the first entry.
	 * The array is cloned, so later changes by the caller do not reach the stored copy, and a null
	 * array throws NullPointerException here.
	 */
	public static void ReSend_Add(byte _ReSend_CmdID, int _ReSend_DataID, byte[] _ReSend_DataBytes){
		ReSend_CmdID=_ReSend_CmdID;
		ReSend_DataID=_ReSend_DataID;
		ReSend_DataBytes=_ReSend_DataBytes.clone();
		// Stamped with Common.ServerTime rather than the device clock, passed through the
		// yyyy-MM-dd HH:mm:ss string form.
		ReSend_DateTime=Common.StrToDate(Common.DateToStr(Common.ServerTime,"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * Restores the values the fields start with, including the 1900 time that marks the slot
	 * empty.
	 */
	public static void ReSend_Clear(){
		ReSend_CmdID=0;
		ReSend_DataID=0;
		ReSend_DataBytes=null;
		ReSend_DateTime=Common.StrToDate("1900-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
	}
	
	//需要手动添加数据源才会有显示
public static List<Map<String,Object>> getData(Context context) {  
	
		// Returns a list seeded with one row only: list_AutoID "0" labelled with the busAdd
		// string.
		List<Map<String,Object>> theData = new ArrayList<Map<String,Object>>();   
		
		Map<String,Object> theRow = new HashMap<String,Object>();  
		
		theRow.put("list_AutoID","0");  
		theRow.put("list_BusNo", context.getString(R.string.busAdd)); 
		theData.add(theRow);    
		
		new DBManager(context);

		return theData;  
	}  
	
	//获取控制短信内容
	public static String GetCtrlSMSContent(String _Pwd,int _Index){
		// Builds the command text as the password followed by a code between # marks; for example,
		// password "1234" with index 4 gives "1234#3#". Any index outside 1 to 7 falls to default
		// and returns an empty string.
		String _Content="";
		switch (_Index) {
		case 1:
			_Content=_Pwd + "#7#"; //断油电(开)
			break;
		case 2:
			_Content=_Pwd + "#8#"; //通油电(关)
			break;
		case 3:
			_Content=_Pwd + "#F#";//恢复出厂
			break;
		case 4:
			_Content=_Pwd + "#3#";//布防
			break;
		case 5:
			_Content=_Pwd + "#5#";//撤防
			break;
		case 6:
			_Content=_Pwd + "#6#";//毫无出警
			break;
		case 7:
			_Content=_Pwd + "#OT#";//休眠
			break;

		default:
			break;
		}
		return _Content;
	}
	
	//判断服务是否启动
	public static boolean isServiceRunning(Context mContext,String className) {  
        // Compares the full class name against at most 30 running services returned by
        // ActivityManager; a service that is not among those 30 reports false.
        boolean isRunning = false;  
        ActivityManager activityManager = (ActivityManager)  
        mContext.getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningServiceInfo> serviceList  
    = activityManager.getRunningServices(30);  
        if (!(serviceList.size()>0)) {  
            return false;  
        }  
       for (int i=0; i<serviceList.size(); i++) { 
           if (serviceList.get(i).service.getClassName().equals(className) == true) {  
                isRunning = true;  
                break;  
            }  
        }
        return isRunning;  
    }  
	
	//将车辆列表拼接成字符串
	public static String onCreateXmlToString(Context context,List<Map<String, Object>> cars){
        // Joins each car as list_AutoID#list_BusNo followed by @. Two cars 0/A and 5/B give
        // "0#A@5#B@", and an empty list gives "". The result is plain text, not XML, and a missing
        // key appends the text null.
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<cars.size(); i++){
        	sb.append(cars.get(i).get("list_AutoID")).append("#").append(cars.get(i).get("list_BusNo")).append("@");
        }    
        return sb.toString();
    }
	
    //解析xml
	public static List<Map<String, Object>> backToBusList(String xmlString){
    	// Returns an empty list when no car element exists and null when parsing fails; errors are
    	// only printed.
    	List<Map<String, Object>> cars = new ArrayList<Map<String, Object>>();
    	Map<String, Object> carMap = new HashMap<String, Object>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			// 禁止DOCTYPE，防止外部实体注入
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// When the parser does not support that feature, entity expansion is turned off
				// instead.
				factory.setExpandEntityReferences(false);
			}
			builder = factory.newDocumentBuilder();
			// The bytes come from the platform default charset.
			Document doc = builder.parse(new ByteArrayInputStream(xmlString.getBytes()));
			// The count of car elements drives the loop, but list_AutoID and list_BusNo are looked
			// up by position across the whole document, so the i-th car pairs the i-th of each.
			// Every car needs both elements with text, or item(i) or getFirstChild returns null
			// and the call throws.
			int nodeLength = doc.getElementsByTagName("car").getLength();
			for(int i=0; i<nodeLength; i++){
				carMap = new HashMap<String, Object>();
				carMap.put("list_AutoID", doc.getElementsByTagName("list_AutoID").item(i).getFirstChild().getNodeValue());
				carMap.put("list_BusNo", doc.getElementsByTagName("list_BusNo").item(i).getFirstChild().getNodeValue());
				
				Log.i("PublicCls_backToBusList_AutoID", doc.getElementsByTagName("list_AutoID").item(i).getFirstChild().getNodeValue());
				Log.i("PublicCls_backToBusList_BusNo", doc.getElementsByTagName("list_BusNo").item(i).getFirstChild().getNodeValue());
				cars.add(carMap);
			}	
			return cars;
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
    }
	
	
	//将符合格式的字符串转化成Date
		@SuppressLint("SimpleDateFormat")
	private static Date stringToDate(String str) throws ParseException {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Strict parsing rejects out-of-range fields instead of rolling them over.
			sdf.setLenient(false);
			return sdf.parse(str);
		}
		//得到该时间的小时值
		private static int getHour(Date date) {
			// Reads the hour, 0 to 23, in the device's default time zone.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			return calendar.get(Calendar.HOUR_OF_DAY);
		}
		

		// 获取时区
		@SuppressLint("SimpleDateFormat")
		public static String[] getTimeZoon() {

			// Index 0 is the signed two-digit offset text, such as "+08" or "-06", and index 1 is
			// the plain number, such as "8" or "-6"; both stay null if parsing fails.
			String [] TimeZ = new String [2];
			// With no zone set, the formatter uses the device default, so localTime is the local
			// wall clock at that instant; the same formatter is then switched to UTC for rawTime.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			// Midnight UTC of today: the UTC hour is 0, so the local hour is the offset.
			long ltime = System.currentTimeMillis() / 86400000L * 86400000L;
			String localTime = sdf.format(ltime);
			
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			String rawTime = sdf.format(ltime);
			try {
				// An hour difference above 12 is a zone west of UTC, so 24 is subtracted. Example:
				// local 18 and UTC 0 give 18, which becomes -6 and is padded to "-06". A positive 8
				// becomes "+08".
				TimeZ[0] = String.valueOf(getHour(stringToDate(localTime)) - getHour(stringToDate(rawTime))>12?
						(String.valueOf(getHour(stringToDate(localTime)) - getHour(stringToDate(rawTime))-24).length()<3?
								String.valueOf(getHour(stringToDate(localTime)) - getHour(stringToDate(rawTime))-24).replace("-", "-0")
								:(getHour(stringToDate(localTime)) - getHour(stringToDate(rawTime))-24))
								:(String.valueOf(getHour(stringToDate(localTime)) - getHour(stringToDate(rawTime))).length()<2?
										"+0" + (getHour(stringToDate(localTime)) - getHour(stringToDate(rawTime)))
										:"+" + (getHour(stringToDate(localTime)) - getHour(stringToDate(rawTime)))));
					
				
				// The same hour difference with the same wrap above 12, written as an unpadded
				// number.
				TimeZ[1] = String.valueOf((getHour(stringToDate(localTime)) - getHour(stringToDate(rawTime))>12?
				getHour(stringToDate(localTime)) - getHour(stringToDate(rawTime))-24:getHour(stringToDate(localTime)) - getHour(stringToDate(rawTime))));
				
				Log.i("PublicCls","localTime="+getHour(stringToDate(localTime)));
				Log.i("PublicCls","rawTime="+getHour(stringToDate(rawTime)));
				
				Log.i("PublicCls",TimeZ[0]);
				Log.i("PublicCls",TimeZ[1]);
			} catch (ParseException e) {
				e.printStackTrace();
			}


			return TimeZ;
		}
	
	//获取双卡
	@SuppressWarnings("rawtypes")
	public static boolean isDoublePhone(Context context)
	   {
	       // Returns true only when TelephonyManager has a getSimStateGemini(int) method and the
	       // calls for slots 0 and 1 both return without throwing. The returned states are not
	       // read. Any exception leaves the result false.
	       boolean isDouble = false;
	       TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	       
	       try
	       {
	           Class<TelephonyManager> cx = TelephonyManager.class;
	           Method getSimID = cx.getMethod("getSimStateGemini",new Class[]{int.class});

	           getSimID.invoke(tm, 0);
	           getSimID.invoke(tm, 1);
	           isDouble = true;
	       }
	       catch (SecurityException e)
	       {
	            e.printStackTrace();
	       }
	       catch (NoSuchMethodException e)
	       {
	           e.printStackTrace();
	       }
	       catch (IllegalArgumentException e)
	       {
	           e.printStackTrace();
	       }
	       catch (IllegalAccessException e)
	       {
	           e.printStackTrace();
	       }
	       catch (InvocationTargetException e)
	       {
	           e.printStackTrace();
	       }
	       catch (Exception e)
	       {
	           e.printStackTrace();
	       }  
	       return isDouble;
	   }
	
	//去除重复报警
	public static List<String> getNoRepeatPush(DBManager mgr,String newPush){
		// Splits the push text into lines, each expected as time|title with at least two
		// |-separated fields, and drops lines that match a stored warning on both time and title.
		// Index 0 is never compared and is always kept. Each stored warning removes at most the
		// first matching line. Example: lines head, t1|A and t2|B against a stored t1/A return
		// head and t2|B.
		List<WarnHistory> warnHistories = mgr.getAllWarnList();
		List<String> newPushs = new ArrayList<String>();
        for (String t : newPush.split("\\n")) {
        	newPushs.add(t);
        }
		
        Log.i("BusNotificationActivity", "newPushs.size()="+newPushs.size());
		
        int i,m,j,n;
        for(i=0,j=warnHistories.size();i<j;i++){
        	// Breaking right after remove keeps the indexes valid, since n was read before the
        	// list shrank.
        	for(m=1,n=newPushs.size()-1;m<=n;m++){
        		Log.i("BusNotification", "i="+i+"|warnTime|"+warnHistories.get(i).getWarnTime()+"="+newPushs.get(m).split("\\|")[0]);
        		Log.i("BusNotification", "m="+m+"|warnTitle|"+warnHistories.get(i).getWarnTitle()+"="+newPushs.get(m).split("\\|")[1]);
        		if(warnHistories.get(i).getWarnTime().equals(newPushs.get(m).split("\\|")[0])
        				&&warnHistories.get(i).getWarnTitle().equals(newPushs.get(m).split("\\|")[1])){
        			newPushs.remove(m);
        			break;
        		}
        	}
        	
        }
		return newPushs;
	}
	
	private static List<String> getNoRepeatNewPush(String newPush){
		// Both lists start with the same lines. For each line from index 1 of the copy, the first
		// line from index 1 of the working list with an equal time and title is removed; index 0
		// is kept.
		List<String> newPushss = new ArrayList<String>();
		List<String> newPushs = new ArrayList<String>();
		for (String t : newPush.split("\\n")) {
			newPushss.add(t);
		}
		for (String t : newPush.split("\\n")) {
			newPushs.add(t);
		}
		
		Log.i("BusNotificationActivity", "newPushs.size()="+newPushs.size());
		
		int i,m,j,n;
		for(i=1,j=newPushss.size()-1;i<=j;i++){
			for(m=1,n=newPushs.size()-1;m<=n;m++){
				Log.i("BusNotification", "i="+i+"|warnTime|"+newPushss.get(i).split("\\|")[0]+"="+newPushs.get(m).split("\\|")[0]);
				Log.i("BusNotification", "m="+m+"|warnTitle|"+newPushss.get(i).split("\\|")[1]+"="+newPushs.get(m).split("\\|")[1]);
				if(newPushss.get(i).split("\\|")[0].equals(newPushs.get(m).split("\\|")[0])
						&&newPushss.get(i).split("\\|")[1].equals(newPushs.get(m).split("\\|")[1])){
					newPushs.remove(m);
					break;
				}
			}
			
		}
		return newPushs;
	}
	
	
	
	

/*-----------------------语音唤醒----------------------- */

	private static Context appContext;

	// 语音唤醒开启
	public static void startWake(Context context) {
	
		// Saved for the listener, which starts the speech activity from it.
		appContext = context;
		  mIvw = VoiceWakeuper.createWakeuper(context,null);
		  mIvw = VoiceWakeuper.getWakeuper();
	        // Nothing is configured or started when getWakeuper returns no instance.
	        if(mIvw != null) { 
	    	  
	        // The threshold defaults to "0", and the same value is applied to word ids 0, 1 and 2;
	        // a wakeUpLevel of "10" gives "0:10;1:10;2:10".
	        String wakeUpLevelstr = "0";
	        if(AppContext.wakeUpLevel != null && !AppContext.wakeUpLevel.isEmpty()){
	        	wakeUpLevelstr = AppContext.wakeUpLevel;
	        }
	        // 清空参数  
	        mIvw.setParameter("params", null);  
  
	        // 唤醒门限值，根据资源携带的唤醒词个数按照“id:门限;id:门限”的格式传入  
	        mIvw.setParameter("ivw_threshold", "0:"  
	                + wakeUpLevelstr + ";1:"+ wakeUpLevelstr + ";2:"+ wakeUpLevelstr);  
  
	        // 设置唤醒模式  
	        mIvw.setParameter("sst", "wakeup");  
  
	        // 设置是否持续进行唤醒  
	        mIvw.setParameter("keep_alive", "0");  
  
	        // 设置闭环优化网络模式  
	        mIvw.setParameter("ivw_net_mode", "0");  
  
	        // 设置唤醒资源路径  
	        mIvw.setParameter("ivw_res_path", getResource(context));  
  
	        // 启动唤醒  
	        mIvw.startListening(mWakeuperListener);
		  Log.e("错误","唤醒初始化成功" ); 
	      } 
	}
	
	/**
	 * Shared listener passed to startListening; only onResult and onError act, and the other
	 * callbacks are empty.
	 */
	public static WakeuperListener mWakeuperListener = new WakeuperListener() {

		@Override
		public void onResult(WakeuperResult result) {

			
			try{  
				
				 // The result is JSON, and its score is compared as an integer with the
				 // discrimination level, default "15". A score of 20 against 15 opens the speech
				 // screen; 10 does not.
				 String text = result.getResultString();  
	             JSONObject object = new JSONObject(text);  
	    		 
	    		 String wakeDiscriminateLevelstr = "15";
	    		if(AppContext.wakeDiscriminateLevel != null && !AppContext.wakeDiscriminateLevel.isEmpty()){
	    			wakeDiscriminateLevelstr = AppContext.wakeDiscriminateLevel;
	    		
	    		}
	    		 	    		 
	    		if(Integer.parseInt(object.optString("score")) >= Integer.parseInt(wakeDiscriminateLevelstr)){
	    			 Intent intent = new Intent();
	    			 // A new task is required because appContext need not be an Activity.
	    			 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	 intent.setClassName("com.cynoria.chebao", "com.cynoria.chebao.IatActivity");
                	 // setClass replaces the component set on the line above, so the activity
                	 // started is the imported IatActivity.
                	 intent.setClass(appContext, IatActivity.class);
                	 intent.putExtra("ope", "1");
                	 appContext.startActivity(intent);
	    		 
	    		}
	         	} catch (Exception e) {  
	         		// A missing or non-numeric score, or a non-numeric level string, throws
	         		// NumberFormatException and lands here, so no screen opens.
	         		e.printStackTrace();
	         	}  

		}

		@Override
		public void onError(SpeechError error) {	
			 Log.e("错误","失败" + error);
		}

		@Override
		public void onBeginOfSpeech() {
			
		}

		@Override
		public void onEvent(int eventType, int isLast, int extra, Bundle data) {

		}

		@Override
		public void onVolumeChanged(int volume) {
		}
		  
	 };
	 
	 public static String getResource(Context context) {  
		  // Builds the path to the wake resource file in the app's assets, used as ivw_res_path.
		  final String resPath = ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "ivw/YOUR_APP_ID.jet");  
		    return resPath;  
		} 
	 
	//语音唤醒关闭
	 public static void stopWake(){
		  // Destroys the shared wakeuper if one exists; startWake must run again to resume
		  // listening.
		  mIvw = VoiceWakeuper.getWakeuper();  
	      if(mIvw != null) { 
	    	  mIvw.destroy();
	      }
	 }
	 
	 
	//语音唤醒关闭
	 public static void closeWake(Context context){
		 appContext = context;
		 stopWake();
	      
	 }
}
