/*
 * Address-list response envelope whose list is built up one item at a time through addResult. The
 * list is created lazily on the first non-null item.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.AddressListItemData;

import java.util.ArrayList;

/**
 * App 通讯录信息数据
 */
public class AddressListAppData extends AbstractAppResponse<AddressListItemData> {

    public AddressListAppData() {
        super();
    }


    /**
     * The Integer is unboxed for setRtnCode(int), so passing null throws NullPointerException.
     */
    public AddressListAppData(Integer rtnCode) {
        super();
        setRtnCode(rtnCode);
    }

    /**
     * Null items are skipped, so calling this only with null leaves rtnData null rather than an
     * empty list.
     */
    public void addResult(AddressListItemData response) {
        if (response != null) {
            if (getRtnData() == null) {
                setRtnData(new ArrayList<AddressListItemData>());
            }
            getRtnData().add(response);
        }
    }

}
