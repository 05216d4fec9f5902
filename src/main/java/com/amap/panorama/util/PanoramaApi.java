/*
 * Bridges Java code and the native panorama engine: static native methods drive the engine, while
 * the instance methods are callback hooks that forward camera, click and loading events to one
 * static PanoramaController and answer resource requests with byte arrays. The shared state lives
 * in static fields that must be set beforehand: setContext for assets and the default marker
 * image, setMarkerNative for the marker list, and setCallBack for the receiver. The isPause flag
 * makes every resource path return null, and it is checked again after slow work so that data
 * produced across a pause is dropped.
 */
package com.amap.panorama.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.RemoteException;

import com.amap.panorama.api.AMapPanorama;
import com.amap.panorama.api.AMapPanoramaCamera;
import com.amap.panorama.api.AMapPanoramaMarker;

import java.io.ByteArrayOutputStream;
import java.net.UnknownHostException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全景引擎的 native 接口及其回调
 */
public class PanoramaApi {
	/**
	 * Whether the engine library loaded; no native method may be called without it.
	 */
	static boolean engineLoaded;
	static{
        try {
               // System.loadLibrary reports a missing engine with UnsatisfiedLinkError, an Error
               // rather than an Exception, so that is what is caught: the class stays usable,
               // engineLoaded stays false and setCallBack reports the failed load.
               System.loadLibrary("panoramaAmapV1.0");
               engineLoaded = true;
        } catch (UnsatisfiedLinkError e) {
             e.printStackTrace();
        }
	}
	
	/** 
	* 是否是第一次加载，用来标记在nativeOnPanoLoadingEnd执行的操作
	*/
	private static boolean firstload = true;
	
	/**
	 * 设置首次加载
	 */
	protected static void setfirstload(boolean value) {
		firstload = value;
	}
	
	/**
	 * 取得首次加载标记
	 */
	protected static boolean getfirstload() {
		return firstload;
	}
	
	private static Context mContext;

	/** 
	* native回调事件的接收者
	*/
	private static PanoramaController mCallBack;
	
	/** 
	* 首次加载结束时设置的默认俯仰角
	*/
	private static int mDefaultCameraAngle = 11;

	/** 
	* 用于按ID查找Marker图标
	*/
	private static CopyOnWriteArrayList<AMapPanoramaMarker> markers;
	
	protected static Context getContext(){
		return mContext;
	}
	/**
	 * Besides storing the context, this reads the default marker PNG once into defMark; until it
	 * runs, MarkFlag requests and markers without an icon resolve to null.
	 */
	protected static void setContext(Context mContext){
		PanoramaApi.mContext = mContext;
		defMark = PanoramaDataLoader.readAsset(mContext, "MarkFlag.png");
	}
	
	/**
	 * Applied only when the next first load ends; PanoramaHandler passes 11 or -8.
	 */
	protected static void setDefaultCameraAngle(int angle) {
		mDefaultCameraAngle = angle;
	}
	
	/**
	 * If the library failed to load, the controller is released at once, since no native call can
	 * succeed.
	 */
	protected static void setCallBack(PanoramaController obj) {
		mCallBack = obj;
		if (!engineLoaded)
			obj.release();
	}
	
	/** 
	* 暂停时不再返回资源数据
	*/
	private static boolean isPause = false;

    /**
     * Calling any of these while engineLoaded is false throws UnsatisfiedLinkError.
     */
    protected static native boolean nativeOnCreate(String name);
    protected static native void nativeOnDestroy();
    protected static native void nativeDrawIteration();
    protected static native void nativeResize(int x, int y);
    protected static native void nativeOnResume();
    protected static native void nativeOnPause();

    protected static native AMapPanorama nativeGetViewPoint();

    protected static native void nativeSetViewPointWihthID(String str);


    protected static native void nativeStopAnime();
    protected static native boolean nativeAddMarker(double _cx,double _cy,double _cz, String flag, Object icon);
    protected static native float nativeGetCameraFOV();
	protected static native void SetVerticalAngleBottom(float angle);
	protected static native void nativeSendEvent(PanoramaEvent e);
    protected static native void nativeEnvJ2C(String path);
	protected static native void nativeSetCameraFOV(float fov);
	protected static native AMapPanoramaCamera nativeGetAMapPanoramaCamera();
	protected static native void nativeSetAMapPanoramaCamera(float fov, float angle, float heading,int Time);
	protected static native void nativeGetStatus(PanoramaStatus status);
	protected static native void nativeclearAllMaker();
	protected static native void nativeSetFovThreshold(float fov);
	protected static native void nativeSetHideUI(int type);
	protected static native boolean DelMark(String flag);
	protected static native boolean TurnVisiableMark(String flag, boolean intv);
    protected static native void SetHideRoadName(int isShow);
    protected static native void SetHideRoadDir(int isShow);

    protected static void setPaused(boolean paused) {
    	isPause = paused;
    }

    protected static boolean getPaused() {
    	return isPause;
    }
    
    protected void nativeLocationChange(float x, float y) {
    	
    }

    /**
     * Forwards the values unchanged; without a registered controller the event is dropped.
     */
    protected void nativeOnCameraChanged(float angle, float heading,
			float delta) {
    	if (mCallBack != null) 
    		mCallBack.setRotation(angle, heading, delta);
	}

    protected void nativeonClickNonFuncArea(int zoom) {
    	if (mCallBack != null)
    		mCallBack.setLevel(zoom);
    }
    
    protected void OnUIHide(int type) {
    	
    }
    
    protected void OnStreetToScene(String id) {
    	
    }
    
    protected void OnMarkClicked(String flag) {
    	if (mCallBack != null)
    		mCallBack.loadScene(flag);
    }
    
    protected void nativeOnPanoLoadingStart() {
    	if (mCallBack != null)
    		mCallBack.reset();
    }
    
    /**
     * On the first completed load only, the camera is set to fov 75, the default angle and the
     * view point's own heading with time 0, then detach gets the view point. Every load, the first
     * included, then calls attach with a freshly fetched view point. For example, after
     * setDefaultCameraAngle(-8) the first load calls nativeSetAMapPanoramaCamera(75, -8, heading,
     * 0).
     */
    protected void nativeOnPanoLoadingEnd() {
    	if (firstload) {
    		firstload = false;
    		AMapPanorama vp = nativeGetViewPoint();

    		// With no view point the camera reset is skipped, but detach is still called with
    		// null.
    		if (vp!=null) {
    			float fHeading = vp.getRFHeading();
    	        nativeSetAMapPanoramaCamera(75.0F,
    	        		mDefaultCameraAngle, fHeading, 0);    			
    		}
    		if (mCallBack != null)
    			mCallBack.detach(vp);
    	}   
    	
    	if (mCallBack != null)
    		mCallBack.attach(nativeGetViewPoint());
    }

    private static byte[] defMark;  
    
    protected Object nativeOnPanoramaHTTP_Get(String url) {
    	Object res = null;
    	
    	// 请求图片
    	if ((url.indexOf("file:///") != -1) || (url.indexOf("http://sv.amap.com") != -1) || (url.indexOf("ID=") != -1)) 
    		res = resolveResource(url, 0);
    	
    	return res;
    }
    
    private Object resolveResource(String url, int num) {
    	Object res = null;
    	
    	if (isPause) {
    		return null;
    	}
    	
    	// The id is everything after the first three characters, so a marker URL must start with
    	// ID=; for example, ID=42 looks up marker 42.
    	if (url.indexOf("ID=") != -1) {//取marker
    		if(!isPause)
    		res = getMarkerIcon(url.substring("ID=".length()));
    		return res;
    	}
    	    	
		try {
			if (url.indexOf("file:///") != -1) {
				String resName = url.substring("file:///".length());

				if (resName.equals("east")) {
					if(!isPause)
					res = PanoramaDataLoader.readAsset(mContext, "real_arrow_east.png");

					return res;
				}
				if (resName.equals("north")) {
					if(!isPause)
					res = PanoramaDataLoader.readAsset(mContext, "real_arrow_north.png");

					return res;
				}
				if (resName.equals("south")) {
					if(!isPause)
					res = PanoramaDataLoader.readAsset(mContext, "real_arrow_south.png");

					return res;
				}
				if (resName.equals("west")) {
					if(!isPause)
					res = PanoramaDataLoader.readAsset(mContext, "real_arrow_west.png");

					return res;
				}
				if (resName.equals("east_north")) {
					if(!isPause)
					res = PanoramaDataLoader.readAsset(mContext, "real_arrow_northeast.png");

					return res;
				}
				if (resName.equals("east_south")) {
					if(!isPause)
					res = PanoramaDataLoader.readAsset(mContext, "real_arrow_southeast.png");

					return res;
				}
				if (resName.equals("west_north")) {
					if(!isPause)
					res = PanoramaDataLoader.readAsset(mContext, "real_arrow_northwest.png");

					return res;
				}
				if (resName.equals("west_south")) {
					if(!isPause)
					res = PanoramaDataLoader.readAsset(mContext, "real_arrow_southwest.png");

					return res;
				}
				if (resName.equals("arrow")) {
					if(!isPause)
					res = PanoramaDataLoader.readAsset(mContext, "real_arrow.png");

					return res;
				}
				if (resName.equals("road_name")) {
					if(!isPause)
					res = PanoramaDataLoader.readAsset(mContext, "real_roadname.png");

					return res;
				}

				// 默认的Marker图标
				if (resName.equals("MarkFlag")) {
					if(!isPause)
					res = defMark;
					return res;
				}

			}
			
			if(!isPause) {
				byte[] data = PanoramaDataLoader.loadBytes(url, mContext);
				// 加载期间若已暂停则丢弃结果
				if(!isPause)
				res = data;
			}
		} catch (UnknownHostException e) {
			// A failed host lookup is retried by recursion with num 1, 2 and 3, four attempts in
			// all. After that, or on any other exception, the controller is released and null is
			// returned.
			e.printStackTrace();
			if (num < 3) {
				res = resolveResource(url, ++num);
			} else {
				if (mCallBack != null)
					mCallBack.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mCallBack != null)
				mCallBack.release();
		}
    	return res;
	}
    
	/**
	 * Needs setMarkerNative to have been called first. The first match wins, so duplicate ids
	 * resolve to the earliest marker in the list.
	 */
	private AMapPanoramaMarker findMarker(String flag)throws RemoteException{
		for(AMapPanoramaMarker m : markers){
		if(m != null && m.getId().equals(flag))
				return m;
		}
		return null;
	}
	
	/**
	 * Returns null for an unknown id, the cached default image for a marker without an icon, and
	 * otherwise the icon re-encoded as PNG on every call.
	 */
	private byte[] getMarkerIcon(String flag){
		byte[] b = null;
		AMapPanoramaMarker m = null;
		try {
			m = findMarker(flag);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if(m != null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if(m.getIcon() == null)
				b = defMark;
			else{
				m.getIcon().compress(Bitmap.CompressFormat.PNG, 100, baos);
				b = baos.toByteArray();
			}
			
		}
		return b;
	}
	

    /**
     * Characters are stacked vertically in a 32 px wide bitmap that is 64 px tall per character,
     * while rows advance 32 px; a 3-character name gives a 32 x 192 bitmap with its glyphs in the
     * top 96 px. An empty name gives a height of 0, which Bitmap.createBitmap rejects with an
     * exception.
     */
    private byte[] renderTextPng(String name) {
    	byte[] res =null;
    	if(isPause)
    		return null;
		int nameLen = name.length();
		int imageHeight = 64 * nameLen;
		int imageWidth = 32;

		Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.rgb(255, 255, 255));
		p.setTextSize(24);
		p.setTextAlign(Paint.Align.CENTER);

		// init draw
		Paint.FontMetrics fontMetrics = p.getFontMetrics();
		float fontHeight = fontMetrics.bottom - fontMetrics.top;
		int imageW = bitmap.getWidth();
		int imageH = bitmap.getHeight();

		// 计算预留高度值
		float marginHeight = ((float) 32 - fontHeight) / 2;
		// With CENTER alignment, drawText's x is the glyph's midpoint, so 16 centres each
		// character across the width.
		float baseX = imageW / 2;
		// The baseline is worked out so one glyph is centred vertically in the first 32 px
		// row; each later character is then pushed down 32 px from it.
		float baseY = 32 - marginHeight - fontMetrics.bottom;
		Rect bounds = new Rect();

		// draw it
		for (int i = 0; i < nameLen; i++) {
			// Text is split one UTF-16 unit at a time, so a surrogate pair lands on two rows.
			String str = name.substring(i, i + 1);
			p.getTextBounds(str, 0, 1, bounds);
			c.drawText(str, baseX, i * 32 + baseY, p);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if(!isPause)
		res = out.toByteArray();
    	
		return res;
	}
    
    /**
     * 将文字逐字竖排绘制成PNG
     * @param name 要绘制的文字
     * @return PNG数据，暂停时为null
     */
    protected Object nativeGetCharPng(String name) {
    	if(isPause)
    		return null;
    	return renderTextPng(name);
    }

    /**
     * The list reference is stored as is, so later changes the caller makes to it are seen by
     * findMarker.
     */
    public static void setMarkerNative(CopyOnWriteArrayList<AMapPanoramaMarker> markers) {
        PanoramaApi.markers = markers;
    }
    
}
