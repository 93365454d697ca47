/*
 * Plain holder for one card's cover image, video or page address and title, each kept as text with
 * a getter and a setter and null until set.
 */
package com.dravevel.android.emergentpro.eerds.bean;

/**
 * 宣传片或全景的一张卡片：imgurl封面，mp4url视频地址（全景时是网页地址），content标题
 */
public class Trailer {
    private String imgurl;
    private String mp4url;
    private String content;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getMp4url() {
        return mp4url;
    }

    public void setMp4url(String mp4url) {
        this.mp4url = mp4url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
