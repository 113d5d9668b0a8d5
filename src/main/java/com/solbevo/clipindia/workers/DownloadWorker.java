/*
 * Downloads the input "url" with a new OkHttpClient and writes the whole response body to the
 * input "file". It returns success only when the response status was successful and every byte was
 * written.
 */
package com.solbevo.clipindia.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Background work: downloads the input "url" to the input "file".
 */
public class DownloadWorker extends Worker {

    public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Request request = new Request.Builder().url(getInputData().getString("url")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // An unsuccessful status returns failure before the file is opened, so the file on
            // disk is left untouched.
            if (!response.isSuccessful()) {
                return Result.failure();
            }
            // Okio.sink(File) creates the file or truncates an existing one, and
            // try-with-resources closes it after writeAll has copied the body.
            try (BufferedSink sink = Okio.buffer(Okio.sink(new File(getInputData().getString("file"))))) {
                sink.writeAll(response.body().source());
            }
            return Result.success();
        } catch (IOException e) {
            // A network or write error gives failure, which WorkManager does not retry.
            return Result.failure();
        }
    }
}
