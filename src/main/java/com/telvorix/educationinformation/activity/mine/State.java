/*
 * A plain enum with no fields; callers compare its values by identity.
 */
package com.telvorix.educationinformation.activity.mine;

/**
 * 折叠标题栏的状态：展开、折叠、中间
 */
public enum State {
    EXPANDED,
    COLLAPSED,
    IDLE
}
