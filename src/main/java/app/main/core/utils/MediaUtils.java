/*
 * Imports picked media by copying it from a content URI into a temporary file in the app's cache
 * directory, then opening the upload screen with the copy's path. The three-argument overload
 * delegates with audio set to null.
 */
package app.main.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.UploadActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MediaUtils {

    public static void importVideo(Activity activity, Uri uri, String extension) {
        importVideo(activity, uri, extension, null);
    }

    /**
     * Copies the media at {@code uri} into a file of the app's and opens the upload screen with it and
     * the song's file {@code audio} (or none).
     */
    public static void importVideo(Activity activity, Uri uri, String extension, String audio) {
        try {
            // extension becomes the file's suffix, so it should include its dot: ".mp4" gives a
            // name such as import123.mp4, and null makes createTempFile use ".tmp".
            File file = File.createTempFile("import", extension, activity.getCacheDir());
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Each read takes at most 8192 bytes, so a 20000-byte video might be written as
                // 8192, 8192 and 3616 bytes; the loop ends when read returns -1 at the end of the
                // stream.
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
            }
            Intent intent = new Intent(activity, UploadActivity.class);
            intent.putExtra("video", file.getAbsolutePath()).putExtra("audio", audio);
            activity.startActivity(intent);
        } catch (IOException e) {
            Toast.makeText(activity, R.string.import_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
