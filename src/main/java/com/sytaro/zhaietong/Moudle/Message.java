/*
 * Plain holder for one entry in the user's message list: id, type, read flag, related task id
 * (desireId), text and time, all as strings.
 */
package com.sytaro.zhaietong.Moudle;

/** 我的消息 */
public class Message {
	private String id;
	private String type;
	/**
	 * A string flag, not a boolean. Compare it as text, and expect null because nothing sets a
	 * default.
	 */
	private String isRead;
	private String desireId;
	private String message;
	private String createtime;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
	public String getDesireId() {
		return desireId;
	}
	public void setDesireId(String desireId) {
		this.desireId = desireId;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
