/*
 * Has a single abstract method, so implementations can be written as lambdas.
 */
package com.prinelio.lib_sharelogin.shareui;

/**
 * 分享面板点击: 选中的项与其平台名
 */
public interface ShareBoardlistener {
    void onclick(ShareItem shareItem, String platform);
}
