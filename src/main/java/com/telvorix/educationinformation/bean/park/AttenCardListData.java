/*
 * Response type for AttenCardListBean that also carries a user id, a real name and a card photo
 * path as strings, next to whatever the base response holds. The user id is a String here, so any
 * numeric comparison needs parsing by the caller. None of the three values is checked.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class AttenCardListData extends AbstractAppResponse<AttenCardListBean> {

    private String i_user_id;
    private String v_real_name;
    private String v_card_photo_path;


    public String getI_user_id() {
        return i_user_id;
    }

    public void setI_user_id(String i_user_id) {
        this.i_user_id = i_user_id;
    }

    public String getV_real_name() {
        return v_real_name;
    }

    public void setV_real_name(String v_real_name) {
        this.v_real_name = v_real_name;
    }

    public String getV_card_photo_path() {
        return v_card_photo_path;
    }

    public void setV_card_photo_path(String v_card_photo_path) {
        this.v_card_photo_path = v_card_photo_path;
    }
}
