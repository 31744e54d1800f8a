/*
 * Holds the wallet values freeze_fund, total, pay_total, commission and account_balance as
 * strings, with plain getters and setters and Serializable for whole-object serialization. No
 * arithmetic or parsing happens here, so any caller that compares or sums amounts must parse each
 * string and handle null or malformed text.
 */
package com.sytaro.zhaietong.Moudle;

import java.io.Serializable;

public class Wallet implements Serializable{
	String freeze_fund;
	String total;
	String pay_total;
	String commission;
	String account_balance;
	
	public String getFreeze_fund() {
		return freeze_fund;
	}
	public String getTotal() {
		return total;
	}
	public String getPay_total() {
		return pay_total;
	}
	public String getCommission() {
		return commission;
	}
	public String getAccount_balance() {
		return account_balance;
	}
	public void setFreeze_fund(String freeze_fund) {
		this.freeze_fund = freeze_fund;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public void setPay_total(String pay_total) {
		this.pay_total = pay_total;
	}
	public void setCommission(String commission) {
		this.commission = commission;
	}
	public void setAccount_balance(String account_balance) {
		this.account_balance = account_balance;
	}
}
