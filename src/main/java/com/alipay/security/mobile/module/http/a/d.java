/*
 * Carries a set of strings plus a string map, filled in through setters. Readers get empty strings
 * and an empty map instead of nulls, except for g(). Method names do not match field names:
 * f(String) sets field e and g() reads it back, g(String) sets field g, and a() and a(String) work
 * on field j. Fields g, h and i have setters but no getter here.
 */
package com.alipay.security.mobile.module.http.a;

import com.alipay.security.mobile.module.a.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class d {
    private String a;
    private String b;
    private String c;
    private String d;
    private String e;
    private Map<String, String> f;
    private String g;
    private String h;
    private String i;
    private String j;

    public String a() {
        return j;
    }

    public void a(String j) {
        this.j = j;
    }

    /**
     * Keeps the caller's map reference as given, so later changes the caller makes to that map
     * show through f().
     */
    public void a(Map<String, String> f) {
        this.f = f;
    }

    /**
     * The getters b() to e() pass the stored value through StringUtils.nullToEmpty. g() returns e as stored.
     */
    public String b() {
        return StringUtils.nullToEmpty(a);
    }

    public void b(String a) {
        this.a = a;
    }

    public String c() {
        return StringUtils.nullToEmpty(b);
    }

    public void c(String b) {
        this.b = b;
    }

    public String d() {
        return StringUtils.nullToEmpty(c);
    }

    public void d(String c) {
        this.c = c;
    }

    public String e() {
        return StringUtils.nullToEmpty(d);
    }

    public void e(String d) {
        this.d = d;
    }

    public Map<String, String> f() {
        // Each call with no map set returns a new empty HashMap, so entries put into it are lost;
        // store a map with a(Map) first if changes must persist.
        if (f == null) {
            return new HashMap<>();
        }
        return f;
    }

    public void f(String e) {
        this.e = e;
    }

    public String g() {
        return e;
    }

    public void g(String g) {
        this.g = g;
    }

    public void h(String h) {
        this.h = h;
    }

    public void i(String i) {
        this.i = i;
    }
}
