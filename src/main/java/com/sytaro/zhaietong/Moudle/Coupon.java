/*
 * Plain holder for one coupon: id, amount, title and end time. All are strings stored exactly as
 * set, so whoever reads them must do any number or time parsing.
 */
package com.sytaro.zhaietong.Moudle;

/** 优惠券 */
public class Coupon {
	private String couponId;
	private String money;
	private String title;
	private String endTime;

	public String getCouponId() {
		return couponId;
	}
	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
