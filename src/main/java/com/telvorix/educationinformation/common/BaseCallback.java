package com.telvorix.educationinformation.common;

/**
 * 接口回调基类（同 AppResponseCallback）
 */
public abstract class BaseCallback<T> extends AppResponseCallback<T> {
}
