package com.solbevo.clipindia.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.jakewharton.rxbinding4.widget.RxTextView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.data.dbs.ClientDatabase;
import com.solbevo.clipindia.data.entities.Draft;
import com.solbevo.clipindia.workers.UploadWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import app.ui.listeners.CaptionTextListener;
import app.ui.listeners.DeleteDraftClickListener;
import app.ui.listeners.OpenPreviewClickListener;
import app.ui.listeners.WorkStateObserver;

/**
 * The upload screen, opened with the path of a video file under the extra "video" and, for a clip to a
 * song, the song's file under "audio": the clip's caption and options, its preview, its draft.
 */
public class UploadActivity extends AppCompatActivity {

    /**
     * The draft is kept here so a recreated activity reuses it and does not insert a second row
     * and thumbnail.
     */
    public static class UploadViewModel extends ViewModel {
        public String caption = "";
        public Draft draft;
    }

    public UploadViewModel viewModel;

    /**
     * The clip's draft, kept in the database until it is uploaded or deleted.
     */
    public Draft draft;

    /**
     * The video to upload.
     */
    public String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        viewModel = new ViewModelProvider(this).get(UploadViewModel.class);
        // Only the first creation makes a draft; after rotation the view model still holds it.
        if (viewModel.draft == null) {
            viewModel.draft = newDraft();
        }
        // The activity's fields point at the view model's draft, for the listeners that read them.
        draft = viewModel.draft;
        videoPath = draft.videoPath;
        ((TextView) findViewById(R.id.header_title)).setText(R.string.upload_title);
        findViewById(R.id.header_back).setOnClickListener(v -> finish());
        findViewById(R.id.header_more).setVisibility(View.GONE);
        ImageView preview = findViewById(R.id.preview);
        // decodeFile gives null for an empty or missing thumbnail, which leaves the preview blank.
        preview.setImageBitmap(BitmapFactory.decodeFile(draft.thumbnailPath));
        preview.setOnClickListener(new OpenPreviewClickListener(this));
        RxTextView.afterTextChangeEvents(findViewById(R.id.caption)).subscribe(new CaptionTextListener(this));
        findViewById(R.id.upload).setOnClickListener(v -> upload());
        findViewById(R.id.delete).setOnClickListener(new DeleteDraftClickListener(this));
    }

    /**
     * A new draft of the video and song in the intent, with a thumbnail of the video's first frame.
     */
    private Draft newDraft() {
        Draft draft = new Draft();
        // A missing extra becomes "", so the paths are never null; an audioPath of "" means no
        // song.
        draft.videoPath = Objects.toString(getIntent().getStringExtra("video"), "");
        draft.audioPath = Objects.toString(getIntent().getStringExtra("audio"), "");
        // The time in the name gives each draft its own thumbnail file in the cache.
        draft.thumbnailPath = new File(getCacheDir(), "thumbnail" + System.currentTimeMillis() + ".jpg").getPath();
        // The file is created before the frame is read, so a failure leaves an empty file at this
        // path.
        try (OutputStream out = new FileOutputStream(draft.thumbnailPath)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(draft.videoPath);
            // JPEG quality 90 of 100. A null frame throws here and is caught below.
            retriever.getFrameAtTime(0).compress(Bitmap.CompressFormat.JPEG, 90, out);
            retriever.release();
        } catch (IOException | RuntimeException e) {
            // A video without a frame to read leaves the thumbnail empty.
        }
        // The row id Room assigns becomes the draft's id, which the upload passes on under
        // "draft".
        draft.id = MainApplication.component.get(ClientDatabase.class).draftDao().insert(draft);
        return draft;
    }

    /**
     * Uploads the clip as background work behind a progress dialog; the screen closes once the server has it.
     */
    public void upload() {
        KProgressHUD progress = new KProgressHUD(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.progress_title)).setCancellable(false).show();
        // These keys must match what UploadWorker reads; the switches are read at the moment of
        // the click.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UploadWorker.class).setInputData(new Data.Builder()
                .putLong("draft", draft.id).putString("video", draft.videoPath).putString("audio", draft.audioPath).putString("screenshot", draft.thumbnailPath)
                .putString("description", viewModel.caption)
                .putBoolean("isPrivate", ((CompoundButton) findViewById(R.id.private_clip)).isChecked())
                .putBoolean("commentsOff", ((CompoundButton) findViewById(R.id.comments_off)).isChecked())
                .build()).build();
        WorkManager work = WorkManager.getInstance(this);
        work.enqueue(request);
        // Observed with this activity as owner: finish and the toast run only while it lives,
        // while the work goes on.
        LiveData<WorkInfo> state = work.getWorkInfoByIdLiveData(request.getId());
        state.observe(this, new WorkStateObserver(progress));
        state.observe(this, info -> {
            // Success closes the screen; failure only shows a message and leaves it open to try
            // again.
            if (info.getState() == WorkInfo.State.SUCCEEDED) {
                finish();
            } else if (info.getState() == WorkInfo.State.FAILED) {
                Toast.makeText(this, R.string.clip_send_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
