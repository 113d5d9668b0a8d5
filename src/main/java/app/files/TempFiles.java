package app.files;

import android.content.Context;
import android.net.Uri;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class TempFiles {

    /**
     * Copies what {@code uri} holds to a new file in the app's cache whose name ends with
     * {@code suffix}; null when it can't be read.
     */
    public static File createFromUri(Context context, Uri uri, String suffix) {
        // The stream is closed on every path; any read or write IOException yields null instead.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            File file = File.createTempFile("upload", suffix, context.getCacheDir());
            FileUtils.copyInputStreamToFile(in, file);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
