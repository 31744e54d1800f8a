/*
 * Serializable record of one order between two users, with every value stored as a string. It
 * holds the posting user's id, header image and nickname, and the taking user's same three values.
 * It also holds the order's id, publish time, task detail, address detail and money.
 */
package com.sytaro.zhaietong.Moudle;

import java.io.Serializable;

public class Comment implements Serializable{

    /**
     * Fields are package-private, so same-package code can set them without the setters.
     */
    String postUserId;
    String postHeaderimage;
    String postNickname;
    /**
     * publishedTime is kept as whatever string was set; no date parsing or format check happens
     * here.
     */
    String publishedTime;
    String orderId;
    String taskdetail;
    String addressdetail;
    /**
     * money is a string too, so callers parse it before any arithmetic; a value like 12.50 stays
     * exactly as given.
     */
    String money;
    /**
     * takeUserId starts the taker group that mirrors the poster fields above.
     */
    String takeUserId;
    String takeHeaderimage;
    String takeNickname;

    public String getPostUserId() {
        return postUserId;
    }

    public String getPostHeaderimage() {
        return postHeaderimage;
    }

    public String getPostNickname() {
        return postNickname;
    }

    public String getPublishedTime() {
        return publishedTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTaskdetail() {
        return taskdetail;
    }

    public String getAddressdetail() {
        return addressdetail;
    }

    public String getMoney() {
        return money;
    }

    public String getTakeUserId() {
        return takeUserId;
    }

    public String getTakeHeaderimage() {
        return takeHeaderimage;
    }

    public String getTakeNickname() {
        return takeNickname;
    }

    public void setPostUserId(String postUserId) {
        this.postUserId = postUserId;
    }

    public void setPostHeaderimage(String postHeaderimage) {
        this.postHeaderimage = postHeaderimage;
    }

    public void setPostNickname(String postNickname) {
        this.postNickname = postNickname;
    }

    public void setPublishedTime(String publishedTime) {
        this.publishedTime = publishedTime;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTaskdetail(String taskdetail) {
        this.taskdetail = taskdetail;
    }

    public void setAddressdetail(String addressdetail) {
        this.addressdetail = addressdetail;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setTakeUserId(String takeUserId) {
        this.takeUserId = takeUserId;
    }

    public void setTakeHeaderimage(String takeHeaderimage) {
        this.takeHeaderimage = takeHeaderimage;
    }

    public void setTakeNickname(String takeNickname) {
        this.takeNickname = takeNickname;
    }
}
