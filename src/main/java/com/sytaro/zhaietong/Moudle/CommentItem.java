/*
 * Plain holder for one review left on a user: reviewer avatar path, nickname, review text, star
 * rating and time. All fields are strings, stored exactly as set with no checks.
 */
package com.sytaro.zhaietong.Moudle;

/** 别人对某用户的评价 */
public class CommentItem {
	private String headerimage;
	private String nickname;
	private String content;
	/**
	 * Kept as text. CommentAdapter parses it with Float.parseFloat, so "4.5" shows 4.5 stars, and
	 * null or non-numeric text shows 0.
	 */
	private String star;
	private String createtime;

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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
