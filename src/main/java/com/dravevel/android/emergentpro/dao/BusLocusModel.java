/*
 * Data holder for one point of a vehicle track; all values are strings except the checked flag.
 */
package com.dravevel.android.emergentpro.dao;

/**
 * 车辆轨迹的一个点：time时间，speed时速，coordinate_x经度，coordinate_y纬度，isChecked是否为当前播放的点
 */
public class BusLocusModel {
    public String time;
    public String speed;
    public String coordinate_x;
    public String coordinate_y;
    public boolean isChecked;
}
