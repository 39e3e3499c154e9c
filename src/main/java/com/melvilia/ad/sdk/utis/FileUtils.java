/*
 * Reads a whole file into text and writes bytes to a file. Reads never throw and give an empty
 * result on any problem, while writes pass IOException to the caller.
 */
package com.melvilia.ad.sdk.utis;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读写小文件
 */
public class FileUtils {

    /**
     * 文件内容; 文件不存在或读不了时为空
     */
    public static StringBuilder readFile(String path, String charset) {
        StringBuilder text = new StringBuilder();
        File file = new File(path);
        // A missing path and a directory both return the empty builder without opening a stream.
        if (!file.isFile()) return text;
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 and decodes only once at the end, so
            // a multi-byte character is never split across a chunk edge.
            for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            text.append(bytes.toString(charset));
        } catch (IOException e) {
            // On a read error or an unknown charset name, which throws an IOException subclass,
            // the builder stays empty, because append runs only after decoding succeeds.
            e.printStackTrace();
        }
        return text;
    }

    public static void writeFile(String path, byte[] data) throws IOException {
        File file = new File(path);
        // Creates any missing parent directories first; a bare file name has no parent, hence the
        // null check. An existing file is truncated and overwritten.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
