package com.amap.panorama.api;

/**
 * Observation angle parameters of the view
 * <br>
 * 表示观察视角参数
 */
public class AMapPanoramaCamera {
    /**
     * 初始化值
     * @param zoom 视角的缩放比例
     * @param pitch 在相机坐标系中视角同X轴的夹角，向上为正
     * @param hearding 可视区域的方向值，在相机坐标系中视角同Y轴的夹角
     */
    public AMapPanoramaCamera(float zoom, float pitch, float hearding){
        // Values are stored as given with no range check; the third argument becomes heading.
        this.zoom = zoom;
        this.pitch = pitch;
        this.heading = hearding;        
    }
    
    /**
     * A camera built this way has zoom, pitch and heading all 0.
     */
    public AMapPanoramaCamera(){
        
    }
    
    /**
     * Change the scaling ratio of the field of view.
     * <br>
     * 改变视角的缩放比例。
     * @param zoom 视角的缩放比例
     */
    public AMapPanoramaCamera changeZoom(float zoom) {
        // The change methods modify this instance and return it for chaining, so a camera already
        // passed to a view is changed in place as well.
        this.zoom = zoom;
        return this;
    }
    
    /**
     * Change the vertical perspective.
     * <br>
     * 改变垂直视角
     * @param pitch 在相机坐标系中视角同X轴的夹角，向上为正，默认值为0度
     */
    public AMapPanoramaCamera changePitch(float pitch) {
        this.pitch = pitch;
        return this;
    }
    
    /**
     * Change the horizontal perspective.
     * <br>
     * 改变水平视角
     * @param heading 直区域的方向值，在相机坐标系中视角同Y轴的夹角，默认值为0度
     */
    public AMapPanoramaCamera changeHeading(float heading) {
        this.heading = heading;
        return this;
    }
    
    /**
     * Obtain the scaling ratio of the field of view.
     * <br>
     * 获取视角的缩放比例
     */
    public float getZoom() {
        return zoom;
    }

    /**
     *Obtain the vertical perspective.
     * <br>
     * 获取垂直视角，默认为0度
     */
    public float getPitch(){
        // Returns the stored value as is; no clamping is applied here.
        return pitch;
    }    
    
    /**
     * Get the horizontal perspective.
     * <br>
     * 获取水平视角
     */
    public float getHeading(){
        return heading;
    }
    
    private float zoom;
    private float pitch;
    private float heading;
    
    @Override
    public String toString() { 
        return "AMapPanoramaCamera [pitch =" + pitch + " ,zoom=" + zoom
                + ", Heading=" + heading + "]";
    }
    
}
