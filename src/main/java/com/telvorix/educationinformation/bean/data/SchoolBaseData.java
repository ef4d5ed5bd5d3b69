/*
 * Response wrapper typed to SchoolBaseBean. It offers no addResult, so callers fill data through
 * the inherited accessors.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.SchoolBaseBean;

public class SchoolBaseData extends AbstractAppResponse<SchoolBaseBean> {

    public SchoolBaseData() {

    }

    public SchoolBaseData(Integer code) {
        setRtnCode(code);
    }


}
