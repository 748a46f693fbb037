package utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class StreamUtils {

    /**
     * Copies everything from in to out, then closes both, also when the copy fails.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // The parameters are taken as resources so both close even when read or write throws; a
        // null resource is just skipped on close, hence the check below.
        try (InputStream input = in; OutputStream output = out) {
            if (input == null || output == null) {
                throw new IOException("No stream to copy");
            }
            // Only n bytes are written, since a read can fill the 8192-byte buffer in part.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            output.flush();
        }
    }

    /**
     * The bytes of one entry of a zip file; a relative zip path is taken from the app's files
     * directory. Null when the zip has no such entry or the name is empty.
     */
    public static byte[] readZipEntry(Context context, String zipPath, String entryName) throws IOException {
        // An empty name returns before the zip is opened, so a missing zip throws nothing then.
        if (entryName == null || entryName.isEmpty()) {
            return null;
        }
        File zip = new File(zipPath);
        // A relative path like "data/a.zip" resolves under getFilesDir().
        if (!zip.isAbsolute()) {
            zip = new File(context.getFilesDir(), zipPath);
        }
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = zipFile.getEntry(entryName);
            // A directory entry counts as missing.
            if (entry == null || entry.isDirectory()) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // copy closes the ByteArrayOutputStream, which stays readable after close.
            copy(zipFile.getInputStream(entry), out);
            return out.toByteArray();
        }
    }

    /**
     * Copies an asset to a file; a relative destination is taken from the app's cache directory.
     * False when the asset is missing or the copy fails.
     */
    public static boolean copyAsset(Context context, String src, String dst) {
        File target = new File(dst);
        if (!target.isAbsolute()) {
            target = new File(context.getCacheDir(), dst);
        }
        File parent = target.getParentFile();
        // Missing parent directories are made first; if that fails nothing is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            copy(context.getAssets().open(src), new FileOutputStream(target));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
