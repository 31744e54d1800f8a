/*
 * Serializable holder for a profile from a third-party login: nickname, avatar address, platform
 * user id (kept in userNote) and gender.
 */
package com.sytaro.zhaietong.thirdlogin;

import java.io.Serializable;

/** 第三方平台登录拿到的用户信息，登录后存入 ACache("thirdUserInfo") */
public class ThirdUserInfo implements Serializable {
	/**
	 * Java serializes enums by name, so renaming BOY or GIRL would stop objects already cached
	 * from being read back.
	 */
	public enum Gender {
		BOY, GIRL
	}

	private String userName;// 昵称
	private String userIcon;// 头像地址
	private String userNote;// 平台用户id(openId)
	private Gender userGender;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public String getUserNote() {
		return userNote;
	}
	public void setUserNote(String userNote) {
		this.userNote = userNote;
	}
	public Gender getUserGender() {
		return userGender;
	}
	public void setUserGender(Gender userGender) {
		this.userGender = userGender;
	}

	@Override
	public String toString() {
		// Formats all four fields, for example ThirdUserInfo{userName=A, userIcon=null,
		// userNote=x, userGender=BOY}. Null fields print as null.
		return "ThirdUserInfo{userName=" + userName + ", userIcon=" + userIcon
				+ ", userNote=" + userNote + ", userGender=" + userGender + "}";
	}
}
