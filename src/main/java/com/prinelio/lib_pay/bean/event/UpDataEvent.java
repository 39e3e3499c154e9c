/*
 * A marker event with no fields, posted on the EventBus when some payments finish.
 */
package com.prinelio.lib_pay.bean.event;

public class UpDataEvent {
    public UpDataEvent() {

    }
}
