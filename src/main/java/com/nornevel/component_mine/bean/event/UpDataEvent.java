package com.nornevel.component_mine.bean.event;

/**
 * 用户信息有变, 需要刷新
 */
public class UpDataEvent {
}
