/*
 * Lets the presenter return an uploaded clip's local path and server address.
 */
package com.nornevel.component_release.ui.releasheedit;

import com.prinelio.base_code.base.inter.IBaseView;

public interface EditReleaseView extends IBaseView {
    void onVoiceUploaded(String localPath,String url);
}
