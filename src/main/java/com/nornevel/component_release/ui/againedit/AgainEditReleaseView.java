/*
 * Callback the presenter uses to return a voice upload's local path and server file name.
 */
package com.nornevel.component_release.ui.againedit;

import com.prinelio.base_code.base.inter.IBaseView;

public interface AgainEditReleaseView extends IBaseView {
    // 语音地址返回
    void onVoiceUploaded(String localPath, String url);
}
