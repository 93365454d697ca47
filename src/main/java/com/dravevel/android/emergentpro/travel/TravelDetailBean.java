/*
 * Plain holder for one tour group row, with every field kept as text, including the head count and
 * the id.
 */
package com.dravevel.android.emergentpro.travel;

/**
 * 旅行社的一个团：title团名，name导游，num人数，id团id，time"开始--结束"
 */
public class TravelDetailBean {
    private String title;
    private String name;
    private String num;
    private String id;
    /**
     * Start and end are joined in one string, so splitting on "--" gives the two parts; for
     * example, "a--b" yields a and b.
     */
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
