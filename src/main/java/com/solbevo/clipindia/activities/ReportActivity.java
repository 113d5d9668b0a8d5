/*
 * Collects a report reason and an optional message and keeps both in ReportViewModel so they
 * survive recreation; submitting and closing are handed to listeners on the header buttons. The
 * spinner shows names from one string array, while the stored reason is the code at the same
 * position in a parallel array. Field errors from a rejected request go through showErrors into
 * the errors LiveData, which FormErrorObserver watches on the message input.
 */
package com.solbevo.clipindia.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.solbevo.clipindia.R;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.listeners.FormErrorObserver;
import app.main.core.listeners.ReportCloseClickListener;
import app.main.core.listeners.ReportSubmitClickListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity that receives report reasons from the user and sends the report.
 */
public class ReportActivity extends AppCompatActivity {
    /**
     * reason starts null and is replaced with the first code in onCreate; message starts empty and
     * mirrors the text field through a watcher.
     */
    public static class ReportViewModel extends ViewModel {

        /**
         * An observable for errors.
         */
        public MutableLiveData<Map<String, String>> errors = new MutableLiveData<>();

        /**
         * The reason for the report.
         */
        public String reason = null;

        /**
         * The message for the report.
         */
        public String message = "";
    }

    /**
     * An instance of the view model managing the activity data.
     */
    public ReportViewModel viewModel;

    /**
     * Show the errors returned from an unprocessable request.
     *
     * @param error The response object.
     * @throws JSONException Parsing error.
     */
    public static void showErrors(ReportActivity reportActivity, JSONObject error) throws JSONException {
        // Expects a body shaped like {"errors": {"message": ["..."]}}; getJSONObject throws
        // JSONException when "errors" is missing or not an object.
        JSONObject list = error.getJSONObject("errors");
        Map<String, String> errors = new HashMap<>();
        // The fields to read errors for from the response data
        String[] fields = {"message"};
        for (String field : fields) {
            // A field that is absent or not an array is skipped rather than failing, so the
            // published map can be empty.
            JSONArray msgs = list.optJSONArray(field);
            if (msgs == null) {
                continue;
            }
            // Only the first message per field is kept; an empty array makes getString(0) throw
            // JSONException.
            errors.put(field, msgs.getString(0));
        }
        // setValue has to run on the main thread; the observer registered in onCreate receives the
        // map.
        reportActivity.viewModel.errors.setValue(errors);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_report);

        viewModel = new ViewModelProvider(this).get(ReportViewModel.class);

        ImageButton back = this.findViewById(R.id.header_back);
        back.setImageResource(R.drawable.ic_baseline_close_24);
        back.setOnClickListener(new ReportCloseClickListener(this));

        TextView headerTitle = this.findViewById(R.id.header_title);
        headerTitle.setText(R.string.report_label);
        headerTitle.setVisibility(View.VISIBLE);

        ImageButton submit = this.findViewById(R.id.header_more);
        submit.setImageResource(R.drawable.ic_baseline_check_24);
        submit.setOnClickListener(new ReportSubmitClickListener(this));

        // Names and codes come from two resource arrays that must share order and length, because
        // one spinner position indexes both.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.reason_names, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner spinner = (Spinner) this.findViewById(R.id.reason);
        spinner.setAdapter(adapter);

        final List<String> reasonCodes = Arrays.asList(this.getResources().getStringArray(R.array.reason_codes));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the code, not the visible name, e.g. position 2 stores the third entry of
                // reason_codes.
                viewModel.reason = reasonCodes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // On first creation reason is null, so it defaults to the first code; after recreation the
        // saved code is kept and selected again.
        if (TextUtils.isEmpty(viewModel.reason)) viewModel.reason = reasonCodes.get(0);
        spinner.setSelection(reasonCodes.indexOf(viewModel.reason));

        TextInputLayout messageInput = findViewById(R.id.message);
        // The text is restored before the watcher is added, so restoring does not trigger a write
        // back to the view model.
        messageInput.getEditText().setText(viewModel.message);
        messageInput.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // not used
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // not used
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // update view model everytime value is changed
                viewModel.message = editable.toString();
            }
        });

        // Bound to this activity's lifecycle, so errors published while it is stopped are shown
        // once it is visible again.
        viewModel.errors.observe(this, new FormErrorObserver(messageInput));
    }

}
