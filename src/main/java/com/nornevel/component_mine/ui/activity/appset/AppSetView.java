/*
 * Declares no methods and extends nothing, so implementing it adds no obligations.
 */
package com.nornevel.component_mine.ui.activity.appset;

public interface AppSetView {
}
