// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static backend.Backend.*;
import static java.nio.charset.StandardCharsets.UTF_8;

/** The app's update check and the admin command that publishes a new version. */
final class CoreRoutes {
    static final Map<String, Object> version =
            map("versionName", "1.0.1", "versionCode", "1", "isforce", "0", "intro", "修复了一些问题");

    static void register() throws IOException {
        apk();
        route("/Api/Index/appVersion", r -> ok(map("versionName", version.get("versionName"),
                "versionCode", version.get("versionCode"), "url", r.base + "/uploads/app.apk",
                "isforce", version.get("isforce"), "intro", version.get("intro"))));
        admin("setVersion", r -> {
            for (String k : version.keySet()) if (!r.param(k).isEmpty()) version.put(k, r.param(k));
            apk();
            return ok(version);
        });
    }

    /** A placeholder apk at /uploads/app.apk: a zip holding a text entry and 64 KB of filler, so a download shows progress. */
    static void apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("placeholder.txt"));
            zip.write(("placeholder apk, version " + version.get("versionName") + "\n").getBytes(UTF_8));
            byte[] filler = new byte[64 * 1024];
            new java.util.Random(1).nextBytes(filler);
            zip.putNextEntry(new ZipEntry("filler.bin"));
            zip.write(filler);
        }
        file("/uploads/app.apk", bytes.toByteArray(), "application/vnd.android.package-archive");
    }
}
