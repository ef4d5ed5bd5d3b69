/*
 * Wallet response envelope that adds a separate rules list to the inherited item list. Items are
 * appended one at a time with addResult, while the rules list is set as a whole.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.MyWalletBean;
import com.telvorix.educationinformation.bean.MyWalletItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包 数据
 */
public class MyWalletData extends AbstractAppResponse<MyWalletBean> {

    public MyWalletData() {
        super();
    }

    public MyWalletData(Integer rtnCode) {
        super();
        setRtnCode(rtnCode);
    }

    /**
     * Only affects rtnData; a null item is skipped and rules is never touched.
     */
    public void addResult(MyWalletBean response) {
        if (response != null) {
            if (getRtnData() == null) {
                setRtnData(new ArrayList<MyWalletBean>());
            }
            getRtnData().add(response);
        }
    }

    /**
     * Independent of rtnData and null until setRules is called. It is stored and returned by
     * reference without copying.
     */
    private List<MyWalletItemBean> rules;

    public List<MyWalletItemBean> getRules() {
        return rules;
    }

    public void setRules(List<MyWalletItemBean> rules) {
        this.rules = rules;
    }
}
