/*
 * Holds one order's address text, media names, poster, price, status and timing as strings with
 * plain accessors. It mirrors OrderList but has no coordinates, distance or bookYou, names its
 * address field addressdetail and its id desireId, and keeps userId as a string. serialVersionUID
 * is pinned at 1L, so serialized copies stay readable across field changes, with added fields left
 * null.
 */
package com.sytaro.zhaietong.Moudle;

import java.io.Serializable;

public class OrderMap implements Serializable {

	private static final long serialVersionUID = 1L;
	private String videoname;
	private String voiceTime;
	private String addressdetail;
	/**
	 * desireId differs in case from OrderList's desireid, so code copying between the two classes
	 * must map these accessors by hand.
	 */
	private String desireId;
	private String headerimage;	
	private String money;
	private String nickname;
	private String publishedTime;
	private String serviceEndTime;
	private String servicetime;
	private String status;
	private String taskdetail;
	private String totalpage;
	/**
	 * userId is a String here but an int in OrderList; moving a value between them needs parsing
	 * and a rule for null or non-numeric text.
	 */
	private String userId;
	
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
	public String getAddressdetail() {
		return addressdetail;
	}
	public void setAddressdetail(String addressdetail) {
		this.addressdetail = addressdetail;
	}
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
	 * Static accessor for the constant; it always returns 1 and reads no instance state.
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
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
