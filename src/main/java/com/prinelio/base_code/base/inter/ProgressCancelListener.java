/*
 * Single-callback interface invoked when a progress display is cancelled.
 */
package com.prinelio.base_code.base.inter;

public interface ProgressCancelListener {
    void onCancelProgress();
}
