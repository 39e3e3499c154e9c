/*
 * Stand-in for JShare (not served): a share platform, known by its name.
 */
package cn.jiguang.share.android.api;

public class Platform extends AbsPlatform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
