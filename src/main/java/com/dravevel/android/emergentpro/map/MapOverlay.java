/*
 * Plain holder for one map marker and the text of its info card: two coordinate strings plus name,
 * address, contact, phone, team and level, each set and read through a matching accessor. The
 * coordinates stay as strings, so they must be parsed to numbers before a marker can be placed.
 */
package com.dravevel.android.emergentpro.map;

/**
 * 地图上的一个点和它的卡片。注意mLat存的是coordinate_x（经度），mLon存的是coordinate_y（纬度）
 */
public class MapOverlay {
    /**
     * Since this carries the x coordinate, pass getmLat as the longitude argument when building a
     * map point, and getmLon as the latitude.
     */
    private String mLat;
    private String mLon;
    private String name;
    private String address;
    private String contactor;
    private String mPhone;
    private String mTeam;
    private String leve;

    public String getmLat() {
        return mLat;
    }

    public void setmLat(String mLat) {
        this.mLat = mLat;
    }

    public String getmLon() {
        return mLon;
    }

    public void setmLon(String mLon) {
        this.mLon = mLon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContactor() {
        return contactor;
    }

    public void setContactor(String contactor) {
        this.contactor = contactor;
    }

    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getmTeam() {
        return mTeam;
    }

    public void setmTeam(String mTeam) {
        this.mTeam = mTeam;
    }

    public String getLeve() {
        return leve;
    }

    public void setLeve(String leve) {
        this.leve = leve;
    }
}
