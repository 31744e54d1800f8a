/*
 * Plain holder for one row in the nearby-helpers list: user id, avatar, nickname, address,
 * distance, count of taken tasks, star rating and skill. Every field is a string, including the
 * numeric ones.
 */
package com.sytaro.zhaietong.Moudle;

/** 附近配送人列表项 */
public class PeopleList {
	private String userid;
	private String headerimage;
	private String nickname;
	private String address;
	/**
	 * distance, takeTaskNum and star mean numbers but are stored as text. Parse them before
	 * sorting or comparing, because as text "10" sorts before "9".
	 */
	private String distance;
	private String takeTaskNum;
	private String star;
	private String skill;

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getTakeTaskNum() {
		return takeTaskNum;
	}
	public void setTakeTaskNum(String takeTaskNum) {
		this.takeTaskNum = takeTaskNum;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getSkill() {
		return skill;
	}
	public void setSkill(String skill) {
		this.skill = skill;
	}
}
