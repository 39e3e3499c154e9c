// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package backend;

import java.net.URLConnection;

import static backend.Backend.*;

/**
 * Uploads: a picture (uploadFormPic, form "type" and the file) answers {pic: NAME}, served at /uploads/images/NAME; any
 * other file (uploadFile: videos, voice) answers {file: NAME}, served at /uploads/files/NAME. The app adds those folders
 * to the names itself.
 */
final class UploadRoutes {
    static void register() {
        route("/Api/Upload/uploadFormPic", r -> upload(r, "images", "pic"));
        route("/Api/Upload/uploadFile", r -> upload(r, "files", "file"));
    }

    static Object upload(Req r, String folder, String key) {
        if (r.files.isEmpty()) return fail("请选择文件");
        Req.Part part = r.files.values().iterator().next();
        String name = State.nextId() + "-" + part.filename().replaceAll("[^A-Za-z0-9._-]", "_");
        String type = URLConnection.guessContentTypeFromName(name);
        file("/uploads/" + folder + "/" + name, part.bytes(), type != null ? type : part.contentType());
        return ok("上传成功", map(key, name));
    }
}
