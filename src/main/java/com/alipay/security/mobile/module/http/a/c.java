/*
 * Extends the base result with nine string fields and a settable k, and maps their values to codes
 * and flags. c() turns the base flag a and string b into a numeric result code, d() reads field e
 * as a boolean, and e() falls back to "0" when field f is unset. The other accessors return their
 * fields as stored, and they may be null.
 */
package com.alipay.security.mobile.module.http.a;

import com.alipay.security.mobile.module.a.StringUtils;

public class c extends a {
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
    public String j;
    public String k = "";

    public void a(String k) {
        this.k = k;
    }

    public String b() {
        return k;
    }

    /**
     * Result code: 1 or 2 when the flag in the base class is set, 3 for "APPKEY_ERROR", otherwise 2.
     */
    public int c() {
        // With a set, the code is 1 only if c is also non-blank; a null, empty or whitespace c
        // gives 2.
        if (a) {
            if (StringUtils.isBlank(c)) {
                return 2;
            }
            return 1;
        }
        // Comparing on the literal keeps this null-safe, though b starts as "" rather than null.
        if ("APPKEY_ERROR".equals(b)) {
            return 3;
        }
        return 2;
    }

    /**
     * True only for the exact string "1"; null, "true" or " 1" all give false.
     */
    public boolean d() {
        return "1".equals(e);
    }

    public String e() {
        // An unset f reads as "0", so callers never get null from this getter.
        if (f == null) {
            return "0";
        }
        return f;
    }

    public String f() {
        return c;
    }

    public String g() {
        return d;
    }

    public String h() {
        return g;
    }

    public String i() {
        return i;
    }

    public String j() {
        return h;
    }

    public String k() {
        return j;
    }
}
