/*
 * Package-private set of operations for rotation, scene loading, level, attaching to or detaching
 * from an AMapPanorama, reset and release.
 */
package com.amap.panorama.util;

import com.amap.panorama.api.AMapPanorama;

interface PanoramaController {
    public void setRotation(float angle, float rotateX, float rotateY);

    public void loadScene(String resolution);

    public void setLevel(int level);

    public void detach(AMapPanorama mapPanorama);

    public void attach(AMapPanorama mapPanorama);

    public void reset();

    public void release();
}
