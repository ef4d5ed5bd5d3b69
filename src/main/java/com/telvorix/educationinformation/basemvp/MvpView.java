package com.telvorix.educationinformation.basemvp;

/**
 * 视图接口基类
 */
public interface MvpView {
}
