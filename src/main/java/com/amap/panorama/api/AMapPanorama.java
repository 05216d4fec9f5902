package com.amap.panorama.api;

/**
 * Panorama accurate data structure.
 *
 *<br>
 * 街景精确数据结构
 */
public class AMapPanorama {
	/**
	 * RFheading is stored apart from heading; each has its own accessors and neither updates the
	 * other.
	 */
	private float RFheading;
	public float getRFHeading() {
		return RFheading;
	}
	public void setRFHeading(float rFheading) {
		RFheading = rFheading;
	}

	/**
	 * Street ID.
	 *<br>
	 * 街道ID
	 */
	public String panoramaID;
	/**
     * Street View latitude-longitude.
     *<br>
     *街景经纬度 
     */
	public LatLng latLng;  
	/**
	 * lat and lon are plain floats kept apart from latLng; setting one pair never changes the
	 * other.
	 */
	private float lat;	
	private float lon;  
	/**
	 * The road coordinate setters are protected, so only code in this package or a subclass fills
	 * them; other callers can only read them.
	 */
	private float road_lat;  
	private float road_lon;       
	private String version;
	private String name;
	private String roadname;
	private float heading;
	private float pitch;   
	private float roll;   
	private float height;  
	private String scenename;
	private String sceneinfo;
	/**
	 *Initialization.
	 *<br>
	 *初始化
	 */
	public AMapPanorama() {
		 
	}
	
	/**
	 *初始化
	 *@param id 
	 *@param latLng 
	 *
	 */
	public AMapPanorama(String id, LatLng latLng) {
		// id and latLng are stored as given with no check, so a null for either is kept; toString
		// then prints "null" for it.
		this.panoramaID = id;
		this.latLng = latLng;
	} 
	
	/**
	 *Get the latitude.
	 *<br>
	 *获取纬度
	 */
	public float getLat() {
		return lat;
	} 
	/**
	 *Set the latitude.
	 *<br>
	 *设置纬度
	 *
	 */
	public void setLat(float lat) {
		this.lat = lat;
	} 
	
	/**
	 *Get the longitude.
	 *<br>
	 *获取经度
	 *
	 */
	public float getLon() {
		return lon;
	} 
	
	/**
	 *Set the longitude.
	 *<br>
	 *设置经度
	 *
	 */
	public void setLon(float lon) {
		this.lon = lon;
	} 
	/**
	 * Get the Road latitude.
	 *<br>
	 *获取Road纬度
	 */
	public float getRoad_lat() {
		// Stays 0 until setRoad_lat is called, because no constructor fills it.
		return road_lat;
	} 
	/**
     * Set the Road latitude.
     *<br>
     *设置Road纬度
     *
     */
	protected void setRoad_lat(float road_lat) {
		this.road_lat = road_lat;
	} 
	
	/**
	 * Get the Road longitude.
	 *<br>
	 *获取Road经度
	 */
	public float getRoad_lon() {
		return road_lon;
	} 
	
	/**
	 * Set the Road longitude.
	 *<br>
	 *设置Road经度
	 */
	protected void setRoad_lon(float road_lon) {
		this.road_lon = road_lon;
	} 
	
	
	/**
	 * Get the version.
	 *<br>
	 *获取版本
	 */
	protected String getVersion() {
		return version;
	} 
	
	/**
	 * Set the version.
	 *<br>
	 *设置版本
	 *
	 */
	protected void setVersion(String version) {
		this.version = version;
	} 
	
	/**
	 * Get the name of the street view.
	 *<br>
	 * 获取街景名称
	 */
	protected String getName() {
		// Name, version, heading, pitch, roll, height and scene info are readable and writable
		// only inside the package or a subclass.
		return name;
	} 
	
	/**
	 * Set the name of the street view.
	 *<br>
	 * 设置街景名称
	 */
	protected void setName(String name) {
		this.name = name;
	} 
	
	/**
	 * Get the road name of the street view.
	 *<br>
	 *获取街景的道路名
	 */
	public String getRoadname() {
		return roadname;
	} 
	
	/**
	 * Set the road name of the street view.
	 *<br>
	 *设置街景的道路名
	 */
	protected void setRoadname(String roadname) {
		this.roadname = roadname;
	} 
	
	/**
	 * Obtain the direction of the street view.
	 *<br>
	 *获取街景的方向
	 */
	
	protected float getHeading() {
		return heading;
	} 
	
	/**
	 * Set the direction of the street view.
	 *<br>
	 *设置街景的方向
	 */
	
	
	protected void setHeading(float heading) {
		this.heading = heading;
	} 
	
	/**
	 * Get the pitch value of the vertical view.
	 *<br>
	 *获取垂直视角的 俯仰值
	 */
	
	protected float getPitch() {
		return pitch;
	} 
	
	/**
	 * Set the pitch value of the vertical view.
	 *<br>
	 *设置垂直视角的 俯仰值
	 */
	protected void setPitch(float pitch) {
		this.pitch = pitch;
	} 
	
	/**
	 * Get the roll value of 360°.
	 *<br>
	 *获取360°的 滚动值
	 */
	protected float getRoll() {
		return roll;
	} 
	
	/**
	 * Set the roll value of 360°.
	 *<br>
	 *设置360°的 滚动值
	 */
	protected void setRoll(float roll) {
		this.roll = roll;
	} 
	
	/**
	 * Get the height of the street view.
	 *<br>
	 *获取街景高度值
	 */
	protected float getHeight() {
		return height;
	} 
	
	/**
	 * Set the height of the street view.
	 *<br>
	 *设置街景高度值
	 */
	protected void setHeight(float height) {
		this.height = height;
	} 
	
	/**
	 * Get the name of the street view scene.
	 *<br>
	 *获取街景场景名
	 */
	public String getScenename() {
		return scenename;
	} 
	protected void setScenename(String scenename) {
		this.scenename = scenename;
	} 
	
	/**
	 * Get the scene information of the street view.
	 *<br>
	 *获取街景场景信息
	 */
	protected String getSceneinfo() {
		return sceneinfo;
	} 
	
	/**
	 * Set scene information for the street view.
	 *<br>
	 *设置街景场景信息
	 */
	protected void setSceneinfo(String sceneinfo) {
		this.sceneinfo = sceneinfo;
	} 
	
	
	
	/**
	 *Get street ID.
	 *<br>
	 *获取街景id号
	 */
	public String getId() {
		// getId and setId go through the public panoramaID field, so writing the field directly
		// and calling setId have the same effect.
		return panoramaID;
	} 
   
	/**
	 *Set the street ID.
	 *<br>
	 *设置街景id号
	 */
	public void setId(String panoramid) {
		this.panoramaID = panoramid;
	} 
	
	@Override
	public String toString() {
		// Only the id and latLng go into the text; the coordinate, road and scene fields are left
		// out.
		return "AMapPanorama [id="+ this.panoramaID +" "+ latLng + "]";
		
	}
	
	 
	
	
	
}
