/*
 * Holds a result flag a and a string b; a() returns b, which starts empty.
 */
package com.alipay.security.mobile.module.http.a;

public class a {
    public boolean a = false;
    public String b = "";

    public String a() {
        return b;
    }
}
