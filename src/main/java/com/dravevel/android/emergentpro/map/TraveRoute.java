/*
 * One sampled point of a bus track. Time and speed are kept as text, while the two coordinates are
 * doubles, so they can go into a map point without parsing.
 */
package com.dravevel.android.emergentpro.map;

/**
 * 大巴轨迹的一个点：btime时间，coordinate_x经度，coordinate_y纬度，name车牌号，speed时速
 */
public class TraveRoute {
    private String btime;
    /**
     * Primitive doubles default to 0.0, so a point whose coordinates were never set lands at 0,0
     * rather than failing.
     */
    private double coordinate_x;
    private double coordinate_y;
    private String name;
    private String speed;

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public double getCoordinate_x() {
        return coordinate_x;
    }

    public void setCoordinate_x(double coordinate_x) {
        this.coordinate_x = coordinate_x;
    }

    public double getCoordinate_y() {
        return coordinate_y;
    }

    public void setCoordinate_y(double coordinate_y) {
        this.coordinate_y = coordinate_y;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
