/*
 * Holds one user's profile and account values as plain strings, each read and written through a
 * matching getter and setter with no checks or conversion. It implements Serializable, so an
 * instance can be serialized as a whole. The fields are package-private, so classes in the same
 * package can also read and write them directly, without the accessors.
 */
package com.sytaro.zhaietong.Moudle;

import java.io.Serializable;

public class UserInfo implements Serializable{
	/**
	 * Every value is a String, including ones that read like numbers or flags (star, age,
	 * takeTaskNum, postTaskNum, istake, ispush), so callers must parse them and handle null or
	 * non-numeric text themselves.
	 */
	String mobile;
	String sex;
	String headerimage;
	String nickname;
	String thirdtype;
	String messengertag;
	String thirdusername;
	String birthday;
	String ranks;
	String createtime;
	String id;
	String password;
	String istake;
	String star;
	String ispush;
	String skill;
	String age;
	String workTime;
	String experience;
	String blackfeed;
	String takeTaskNum;
	String postTaskNum;
	/**
	 * All fields start as null until a setter runs, and a getter returns null for any value that
	 * was never set.
	 */
	String token;

	public String getNickname() {
		return nickname;
	}
	public String getStar() {
		return star;
	}
	public String getMessengertag() {
		return messengertag;
	}
	public String getIspush() {
		return ispush;
	}
	public String getThirdtype() {
		return thirdtype;
	}
	public String getHeaderimage() {
		return headerimage;
	}
	public String getPassword() {
		return password;
	}
	public String getIstake() {
		return istake;
	}
	
	public String getRanks() {
		return ranks;
	}
	public String getCreatetime() {
		return createtime;
	}
	public String getId() {
		return id;
	}
	public String getTakeTaskNum() {
		return takeTaskNum;
	}
	public String getSkill() {
		return skill;
	}
	
	public String getToken() {
		return token;
	}
	
	public String getAge() {
		return age;
	}
	public String getWorkTime() {
		return workTime;
	}
	public String getExperience() {
		return experience;
	}
	public String getBlackfeed() {
		return blackfeed;
	}
	public String getPostTaskNum() {
		return postTaskNum;
	}
	public String getThirdusername() {
		return thirdusername;
	}
	public String getMobile() {
		return mobile;
	}
	
	public String getSex() {
		return sex;
	}
	
	public String getBirthday() {
		return birthday;
	}
	
	/**
	 * Setters store whatever they are given, including null or an empty string, and each replaces
	 * only its own field.
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public void setMessengertag(String messengertag) {
		this.messengertag = messengertag;
	}
	public void setIspush(String ispush) {
		this.ispush = ispush;
	}
	public void setThirdtype(String thirdtype) {
		this.thirdtype = thirdtype;
	}
	public void setHeaderimage(String headerimage) {
		this.headerimage = headerimage;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setIstake(String istake) {
		this.istake = istake;
	}
	public void setRanks(String ranks) {
		this.ranks = ranks;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setTakeTaskNum(String takeTaskNum) {
		this.takeTaskNum = takeTaskNum;
	}
	public void setSkill(String skill) {
		this.skill = skill;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}
	public void setExperience(String experience) {
		this.experience = experience;
	}
	public void setBlackfeed(String blackfeed) {
		this.blackfeed = blackfeed;
	}
	public void setPostTaskNum(String postTaskNum) {
		this.postTaskNum = postTaskNum;
	}
	public void setThirdusername(String thirdusername) {
		this.thirdusername = thirdusername;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	
	
}
