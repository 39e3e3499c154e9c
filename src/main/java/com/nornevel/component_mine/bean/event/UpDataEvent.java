package com.nornevel.component_mine.bean.event;

/**
 * 用户数据变了, 个人中心刷新
 */
public class UpDataEvent {
}
