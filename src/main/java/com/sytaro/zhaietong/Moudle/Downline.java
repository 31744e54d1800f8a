/*
 * Plain holder for one downline or referral-income row: the other user's avatar, nickname, mobile
 * and join time, plus two amounts, total and money. Every field is a string, stored as given with
 * no validation or formatting.
 */
package com.sytaro.zhaietong.Moudle;

/** 下线/分销收入记录 */
public class Downline {
	private String headerimage;
	private String nickname;
	private String mobile;
	private String createtime;
	private String total;
	private String money;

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
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
}
