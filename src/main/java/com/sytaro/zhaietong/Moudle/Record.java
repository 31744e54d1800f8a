/*
 * Holds one trade record: counterpart id, image and name, trade time and type, a text field and a
 * number, all as strings with plain accessors and no checks. With no declared serialVersionUID,
 * changing its fields changes its serialized id.
 */
package com.sytaro.zhaietong.Moudle;

import java.io.Serializable;

public class Record implements Serializable{

	private String targetId;
	private String targetImg;
	private String targetName;
	private String tradeTime;
	private String tradeType;
	private String context;
	/**
	 * number is text, so totals need parsing, and a null or non-numeric value must be handled by
	 * the caller.
	 */
	private String number;
	public String getTargetId() {
		return targetId;
	}
	public String getTargetImg() {
		return targetImg;
	}
	public String getTargetName() {
		return targetName;
	}
	public String getTradeTime() {
		return tradeTime;
	}
	public String getTradeType() {
		return tradeType;
	}
	public String getContext() {
		return context;
	}
	public String getNumber() {
		return number;
	}
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
	public void setTargetImg(String targetImg) {
		this.targetImg = targetImg;
	}
	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}
	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	
}
