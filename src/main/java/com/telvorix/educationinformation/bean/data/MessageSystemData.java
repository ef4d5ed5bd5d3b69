/*
 * Message-center response envelope that appends items through addResult, creating the list on the
 * first non-null item. It overrides toString to print the return code, the list, the result
 * string, the total, the class, the hash and Object's own string form.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.MessageSystemBean;

import java.util.ArrayList;

/**
 * 消息中心
 * 
 */
public class MessageSystemData extends AbstractAppResponse<MessageSystemBean> {
    public MessageSystemData() {
        super();
    }

    public MessageSystemData(Integer rtnCode) {
        super();
        setRtnCode(rtnCode);
    }

    /**
     * A null item is skipped, so the list exists only after the first non-null item.
     */
    public void addResult(MessageSystemBean response) {
        if (response != null) {
            if (getRtnData() == null) {
                setRtnData(new ArrayList<MessageSystemBean>());
            }
            getRtnData().add(response);
        }
    }

    /**
     * Building this string calls toString on each list element. It prints "null" for unset fields,
     * and the hash appears twice, once in decimal and once in hex.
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
