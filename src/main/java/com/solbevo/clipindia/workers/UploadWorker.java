package com.solbevo.clipindia.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.data.dbs.ClientDatabase;
import com.solbevo.clipindia.data.entities.Draft;

import java.io.File;
import java.io.IOException;

import app.data.api.ApiService;
import app.listeners.EventPostRunnable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Background work: uploads the input "video" and "screenshot" files with the "description", the song
 * (named by the name of its file, the input "audio") and the options "isPrivate" and "commentsOff" as
 * a new clip; then the input "draft" is done with, and the lists of clips load again.
 */
public class UploadWorker extends Worker {

    public UploadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data input = getInputData();
        // The files are read only when the request is sent, so a missing file fails as an
        // IOException.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("video", "clip.mp4", RequestBody.create(MediaType.get("video/mp4"), new File(input.getString("video"))))
                .addFormDataPart("screenshot", "screenshot.jpg", RequestBody.create(MediaType.get("image/jpeg"), new File(input.getString("screenshot"))))
                .addFormDataPart("description", input.getString("description"))
                .addFormDataPart("song", new File(input.getString("audio")).getName())
                .addFormDataPart("isPrivate", String.valueOf(input.getBoolean("isPrivate", false)))
                .addFormDataPart("commentsOff", String.valueOf(input.getBoolean("commentsOff", false)))
                .build();
        try {
            // Synchronous, as doWork runs off the main thread.
            if (!MainApplication.component.get(ApiService.class).uploadClip(body).execute().isSuccessful()) {
                // The draft is kept when the upload fails.
                return Result.failure();
            }
        } catch (IOException e) {
            return Result.failure();
        }
        // Only the id is set; without a "draft" input it is 0.
        Draft draft = new Draft();
        draft.id = input.getLong("draft", 0);
        MainApplication.component.get(ClientDatabase.class).draftDao().delete(draft);
        // Runs only after the upload succeeded and the draft is gone.
        EventPostRunnable.INSTANCE.run();
        return Result.success();
    }
}
