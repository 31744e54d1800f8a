/*
 * Holds one nearby user's profile and task counts as plain strings, with a getter and setter per
 * field and no logic or checks of its own. It is Serializable without a declared serialVersionUID,
 * so adding, removing or retyping a field changes the computed id and breaks reading back
 * instances serialized before the change.
 */
package com.sytaro.zhaietong.Moudle;

import java.io.Serializable;

public class NearbyPeople implements Serializable {
	private String headerimage;
	private String nickname;
	/**
	 * Counts and ratings are strings, so callers must parse them before any arithmetic and handle
	 * null or non-numeric text themselves.
	 */
	private String postTaskNum;
	private String satisfaction;
	private String star;	
	private String takeTaskNum;	
	private String userId;
	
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
	public String getPostTaskNum() {
		return postTaskNum;
	}
	public void setPostTaskNum(String postTaskNum) {
		this.postTaskNum = postTaskNum;
	}
	public String getSatisfaction() {
		return satisfaction;
	}
	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getTakeTaskNum() {
		return takeTaskNum;
	}
	public void setTakeTaskNum(String takeTaskNum) {
		this.takeTaskNum = takeTaskNum;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}
