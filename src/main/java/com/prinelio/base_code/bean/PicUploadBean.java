/*
 * Read-only: no setters, so values come only from parsing an upload reply.
 */
package com.prinelio.base_code.bean;

/**
 * 上传结果: 图片上传给出pic, 文件(视频、语音)上传给出file, 都是服务器上的文件名
 */
public class PicUploadBean {
    private String pic;
    private String file;

    public String getPic() {
        return pic;
    }

    public String getFile() {
        return file;
    }
}
