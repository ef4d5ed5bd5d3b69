/*
 * Message-detail response envelope that appends items through addResult, creating the list on the
 * first non-null item. It overrides toString to dump every inherited field along with the class
 * and hash.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.MessageTypeDeatilBean;

import java.util.ArrayList;

/**
 * 消息明细
 * 
 */
public class MessageTypeDetailData extends AbstractAppResponse<MessageTypeDeatilBean> {
    public MessageTypeDetailData() {
        super();
    }

    public MessageTypeDetailData(Integer rtnCode) {
        super();
        setRtnCode(rtnCode);
    }

    /**
     * A null item is ignored, and later items are appended after earlier ones.
     */
    public void addResult(MessageTypeDeatilBean response) {
        if (response != null) {
            if (getRtnData() == null) {
                setRtnData(new ArrayList<MessageTypeDeatilBean>());
            }
            getRtnData().add(response);
        }
    }

    /**
     * Every element is rendered through its own toString, and unset fields print "null".
     * super.toString() adds Object's name-and-hex-hash form after the decimal hashCode().
     */
    @Override
    public String toString() {
        return "AppData [getRtnCode()=" + getRtnCode() + ", getRtnData()="
                + getRtnData() + ", getResult()=" + getResult()
                + ", getTotal()=" + getTotal() + ", getClass()=" + getClass()
                + ", hashCode()=" + hashCode() + ", toString()="
                + super.toString() + "]";
    }

}
