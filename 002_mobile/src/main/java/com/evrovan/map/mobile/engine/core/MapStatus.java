package com.evrovan.map.mobile.engine.core;

public class MapStatus {

    /**
     * Map center coordinate.
     */
    public Coordinate center;// 地图中心坐标
    public double zoomLevel;// 地图层级
    public double rotateAngle;// 地图Z 轴旋转角度
    public double tiltAngle;// 地图X 轴旋转角度
}
