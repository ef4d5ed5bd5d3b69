package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Topic home reply: the check-in topics in rtnData and the prizes shown in the banner.
 */
public class TopicHomeData extends AbstractAppResponse<TopicHomeBean> {
    private List<PrizesBean> prizesList;

    public List<PrizesBean> getPrizesList() {
        return prizesList;
    }

    public void setPrizesList(List<PrizesBean> prizesList) {
        this.prizesList = prizesList;
    }

    /**
     * A prize of a topic, shown in the banner by its cover.
     */
    public static class PrizesBean implements Serializable {
        private int topicId;
        private String cover;

        public int getTopicId() {
            return topicId;
        }

        public void setTopicId(int topicId) {
            this.topicId = topicId;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}
