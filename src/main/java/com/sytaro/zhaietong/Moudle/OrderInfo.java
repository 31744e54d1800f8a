/*
 * Carries one order: the publishing user's id, image and name, the order text, address, price,
 * status, rating, contact, distance and service times, all as strings. Fields have package access,
 * so classes in this package can read and write them without the accessors, and no accessor
 * validates or transforms anything. With no declared serialVersionUID, its serialized id follows
 * the field layout.
 */
package com.sytaro.zhaietong.Moudle;

import java.io.Serializable;

public class OrderInfo implements Serializable{

	String postUserId;
	String postHeaderimage;
	String postNickname;
	String publishedTime;
	String orderId;
	String taskdetail;
	String addressdetail;
	/**
	 * money, star and distance are text; sorting or summing needs parsing first, and a null value
	 * stays null through the getters.
	 */
	String money;
	String status;
	String star;
	/**
	 * mobile is stored and returned exactly as given; no formatting or masking happens here.
	 */
	String mobile;
	String distance;
	/**
	 * servicetime and serviceEndTime are separate strings with no ordering check between them, so
	 * an end earlier than the start is accepted.
	 */
	String servicetime;
	String serviceEndTime;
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
	public String getStar() {
		return star;
	}
	public String getMobile() {
		return mobile;
	}
	public String getDistance() {
		return distance;
	}
	public String getServicetime() {
		return servicetime;
	}
	public String getServiceEndTime() {
		return serviceEndTime;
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
	public void setStar(String star) {
		this.star = star;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public void setServicetime(String servicetime) {
		this.servicetime = servicetime;
	}
	public void setServiceEndTime(String serviceEndTime) {
		this.serviceEndTime = serviceEndTime;
	}
	
	
}
