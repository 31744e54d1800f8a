/*
 * Represents one order row in a list result: location, media names, poster, price, status and
 * timing, plus a totalpage value carried on every row. Every field except userId is a string;
 * userId is an int, so a source that sends it as text must be converted, and a missing value reads
 * as 0 rather than null. serialVersionUID is fixed at 1L, so instances written before a field
 * change can still be read back, with new fields left at their defaults.
 */
package com.sytaro.zhaietong.Moudle;

import java.io.Serializable;

public class OrderList implements Serializable{
	private static final long serialVersionUID = 1L;	
	private String videoname;
	private String voiceTime;
	private String address;
	private String bookYou;
	private String desireid;
	private String distance;
	private String headerimage;
	/**
	 * latitude and longitude are strings; any map or distance math must parse them and cope with
	 * null or unparsable text.
	 */
	private String latitude;
	private String longitude;	
	private String money;
	private String nickname;
	private String publishedTime;
	private String serviceEndTime;
	private String servicetime;
	private String status;
	private String taskdetail;
	/**
	 * totalpage sits on each item rather than on a wrapper, so a pager reads it from a row such as
	 * the first, and an empty list offers no row to read it from.
	 */
	private String totalpage;
	private int    userId;
	
	public String getVideoname() {
		return videoname;
	}
	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}
	public String getVoiceTime() {
		return voiceTime;
	}
	public void setVoiceTime(String voiceTime) {
		this.voiceTime = voiceTime;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getBookYou() {
		return bookYou;
	}
	public void setBookYou(String bookYou) {
		this.bookYou = bookYou;
	}
	public String getDesireid() {
		return desireid;
	}
	public void setDesireid(String desireid) {
		this.desireid = desireid;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getHeaderimage() {
		return headerimage;
	}
	public void setHeaderimage(String headerimage) {
		this.headerimage = headerimage;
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
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPublishedTime() {
		return publishedTime;
	}
	public void setPublishedTime(String publishedTime) {
		this.publishedTime = publishedTime;
	}
	/**
	 * Static, so it is not an instance property; it only exposes the constant declared above.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getServiceEndTime() {
		return serviceEndTime;
	}
	public void setServiceEndTime(String serviceEndTime) {
		this.serviceEndTime = serviceEndTime;
	}
	public String getServicetime() {
		return servicetime;
	}
	public void setServicetime(String servicetime) {
		this.servicetime = servicetime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTaskdetail() {
		return taskdetail;
	}
	public void setTaskdetail(String taskdetail) {
		this.taskdetail = taskdetail;
	}
	public String getTotalpage() {
		return totalpage;
	}
	public void setTotalpage(String totalpage) {
		this.totalpage = totalpage;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
}
