package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;

import java.util.List;

/**
 * School dynamics reply: a page of dynamics in rtnData, with the header of the school dynamics
 * screen (cover logo, the teacher's own flower rank, the month's podium and the topics).
 */
public class SchoolDynamicData extends AbstractAppResponse<ClassCircleContentBean> {
    private String logo;
    private CurMonthRankBean curMyRank;
    private List<CurMonthRankBean> curMonthRank;
    private List<TopicsBean> topics;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public CurMonthRankBean getCurMyRank() {
        return curMyRank;
    }

    public void setCurMyRank(CurMonthRankBean curMyRank) {
        this.curMyRank = curMyRank;
    }

    public List<CurMonthRankBean> getCurMonthRank() {
        return curMonthRank;
    }

    public void setCurMonthRank(List<CurMonthRankBean> curMonthRank) {
        this.curMonthRank = curMonthRank;
    }

    public List<TopicsBean> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicsBean> topics) {
        this.topics = topics;
    }
}
