package com.prinelio.base_code.base;

/**
 * 公共常量
 */
public class BaseConstants {
    /*路由extras为此值的界面需要先登录*/
    public static int loginRequiredType = 110110;
}
