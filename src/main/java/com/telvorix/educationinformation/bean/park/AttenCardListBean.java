/*
 * Holds one card entry as two strings, a card number and a card id, both stored as text without
 * parsing or checks.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

public class AttenCardListBean implements Serializable {

    private String v_card_no;
    private String i_card_id;

    public String getV_card_no() {
        return v_card_no;
    }

    public void setV_card_no(String v_card_no) {
        this.v_card_no = v_card_no;
    }

    public String getI_card_id() {
        return i_card_id;
    }

    public void setI_card_id(String i_card_id) {
        this.i_card_id = i_card_id;
    }
}
