package com.nornevel.component_mine.bean;

/**
 * 修改密码的返回(不读取内容)
 */
public class AccountBean {
}
