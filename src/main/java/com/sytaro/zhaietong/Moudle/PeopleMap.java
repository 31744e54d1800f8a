/*
 * Serializable holder for one nearby user drawn as a map marker: user id, avatar, nickname, star
 * rating, and position as latitude/longitude strings. Unlike PeopleList, it has coordinates but no
 * distance or address.
 */
package com.sytaro.zhaietong.Moudle;

import java.io.Serializable;

/** 地图上附近的人(标记点) */
public class PeopleMap implements Serializable {
	/**
	 * The field is spelled userId here but userid in PeopleList, so the getter names differ too.
	 */
	private String userId;
	private String headerimage;
	private String nickname;
	private String star;
	private String latitude;
	private String longitude;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getHeaderimage() {
		return headerimage;
	}
	public void setHeaderimage(String headerimage) {
		this.headerimage = headerimage;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
