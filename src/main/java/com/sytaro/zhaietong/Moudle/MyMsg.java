/*
 * Serializable record of one taker's details on an order. It holds user id, header image,
 * nickname, mobile, star, address, distance, take time and order id, all strings returned exactly
 * as set.
 */
package com.sytaro.zhaietong.Moudle;

import java.io.Serializable;

public class MyMsg implements Serializable{
    /**
     * Fields are private and match nine fields of KnockNotOrderMsg by name and type, so values can
     * be copied across one accessor pair at a time.
     */
    private String takeUserId;
    private String tHeaderimage;
    private String tNickname;
    private String tMobile;
    private String tStar;
    private String tAddress;
    /**
     * distance is text, so sorting by it needs parsing first.
     */
    private String distance;
    private String takeTaskTime;
    private String orderId;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Accessors for t-prefixed fields keep the lowercase t, as in gettAddress and settAddress.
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
}
