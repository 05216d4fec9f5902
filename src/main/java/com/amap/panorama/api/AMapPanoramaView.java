package com.amap.panorama.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.panorama.util.Loader;
import com.amap.panorama.util.MessageListener;
import com.amap.panorama.util.PanoramaDataLoader;
import com.amap.panorama.util.PanoramaView;
import com.amap.panorama.util.SdkConfig;
import com.amap.panorama.util.ViewEventListener;

import java.lang.reflect.Field;

/**
 * Street view overview transparent control for positioning streetscape view.
 * <br>
 * View of the street view display control.
 * 街景预览透明控件，用来定位街景图。
 * <br>
 * 街景图的view的展示控件
 */
public class AMapPanoramaView extends RelativeLayout{

	private PanoramaView controller;
	private Context context ;
	private ImageView logoView;
	private ProgressBar progressBar;	
	private  AMapPanoramaView view = null;	
	private  AMapPanoramaListener listener;
	private boolean keepCamera = true;
	private AMapPanoramaCamera camera;
	private LatLng initialLatLng = null;
	private float initialHeading;

	/**
	 * 创建一个类
	 * @param context
	 * @param attrs
	 */
	public AMapPanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		// This reference lets the anonymous listeners below pass the layout itself to the client
		// listener.
		this.view = this;
		initView(context);
	}	
	
	
	
	/**
	 * 初始化View
	 * @param context
	 */
	private void initView(Context context) {	
		this.context = context;	
		LayoutParams shareLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		controller = new PanoramaView(this.context);
		// Rendering is started before the controller is added to the layout.
		controller.startRendering("first");		
		addView(controller, shareLP);				
		
		LayoutParams logoParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		logoParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
		logoParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		logoParam.leftMargin = 5;
		logoParam.bottomMargin = 5;	
		logoView = new ImageView(this.context);
		// The fixed id lets the version text below be placed RIGHT_OF the logo and aligned to its
		// baseline.
		logoView.setId(7777);
		addView(logoView, logoParam);
		
		LayoutParams layoutParamsTxt = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
		layoutParamsTxt.addRule(RelativeLayout.RIGHT_OF,logoView.getId());	
		layoutParamsTxt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
		layoutParamsTxt.addRule(RelativeLayout.ALIGN_BASELINE,logoView.getId());
		TextView tv=new TextView(context);
		
		tv.setText(SdkConfig.versionName);
		tv.setTextColor(Color.BLACK);    
		tv.getPaint().setAntiAlias(true);
		tv.getPaint().setStyle(Paint.Style.STROKE);
		tv.getPaint().setTextSize(15);		
		addView(tv,layoutParamsTxt);
			
		progressBar = new ProgressBar(this.context);		
		LayoutParams prgsParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		prgsParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		prgsParam.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(progressBar, prgsParam);
		progressBar.setVisibility(View.GONE);
		
		DisplayMetrics dm = new DisplayMetrics();
		Field field = null;
		// densityDpi is read by reflection. If the field lookup fails, SdkConfig.ratio keeps
		// whatever value it already had.
		dm = this.context.getApplicationContext().getResources().getDisplayMetrics();		
		try {
			field = dm.getClass().getField("densityDpi");
		}catch (SecurityException e) {}
		catch (NoSuchFieldException e) {}
		if(field != null){
			int densityDpi = 160;
			try { densityDpi = field.getInt(dm);
			} catch (IllegalArgumentException e) {
				densityDpi = 160;
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				densityDpi = 160;
				e.printStackTrace();
			}
			// Each density bucket maps to a logo scale: 240 dpi gives 0.65, 320 gives 1, 480 gives
			// 1.5, and anything above 480 gives 0.9. The ratio is static, so it is shared by every
			// view.
			if(densityDpi <= 120){
				SdkConfig.ratio = 0.5f;
			}else if(densityDpi <= 160){
				SdkConfig.ratio = 0.6f;
			}else if(densityDpi <= 240){
				SdkConfig.ratio = 0.65f;
			}else if(densityDpi <= 320){
				SdkConfig.ratio = 1f ;
			}else if(densityDpi <=480){
				SdkConfig.ratio = 1.5f;
			}else{				
				SdkConfig.ratio = 0.9f;
			}
		}	
		
		
		byte[] bfile = PanoramaDataLoader.readAsset(this.context, "logo.png");
		Bitmap bitmap = null;
		if(bfile!=null){
			bitmap = BitmapFactory.decodeByteArray(bfile,0, bfile.length);
		}
		Matrix matrix = new Matrix();
		// Both axes are scaled by the ratio; for example, a 100x40 logo at 0.65 becomes 65x26.
		matrix.postScale(SdkConfig.ratio, SdkConfig.ratio);
		Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
		logoView.setImageBitmap(bitmap1);
		
		
		controller.setListener(new ViewEventListener() {
			
			
			@Override
			public void onSceneReady() {
				if(listener != null){
					listener.onPanoramaLoadFailed();
				}
				
			}
			
			/**
			 * 监听单击
			 */
			@Override
			public void onPanoramaTap(PanoramaView v, Point touchPointOfScreen) {
				if(listener != null){
					listener.onPanoramaViewClick(view, touchPointOfScreen);
				}
				
			}
			
			
			/**
			 * 街景开始切换时显示进度条
			 */	
			@Override
			public void onPanoramaPrepared(PanoramaView v) {
				progressBar.setVisibility(View.VISIBLE);
				if(listener != null){
					listener.onWillMoveToPanoramaByLatlng(view);
				}
			}
			
			
			
			@Override
			public void onPanoramaStop(PanoramaView v) {
				progressBar.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				if(view.getAMapPanorama().getId()=="first"){					
					new Thread(new Runnable() {					
						@Override
						public void run() {
						}
					}).start();
				}else if(listener != null){					
					listener.onMovedToPanoramaByLatlng(view);
				}
			}
			
			/**
			 * 
			 * 
			 * 加入角度改变的监听方法
			 * @param camerainfo
			 * @param fromUser
			 */
			@Override
			public void onCameraChanged(AMapPanoramaCamera camerainfo ,boolean fromUser) {				
				// After moveCamera sets keepCamera to false, the next camera event reports the
				// requested camera rather than the incoming one, with isChanged false. The flag is
				// then reset, so only that one event is replaced.
				if(!keepCamera){
					camerainfo = camera;
				}				
				// The camera is clamped before it is reported, so the listener sees the clamped
				// values.
				controller.clampCamera(camerainfo);
				if(listener!=null){
					listener.onCamercaChanged(camerainfo, keepCamera);
				}
				keepCamera = true;
				
			}
			
			
			/**
			 * 监听长按
			 */
			@Override
			public void onPanoramaLongPress(PanoramaView v,Point touchPointOfScreen) {
				
				if(listener!=null){
					listener.onPanoramaViewLongClick(view, touchPointOfScreen);
				}
				
			}	

			
			@Override
			public boolean shouldSwitchPanorama(PanoramaView v) {
				// Only shows the progress bar; returning false is passed back to the controller.
				progressBar.setVisibility(View.VISIBLE);
				return false;
			}

			@Override
			public boolean shouldRestorePanorama(PanoramaView v) {
				progressBar.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				return false;
			}

			@Override
			public void onSceneClosed() {
				Toast.makeText(AMapPanoramaView.this.context, Loader.toastMessage, Toast.LENGTH_SHORT).show();
				
			}

			
			@Override
			public void onMarkerTap(PanoramaView v,AMapPanoramaMarker marker) {
				if(listener!=null){
					listener.onPanoramaMarkerClick(view,marker);
				}
				
			}

			@Override
			public void onBitmapReady(Bitmap bitmap) {
				if(listener!=null){
					listener.onPanoramaScreenShot(bitmap);
				}
				
				
			}

			

			@Override
			public void onViewReset() {
				if(listener != null){
					listener.onPanoramaLoadFailed();
				}
				
			}			
		});
		
		
		/**
		 * Monitor the callback of Marker.
		 * <br>
		 * Marker的回调监听
		 */
		AMapPanoramaMarker.setIMarker(new MessageListener() {			
			// Registering here binds the static marker callback to this view's controller. With
			// several views, marker visibility and removal reach only the view created last.
			@Override
			public void onMessage(String id, boolean message) {
				controller.setMarkerVisible(id, message);	
			}			
			@Override
			public void onMessage(String id) {
				controller.removeMarker(id);
			}
		});
		
		
		
	}
	
	
	/**
	 * Set the callback.
	 * <br>
	 * 设置回调监听
	 * @param listener
	 */
	public void setAMapPanoramaListener(AMapPanoramaListener listener) {
		this.listener = listener;
	}
	
	
	/**
	 *  Initialization.
	 *  <br>
	 *  View初始化
	 * @param latLng 经纬度值
	 * @param heading 控制view的方向参数
	 * <p>View显示的方向</p>
	 */
	public void initData(final LatLng latLng,final float heading){
		// The progress bar is shown on the calling thread before loading starts. The start point
		// and heading are kept in fields.
		progressBar.setVisibility(View.VISIBLE);
		initialLatLng = latLng;
		initialHeading = heading;
		// showPanoramaAt runs on a new thread, so this method returns before the panorama is
		// loaded.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				controller.showPanoramaAt(latLng, heading);
			}
		}).start();
	}
	
	
	/**
	 * 获取街景的各种信息值
	 * <br>
	 * To obtain various value Panorama information.
	 * @return 街景信息
	 * <p> 街景信息</p>
	 */
	public AMapPanorama getAMapPanorama() {		
		return controller.getPanorama();
	}
	
	
	
	/**
	 * Call the method of this component when the Activity suspends.  
	 * <br>
	 * Activity 挂起时，调用此组件的的方法
	 */
	public void onPause() {
		controller.onPause();
	}
	
	
	/**
	 * 
	 *  Call the method of this component when the Activity continues.  
	 *  <br>
	 *  Activity 继续运行时，调用此组件的的方法
	 *  
	 */
	public void onResume() {
		controller.onResume();
		
	}
	

	/**
	 * Call the method of this component when the Activity stops.  
	 * <br>
	 * Activity 停止时，调用此组件的的方法
	 *  
	 */
	public void onStop(){
			// The controller lives on until onDestroy, so a stopped view resumes.
	}
	/**
	 * Call the method of this component when the Activity is terminated.  
	 * <br>
	 * Activity 销毁时，调用此组件的的方法
	 *  
	 */
	public void onDestroy() {
		controller.destroy();
		controller.recycleScreenshot();
	}
	
	
 
	
	/**
	 * Obtain the current screenshot of the street view (asynchronous). The result is delivered through onPanoramaScreenShot() of AMapPanoramaListener.
	 * <br>
	 * 截屏结果会通过 AMapPanoramaListener 中的 onPanoramaScreenShot() 给出回调
	 *  
	 *  
	 */
	public void getPanoramaScreenShot() {
		controller.requestCapture();		
	}
	

	/**
	 * Set the zoom status.
	 * <br>
	 * 设置缩放状态
	 *  @param b 
	 */
	public void setZoomGesturesEnabled(boolean b) {
		controller.setZoomEnabled(b);	
		
	}
	
	
	/**
	 * Get the zoom status.
	 * <br>
	 * 获取缩放状态
	 * @return 返回缩放状态
	 */
	public boolean isZoomGesturesEnabled() {
		return controller.isZoomEnabled();
	}
	
	
	/**
	 * 设置滑动状态
	 *  @param b 
	 */
	public void setOrientationGesturesEnabled(boolean b) {
		controller.setScrollEnabled(b);
	}
	
	
	
	/**
	 * 获取滑动状态
	 * @return 
	 * 滑动状态
	 */
	public boolean isOrientationGesturesEnabled() {
		return controller.isScrollEnabled();
	}
	
	
	
	/**
	 * 隐藏方向指示
	 * <br>
	 * The user hides the directional indication is Enabled.
	 *  @param b 
	 */
	public void setNavigationLinksHiddenEnabled(boolean b) {
		controller.setRoadDirHidden(b);
	}
	
	
	/**
	 * 当前街景隐藏方向指示是否有效
	 * <br>
	 * The user hides the directional indication is Enabled.
	 */
	public boolean isNavigationLinksHiddenEnabled() {
		return controller.isRoadDirHidden();
	}
	
	
	
	
	
	/**
	 * 设置显示路名
	 * <br>
	 * Sets the road name now displayed streetscape.
	 * @param b
	 */
	public void setStreetNamesHiddenEnabled(boolean b) {
		controller.setRoadNameHidden(b);
	}
	
	
	/**
	 * 当前街景显示路名是否有效
	 * <br>
	 * Sets the road name now displayed streetscape is Enabled.
	 */
	public boolean isStreetNamesHiddenEnabled() {
		return controller.isRoadNameHidden();
	}
	
	
	/**
	 * switchto panorama
	 * <br>
	 * 切换街景
	 */
	public void animateToLatlng(final LatLng latLng, final float heading) {	
	    // Each call starts its own thread, so calls made in quick succession can overlap in no
	    // fixed order.
	    new Thread(new Runnable() {
            @Override
            public void run() {
                controller.moveToLatLng(latLng, heading);
            }           
        }).start();   
	}
	
	
	
	
	/**
	 * 获取当前view中相机的状态
	 * <br>
	 * Gets the current state of the view camera
	 * @return
	 */
	public AMapPanoramaCamera getCamera() {
		return controller.getCamera();
	}
	
	
	
	/**
	 * 设置view中相机的状态
	 * <br>
	 * Set the state of the camera in view
	 * @param newCamera
	 */
	public void moveCamera(AMapPanoramaCamera newCamera) {
		// The flag and the stored camera are set before setCamera so that the camera event it
		// triggers sees them.
		keepCamera = false;
		camera = newCamera;
		controller.clampCamera(camera);		
		controller.setCamera(newCamera);
	}
	
	
	
	/**
	 *  Obtain the current version number of the SDK.
	 *  <br>
	 *  获取SDK的当前的版本号
	 */
	public String getVersion() {
		return SdkConfig.versionName;
	}
	
	
	/**
	 * 为街景图增加Marker点
	 * <br>
	 * Add Marker points to the street view.
	 * @param marker
	 * 
	 */
	public boolean addMarker(AMapPanoramaMarker marker){
		// The controller's result is returned unchanged.
		return controller.addMarker(marker);	
	}
	
	
	/**
	 * 除去所有overlay
	 * <br>
	 * Remove all overlays
	 */
	public void clear() {
		controller.clearAllMarkers();
		
	}

}
