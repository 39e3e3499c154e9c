/*
 * Reply with only a result code and message. checked is transient, so Java serialisation and
 * Gson's default rules leave it out, and it only holds local selection state.
 */
package com.prinelio.base_code.bean;

/**
 * 只有结果码与消息的返回
 */
public class BaseBean {
    private int success;
    private String msg;
    private transient boolean checked;

    public BaseBean() {
    }

    public BaseBean(boolean checked) {
        this.checked = checked;
    }

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
