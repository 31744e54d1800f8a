/*
 * Serializable record of one order with details of both users. It holds the taker's id, header
 * image, nickname, mobile, star, address, distance and take time, and the poster's id, header
 * image and nickname. It also holds the order's id, publish and service times, task, money,
 * status, star, mobile, media name and voice time. Every value is a String that the accessors
 * store and return unchanged, and toString prints the fields as one line of text.
 */
package com.sytaro.zhaietong.Moudle;

import java.io.Serializable;

public class KnockNotOrderMsg implements Serializable{
    /**
     * All fields are private, unlike Comment and BankCard, so code outside this class goes through
     * the accessors.
     */
    private String addressdetail;
    /**
     * takeUserId and the fields after it through orderId hold the same nine values as MyMsg, in
     * the same order.
     */
    private String takeUserId;
    private String tHeaderimage;
    private String tNickname;
    private String tMobile;
    private String tStar;
    private String tAddress;
    /**
     * distance is text and is returned as is, with no unit added or converted.
     */
    private String distance;
    private String takeTaskTime;
    private String orderId;
    /**
     * isComment is stored as text, so any yes/no reading of it is left to the caller.
     */
    private String isComment;
    private String postHeaderimage;
    private String postNickname;
    private String publishedTime;
    private String taskdetail;
    private String money;
    /**
     * status, star and mobile have no t prefix and are separate fields from the taker's tStar and
     * tMobile.
     */
    private String status;
    private String star;
    private String mobile;
    /**
     * Service start and end times are separate strings; nothing checks that the end comes after
     * the start.
     */
    private String servicetime;
    private String serviceEndTime;
    private String videoname;
    /**
     * voiceTime is a String here while Constant.VOICE_TIME is a long, so moving a value between
     * them needs parsing or formatting.
     */
    private String voiceTime;

    /**
     * postUserId is declared apart from the other poster fields and, unlike them, is left out of
     * toString.
     */
    private String postUserId;

    public String getPostUserId() {
        return postUserId;
    }

    public void setPostUserId(String postUserId) {
        this.postUserId = postUserId;
    }

    public String getAddressdetail() {
        return addressdetail;
    }

    public void setAddressdetail(String addressdetail) {
        this.addressdetail = addressdetail;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getIsComment() {
        return isComment;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * money stays as text; a value such as 30 is returned as the string 30, not a number.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPostHeaderimage() {
        return postHeaderimage;
    }

    public void setPostHeaderimage(String postHeaderimage) {
        this.postHeaderimage = postHeaderimage;
    }

    public String getPostNickname() {
        return postNickname;
    }

    public void setPostNickname(String postNickname) {
        this.postNickname = postNickname;
    }

    public String getPublishedTime() {
        return publishedTime;
    }

    public void setPublishedTime(String publishedTime) {
        this.publishedTime = publishedTime;
    }

    public String getServiceEndTime() {
        return serviceEndTime;
    }

    public void setServiceEndTime(String serviceEndTime) {
        this.serviceEndTime = serviceEndTime;
    }

    public String getServicetime() {
        return servicetime;
    }

    public void setServicetime(String servicetime) {
        this.servicetime = servicetime;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Accessors for t-prefixed fields keep the lowercase t after get or set, as in gettAddress.
     */
    public String gettAddress() {
        return tAddress;
    }

    public void settAddress(String tAddress) {
        this.tAddress = tAddress;
    }

    public String getTakeTaskTime() {
        return takeTaskTime;
    }

    public void setTakeTaskTime(String takeTaskTime) {
        this.takeTaskTime = takeTaskTime;
    }

    public String getTakeUserId() {
        return takeUserId;
    }

    public void setTakeUserId(String takeUserId) {
        this.takeUserId = takeUserId;
    }

    public String getTaskdetail() {
        return taskdetail;
    }

    public void setTaskdetail(String taskdetail) {
        this.taskdetail = taskdetail;
    }

    public String gettHeaderimage() {
        return tHeaderimage;
    }

    public void settHeaderimage(String tHeaderimage) {
        this.tHeaderimage = tHeaderimage;
    }

    public String gettMobile() {
        return tMobile;
    }

    public void settMobile(String tMobile) {
        this.tMobile = tMobile;
    }

    public String gettNickname() {
        return tNickname;
    }

    public void settNickname(String tNickname) {
        this.tNickname = tNickname;
    }

    public String gettStar() {
        return tStar;
    }

    public void settStar(String tStar) {
        this.tStar = tStar;
    }

    public String getVideoname() {
        return videoname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    /**
     * Prints every field except postUserId in declaration order, each quoted. A field never set
     * prints as, for example, status='null', since string concatenation turns null into the text
     * null.
     */
    @Override
    public String toString() {
        return "KnockNotOrderMsg{" +
                "addressdetail='" + addressdetail + '\'' +
                ", takeUserId='" + takeUserId + '\'' +
                ", tHeaderimage='" + tHeaderimage + '\'' +
                ", tNickname='" + tNickname + '\'' +
                ", tMobile='" + tMobile + '\'' +
                ", tStar='" + tStar + '\'' +
                ", tAddress='" + tAddress + '\'' +
                ", distance='" + distance + '\'' +
                ", takeTaskTime='" + takeTaskTime + '\'' +
                ", orderId='" + orderId + '\'' +
                ", isComment='" + isComment + '\'' +
                ", postHeaderimage='" + postHeaderimage + '\'' +
                ", postNickname='" + postNickname + '\'' +
                ", publishedTime='" + publishedTime + '\'' +
                ", taskdetail='" + taskdetail + '\'' +
                ", money='" + money + '\'' +
                ", status='" + status + '\'' +
                ", star='" + star + '\'' +
                ", mobile='" + mobile + '\'' +
                ", servicetime='" + servicetime + '\'' +
                ", serviceEndTime='" + serviceEndTime + '\'' +
                ", videoname='" + videoname + '\'' +
                ", voiceTime='" + voiceTime + '\'' +
                '}';
    }
}
