/*
 * Carries a safety check result as a response bean whose data type parameter is the class itself,
 * adding a result level, its text form, the check time, a checked flag and a list of per-category
 * SafetyTest entries. Fields are public and also have getters and setters, so callers may read or
 * write them either way with the same effect.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.List;

public class RecySafetyDataBean  extends AbstractAppResponse<RecySafetyDataBean> {
    public String level;//安全检测结果等级
    public String levelString;//安全检测结果字符串
    public String testTime;//检测时间
    /**
     * A primitive int, so it reads 0 until set and cannot be null.
     */
    public int isTest;//是否检测
    /**
     * Starts null, not empty, so callers iterating getList must check for null first.
     */
    public List<SafetyTest> list;

    public int getIsTest() {
        return isTest;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
    }

    public String getTestTime() {
        return testTime;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public String getLevelString() {
        return levelString;
    }

    public void setLevelString(String levelString) {
        this.levelString = levelString;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public List<SafetyTest> getList() {
        return list;
    }

    public void setList(List<SafetyTest> list) {
        this.list = list;
    }

    /**
     * Non-static inner class, so each SafetyTest needs an enclosing RecySafetyDataBean instance,
     * created as outer.new SafetyTest(), and keeps a reference to it.
     */
    public class SafetyTest{
        public int itemTypeId;//项目分类ID
        public int itemCount;//该项目分类中得分数
        public String itemIcon;//项目分类图标
        public String itemField;//项目分类名
        public String remark;//项目分类中描述
        public int schoolId;

        public int getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        public String getItemIcon() {
            return itemIcon;
        }

        public void setItemIcon(String itemIcon) {
            this.itemIcon = itemIcon;
        }

        public int getItemCount() {
            return itemCount;
        }

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        public String getItemField() {
            return itemField;
        }

        public void setItemField(String itemField) {
            this.itemField = itemField;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getItemTypeId() {
            return itemTypeId;
        }

        public void setItemTypeId(int itemTypeId) {
            this.itemTypeId = itemTypeId;
        }
    }

}
