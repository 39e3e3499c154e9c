/*
 * Stand-in for JShare (not served): what to share.
 */
package cn.jiguang.share.android.api;

public class ShareParams {
    private int shareType;
    private String title, text, url, imagePath;

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
