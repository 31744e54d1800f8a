/*
 * Holds one order: poster identity, order text, address, price and status, plus paging and media
 * fields. Like OrderInfo it has package-access fields, but it has no star, mobile, distance or
 * service times and adds totalpage, desireId, videoname and voiceTime. All values are strings
 * passed through unchanged; with no declared serialVersionUID, its serialized id follows the field
 * layout.
 */
package com.sytaro.zhaietong.Moudle;

import java.io.Serializable;

public class ReceiveOrder implements Serializable {
	String postUserId;
	String postHeaderimage;
	String postNickname;
	String publishedTime;
	String orderId;
	String taskdetail;
	String addressdetail;
	String money;
	String status;
	
	/**
	 * totalpage rides on each record, so paging reads it from a row, and an empty result offers
	 * none to read.
	 */
	String totalpage;
	String desireId;
	/**
	 * videoname and voiceTime are plain text; nothing here checks that one is set when the other
	 * is.
	 */
	String videoname;
	String voiceTime;
	
	
	public String getDesireId() {
		return desireId;
	}
	public void setDesireId(String desireId) {
		this.desireId = desireId;
	}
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
	public String getPostUserId() {
		return postUserId;
	}
	public String getPostHeaderimage() {
		return postHeaderimage;
	}
	public String getPostNickname() {
		return postNickname;
	}
	public String getPublishedTime() {
		return publishedTime;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getTaskdetail() {
		return taskdetail;
	}
	public String getAddressdetail() {
		return addressdetail;
	}
	public String getMoney() {
		return money;
	}
	public String getStatus() {
		return status;
	}
	public void setPostUserId(String postUserId) {
		this.postUserId = postUserId;
	}
	public void setPostHeaderimage(String postHeaderimage) {
		this.postHeaderimage = postHeaderimage;
	}
	public void setPostNickname(String postNickname) {
		this.postNickname = postNickname;
	}
	public void setPublishedTime(String publishedTime) {
		this.publishedTime = publishedTime;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setTaskdetail(String taskdetail) {
		this.taskdetail = taskdetail;
	}
	public void setAddressdetail(String addressdetail) {
		this.addressdetail = addressdetail;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTotalpage() {
		return totalpage;
	}
	public void setTotalpage(String totalpage) {
		this.totalpage = totalpage;
	}
	
	
	
}
