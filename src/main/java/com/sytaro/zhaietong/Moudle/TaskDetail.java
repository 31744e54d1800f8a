/*
 * Holds the taker's side of an order: the taker's image, name, mobile, rating and address, the
 * distance, the take time, the order id, a comment flag and the taker's user id. Values are
 * strings stored and returned unchanged, and the class is Serializable with no declared
 * serialVersionUID.
 */
package com.sytaro.zhaietong.Moudle;

import java.io.Serializable;

public class TaskDetail implements Serializable {
	private String tHeaderimage;
	private String tNickname;
	private String tMobile;
	private String tStar;
	private String tAddress;
	private String distance;
	private String takeTaskTime;
	private String orderId;
	/**
	 * isComment is a string, not a boolean, so checks must compare text and decide what null
	 * means.
	 */
	private String isComment;
	
	private String takeUserId;
	
	public String getTakeUserId() {
		return takeUserId;
	}
	public void setTakeUserId(String takeUserId) {
		this.takeUserId = takeUserId;
	}
	/**
	 * Getters are spelled gett with a lowercase t while the setters below use setT, so JavaBeans
	 * introspection reports them as different properties; keep both spellings when renaming, since
	 * callers use these exact names.
	 */
	public String gettHeaderimage() {
		return tHeaderimage;
	}
	public String gettNickname() {
		return tNickname;
	}
	public String gettMobile() {
		return tMobile;
	}
	public String gettStar() {
		return tStar;
	}
	public String gettAddress() {
		return tAddress;
	}
	public String getDistance() {
		return distance;
	}
	public String getTakeTaskTime() {
		return takeTaskTime;
	}
	public String getOrderId() {
		return orderId;
	}
	
	
	
	public void setTHeaderimage(String tHeaderimage) {
		this.tHeaderimage = tHeaderimage;
	}
	public void setTNickname(String tNickname) {
		this.tNickname = tNickname;
	}
	public void setTMobile(String tMobile) {
		this.tMobile = tMobile;
	}
	public void setTStar(String tStar) {
		this.tStar = tStar;
	}
	public void setTAddress(String tAddress) {
		this.tAddress = tAddress;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public void setTakeTaskTime(String takeTaskTime) {
		this.takeTaskTime = takeTaskTime;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getIsComment() {
		return isComment;
	}
	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}
	

}
