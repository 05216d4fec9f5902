package com.amap.panorama.api;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * 
 *  Street View interface monitoring.
 *  <br>
 *   街景接口监听
 */
public interface AMapPanoramaListener {

    
    /**
     *   The view loading monitoring interface
     *   <br>
     *   视图加载监听接口
     *  @param view 当前视图
     */
    void onMovedToPanoramaByLatlng(AMapPanoramaView view);

    
    /**
     * The view switching start monitoring interface
     * <br>
     * 视图开始切换监听接口
     * @param view 当前视图
     */
    
    void onWillMoveToPanoramaByLatlng(AMapPanoramaView view);

    
    /**
     * The view loading failure monitoring interface
     * <br>
     * 视图加载失败监听接口
     */   
    void onPanoramaLoadFailed();

    
    /**
     * The screenshot notification interface
     * <br>
     * 截屏通知接口
     * @param bitmap Screenshot
     */
    void onPanoramaScreenShot(Bitmap bitmap);

    
    /**
     * The click event on the view
     * <br>
     * 街景的单击事件
     * @param point 基于自身view的真实点击位置 
     */
    void onPanoramaViewClick(AMapPanoramaView view,Point point);

    
    /**
     *  The long-press event on the view
     *  <br>
     *             街景的长按事件
     * @param point 基于自身view的真实点击位置
     */
    void onPanoramaViewLongClick(AMapPanoramaView view,Point point);

    
    /**
     * Click on the Marker event
     * <br>
     * Marker的单击事件
     */
    void onPanoramaMarkerClick(AMapPanoramaView view,AMapPanoramaMarker marker);

    
    /**
     *   The notification of view position changes
     *   <br>
     *             视图位置发生改变的通知
     *  @param updateCamera 发生改变的点的位置信息
     *  @param isChanged 为false时表示视角由moveCamera设置
     */
    void onCamercaChanged(AMapPanoramaCamera updateCamera, boolean isChanged);
}
