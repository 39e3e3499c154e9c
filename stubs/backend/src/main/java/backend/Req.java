// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package backend;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** A request: query and form (urlencoded or multipart) parameters merged, uploaded files, raw body. */
public final class Req {
    /** An uploaded file part. */
    public record Part(String filename, String contentType, byte[] bytes) {}

    public final String method, path, host;
    /** http(s)://Host as the client sent it, for building absolute URLs. */
    public final String base;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Part> files = new LinkedHashMap<>();
    public final byte[] body;

    Req(HttpExchange x, boolean https) throws IOException {
        method = x.getRequestMethod();
        path = x.getRequestURI().getPath();
        String h = x.getRequestHeaders().getFirst("Host");
        if (h == null || h.isEmpty()) h = "127.0.0.1";
        host = h.replaceFirst(":\\d+$", "");
        base = (https ? "https://" : "http://") + h;
        body = x.getRequestBody().readAllBytes();
        form(x.getRequestURI().getRawQuery());
        String type = x.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF_8));
        else if (type.startsWith("multipart/form-data")) multipart(attr(x.getRequestHeaders().getFirst("Content-Type"), "boundary"));
    }

    /** A request made from the console. */
    Req(String path, Map<String, String> params) {
        method = "CONSOLE";
        this.path = path;
        host = "127.0.0.1";
        base = "http://127.0.0.1";
        body = new byte[0];
        this.params.putAll(params);
    }

    /** The parameter, or "" if missing. */
    public String param(String name) { return params.getOrDefault(name, ""); }

    /** The parameter as an int, or def if missing or not a number. */
    public int intParam(String name, int def) {
        try { return Integer.parseInt(param(name).trim()); } catch (NumberFormatException e) { return def; }
    }

    private void form(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    private void multipart(String boundary) {
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // past the delimiter and its CRLF (or the closing "--")
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, crlf2, start);
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "name"), filename = attr(head, "filename");
                Matcher t = Pattern.compile("(?im)^content-type:\\s*(.+?)\\s*$").matcher(head);
                if (name == null) { /* skip */ }
                else if (filename == null) params.put(name, new String(data, UTF_8));
                else files.put(name, new Part(filename, t.find() ? t.group(1) : null, data));
            }
            pos = next;
        }
    }

    /** key=value or key="value" in a header such as Content-Disposition. */
    private static String attr(String header, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=(\"([^\"]*)\"|[^;\\s]+)").matcher(header);
        return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(1);
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
