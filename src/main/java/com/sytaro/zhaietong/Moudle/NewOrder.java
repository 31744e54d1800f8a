/*
 * Plain holder for the state of the user's latest posted order: task id (desireId), order id,
 * status, whether it was reviewed, and the taker's id, avatar, nickname and star rating.
 */
package com.sytaro.zhaietong.Moudle;

/** 我最新发布的订单的状态 */
public class NewOrder {
	private String desireId;
	private String orderId;
	/**
	 * status and isComment are codes kept as strings. This class defines no allowed values, so
	 * readers compare them as text.
	 */
	private String status;
	private String isComment;
	private String takeUserId;
	private String takeUserImg;
	private String nickname;
	private String star;

	public String getDesireId() {
		return desireId;
	}
	public void setDesireId(String desireId) {
		this.desireId = desireId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getIsComment() {
		return isComment;
	}
	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}
	public String getTakeUserId() {
		return takeUserId;
	}
	public void setTakeUserId(String takeUserId) {
		this.takeUserId = takeUserId;
	}
	public String getTakeUserImg() {
		return takeUserImg;
	}
	public void setTakeUserImg(String takeUserImg) {
		this.takeUserImg = takeUserImg;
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
}
