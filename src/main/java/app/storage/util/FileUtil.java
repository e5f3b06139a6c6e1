/*
 * Thin wrappers over java.io for existence checks, directory creation, and whole-file UTF-8 reads
 * and writes; getBaseDir gives the external storage root path.
 */
package app.storage.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The toolbox's file helpers; every path it builds is under the external storage root.
 */
public class FileUtil {
    public static String getBaseDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static void mkdirs(String path) {
        new File(path).mkdirs();
    }

    public static String readFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads the whole file into memory before decoding it as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    public static void writeFile(String path, String text) throws IOException {
        File file = new File(path);
        // Parent directories are created first, so the path needs a parent part; an existing file
        // is overwritten from the start.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
