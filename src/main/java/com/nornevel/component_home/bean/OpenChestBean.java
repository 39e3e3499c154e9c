/*
 * Holds the chest reward amount; coin defaults to 0 if it is never set.
 */
package com.nornevel.component_home.bean;

/**
 * 开宝箱得到的金币
 */
public class OpenChestBean {
    private int coin;

    public int getCoin() { return coin; }
}
