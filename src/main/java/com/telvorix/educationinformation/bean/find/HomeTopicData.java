package com.telvorix.educationinformation.bean.find;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;
import com.telvorix.educationinformation.bean.data.TopicsBean;

import java.util.List;

/**
 * Topic home reply: the banner topics in rtnData and the school's topics in topics.
 */
public class HomeTopicData extends AbstractAppResponse<TopicsBean> {
    private List<TopicsBean> topics;

    public List<TopicsBean> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicsBean> topics) {
        this.topics = topics;
    }
}
