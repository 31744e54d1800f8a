/*
 * Serializable holder for one bank card's number, bank name, holder name and id. All four are
 * plain strings, set and read through accessors with no checks.
 */
package com.sytaro.zhaietong.Moudle;

import java.io.Serializable;

public class BankCard implements Serializable {
    /**
     * Package-private fields, so classes in this package can also read or write them directly,
     * bypassing the setters.
     */
    String card_num;
    String bank_name;
    String user_name;
    String card_id;

    public String getCard_num() {
        return card_num;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }
}
