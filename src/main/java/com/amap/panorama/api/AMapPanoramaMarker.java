package com.amap.panorama.api;

import android.graphics.Bitmap;

import com.amap.panorama.util.MessageListener;

/**
 * Marker points overlaid on the street view
 * <br>
 * 覆盖在街景上的Marker点
 */
public class AMapPanoramaMarker {
	 private LatLng latlng;
	 private String id;
	 private Object object;
	 private boolean visible;
	 private Bitmap icon;
	 
	 /**
	  *Create a Marker at the given point.
	  *<br>
	  *在指定点创建Marker
	  *
	  *@param latlng
	  */
	 public AMapPanoramaMarker(LatLng latlng) {  
		 this.latlng = latlng;
		 // The id starts as an empty string. Markers left with that id all send "" to the listener
		 // from setVisible and remove.
		 this.id = "";
		 this.visible = true;
		 this.icon = null;
	}
	 
	 /**
	  * 初始化Marker
	  * <br>
	  * Initialize the Marker.
	  */
	 public AMapPanoramaMarker() {  
		this.latlng = null;
		this.id = "";
		this.visible = true;
		this.icon = null;  
	 }
	 
	 /**
	  * 获取Marker的点经纬度
	  * <br>
	  * Obtain the point latitude and longitude of the Marker.
	  */
	 public LatLng getLatlng() { 
		return latlng;
	}
	 
     /**
      * Obtain the Marker ID.
      * <br>
      * 获取Marker的ID
      */
     public String getId() {  
 		return id;
 	} 
     
     /**
      * Obtain the Object that the Marker points to and associates.
      * <br>
      * 获取Marker所指向及关联的对象
      */
     public Object getObject() { 
 		return object;
 	} 
          
     /**
      * Obtain whether the Marker is visible
      * <br>
      * 获取Marker是否可见
      */
     public boolean isVisible() { 
 		return visible;
 	} 
     
     /**
      * Obtain the icon of the Marker.
      * <br>
      * 获取Marker的图标
      */
     public Bitmap getIcon() { 
 		return icon;
 	}
     
     
     /**
      * Set the position of the Marker.
      * <br>
      * 设置Marker点的位置
      * 
      *  @param  latlong 
      */
     public void setLatlng(LatLng latlong) {
         this.latlng = latlong;
     }
     
     /**
      * Modify the Marker ID.
      * <br>
      * 修改Marker的ID
      * 
      * @param id
      */
     public void setId(String id) {
         this.id = id;
     }
     
     
     /**
      * Associate with a certain object.
      * <br>
      * 与某个对象关联
      * 
      * @param object
      */
     public void setObject(Object object) {
         this.object = object;
     }
     
     
     /**
      * Set the visibility of the Marker.
      * <br>
      * 设置Marker可见属性
      * 
      * @param visble
      */
     public void setVisible(boolean visble) {
         // The field is updated before the listener is told. With no listener registered, only the
         // local state changes.
         this.visible = visble;
         if (callback!=null) {
             callback.onMessage(id, visble);
         }
     }
     
     /**
      * Set the icon of the Marker.
      * <br>
      * 设置Marker的图标
      * 
      * @param icon
      */
     public void setIcon(Bitmap icon) {
         this.icon = icon;
     }
     
     
     /**
      * Delete the street view Marker.
      * <br>
      * 删除街景的Marker点
      */
     public void remove() {
         // remove only passes the id to the listener; the marker's own fields stay as they are.
         // With no listener registered, nothing happens.
         if (callback!=null) {
            callback.onMessage(id);
         }
     }
     
     /**
      * The callback is static, so one listener serves every marker. Each setIMarker call replaces
      * it, and all markers then report to the most recently registered handler.
      */
     private static MessageListener callback = null; 	 
	 protected static void setIMarker(MessageListener listener){
	     callback = listener;
	 }
	 
	 
	 @Override
	 public String toString() {
		return "AMapPanoramaMarker [Latlng "+latlng+" id "+id+" visble "+ visible+"]";
	}
}
