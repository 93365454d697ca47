/*
 * Bean for one address book row: name, contact person, duty, phone, region name and level, each a
 * string with a getter and setter.
 */
package com.dravevel.android.emergentpro.eerds.bean;

/**
 * 通讯录的一行
 */
public class PhonePeople {
    private String name;
    private String contact;
    private String duty;
    /**
     * The phone number is kept as text, so leading zeros and separators stay as received.
     */
    private String phone;
    private String regionName;
    private String level;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
