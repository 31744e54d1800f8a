/*
 * Serializable holder for one nearby task drawn as a map marker: task id, the poster's avatar and
 * nickname, task text, payment, and position. Serializable lets Java serialization write it, for
 * example into a Bundle or into ACache.
 */
package com.sytaro.zhaietong.Moudle;

import java.io.Serializable;

/** 地图上附近的任务(标记点) */
public class MapPeople implements Serializable {
	private String desireId;
	private String headerimage;
	private String nickname;
	private String taskdetail;
	private String money;
	/**
	 * Coordinates are strings, so they must be parsed before use. Double.parseDouble throws on
	 * null or non-numeric text.
	 */
	private String latitude;
	private String longitude;

	public String getDesireId() {
		return desireId;
	}
	public void setDesireId(String desireId) {
		this.desireId = desireId;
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
	public String getTaskdetail() {
		return taskdetail;
	}
	public void setTaskdetail(String taskdetail) {
		this.taskdetail = taskdetail;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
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
