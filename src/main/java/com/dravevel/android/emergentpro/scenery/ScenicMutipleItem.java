/*
 * Holds the data for one row of a multi-layout list. getItemType returns whatever was passed to
 * setItemType, and the MultiItemEntity interface of the adapter library uses that value to choose
 * the row's layout. BASIC, MAP, VIDEO and PEOPLE are the layout codes. All other state is plain
 * String fields and a list of nested Video entries, each with a getter and setter and no checks,
 * so any field may be null until it is set.
 */
package com.dravevel.android.emergentpro.scenery;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ScenicMutipleItem implements MultiItemEntity {

    /**
     * 多布局种类
     */
    public final static int BASIC = 1;
    /**
     * The four declared kinds are 1 to 4, but setItemType accepts any int and nothing checks it
     * against these constants.
     */
    public final static int MAP = 2;
    public final static int VIDEO = 3;
    public final static int PEOPLE = 4;

    private String fuze;
    private String imgpath;
    private String scenicTitle;
    private String level;
    private String timeplay;
    private String timejianyi;
    private String phone;
    private String price;
    private String adredd;
    private String introduction;
    /**
     * Defaults to 0, which matches none of the layout constants, until setItemType is called.
     */
    private int itemType;

    private String ziphone;
    private String yiji;
    private String chewei;
    private String maxBearing;

    public String getChewei() {
        return chewei;
    }

    public void setChewei(String chewei) {
        this.chewei = chewei;
    }

    public String getMaxBearing() {
        return maxBearing;
    }

    public void setMaxBearing(String maxBearing) {
        this.maxBearing = maxBearing;
    }

    public String getZiphone() {
        return ziphone;
    }

    public void setZiphone(String ziphone) {
        this.ziphone = ziphone;
    }

    public String getYiji() {
        return yiji;
    }

    public void setYiji(String yiji) {
        this.yiji = yiji;
    }

    public String getFuze() {
        return fuze;
    }

    public void setFuze(String fuze) {
        this.fuze = fuze;
    }

    private String webjson;

    public String getWebjson() {
        return webjson;
    }

    public void setWebjson(String webjson) {
        this.webjson = webjson;
    }

    /**
     * Stays null until setmVideolist is called. The getter hands back this same list reference, so
     * changes made by a caller are seen here.
     */
    private List<Video> mVideolist;

    public List<Video> getmVideolist() {
        return mVideolist;
    }

    public void setmVideolist(List<Video> mVideolist) {
        this.mVideolist = mVideolist;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getScenicTitle() {
        return scenicTitle;
    }

    public void setScenicTitle(String scenicTitle) {
        this.scenicTitle = scenicTitle;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTimeplay() {
        return timeplay;
    }

    public void setTimeplay(String timeplay) {
        this.timeplay = timeplay;
    }

    public String getTimejianyi() {
        return timejianyi;
    }

    public void setTimejianyi(String timejianyi) {
        this.timejianyi = timejianyi;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAdredd() {
        return adredd;
    }

    public void setAdredd(String adredd) {
        this.adredd = adredd;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * Required by MultiItemEntity and simply returns the stored code, so the adapter sees exactly
     * what setItemType was given.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Declared static, so a Video can be created without an outer ScenicMutipleItem. Each one
     * holds only a name string and a videourl string.
     */
    public static class Video {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVideourl() {
            return videourl;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        /**
         * Declared after its accessors, which Java allows because field order inside a class does
         * not affect access from methods.
         */
        private String videourl;

    }
}
