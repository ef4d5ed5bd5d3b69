/*
 * Response type for TopicRankBean that also declares its own list field, which only its accessors
 * read and write.
 */
package com.telvorix.educationinformation.bean.find;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.List;

public class TopicRankData extends AbstractAppResponse<TopicRankBean> {


    private List<TopicRankBean> list;

    public List<TopicRankBean> getList() {
        return list;
    }

    public void setList(List<TopicRankBean> list) {
        this.list = list;
    }
}
