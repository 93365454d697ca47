/*
 * Plain mutable holder for one city's display settings: its name, region and type, image
 * references stored as strings, an already loaded Drawable, a project title and a
 * longitude/latitude pair. It has no logic, and each field is read and written only through its
 * own getter and setter.
 */
package com.dravevel.android.emergentpro.entity;

import android.graphics.drawable.Drawable;

public class InfoConfig {

	private String cityName; // 城市名
	private String region;
	private String defalutImg;
	/**
	 * Holds a ready Drawable next to the string image fields; nothing in this class links it to
	 * defalutImg or logoImg.
	 */
	private Drawable drawable;
	/**
	 * Longitude and latitude are primitive doubles, so they read 0.0 until set, while the String
	 * fields stay null.
	 */
	private double lng;
	private double lat;
	private String cityType;
	private String logoImg;
	private String projectTitle;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getProjectTitle() {
		return projectTitle;
	}

	public void setProjectTitle(String projectTitle) {
		this.projectTitle = projectTitle;
	}

	public String getCityType() {
		return cityType;
	}

	public void setCityType(String cityType) {
		this.cityType = cityType;
	}



	public String getLogoImg() {
		return logoImg;
	}

	public void setLogoImg(String logoImg) {
		this.logoImg = logoImg;
	}

	public String getDefalutImg() {
		return defalutImg;
	}

	public void setDefalutImg(String defalutImg) {
		this.defalutImg = defalutImg;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

}
