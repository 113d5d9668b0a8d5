/*
 * Builds the about screen as a plain list of two labelled entries, each mapped by position to an
 * action. The language entry opens a locale dialog through its listener, and the account action
 * entry asks for confirmation before handing over to its listener.
 */
package com.solbevo.clipindia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.danielstone.materialaboutlibrary.items.MaterialAboutItemOnClickAction;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.solbevo.clipindia.R;
import com.solbevo.clipindia.activities.MainActivity;

import app.listeners.LocaleDialogClickListener;
import app.listeners.ProgressDialogClickListener;

/**
 * The about screen: a list of entries, each running its action when clicked (the language, the
 * account action).
 */
public class AboutChildFragment extends Fragment {

    /**
     * The locale code picked in the language dialog, or null before a pick.
     */
    public String selectedLocale;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        ((TextView) view.findViewById(R.id.header_title)).setText(R.string.about_label);
        view.findViewById(R.id.header_back).setOnClickListener(v -> ((MainActivity) requireActivity()).goBack());
        // Entries and actions are parallel arrays, and the clicked position picks the action. An
        // entry added to one array must be added to the other at the same index, or a click runs
        // the wrong action or throws ArrayIndexOutOfBoundsException.
        String[] entries = {getString(R.string.locale_label), getString(R.string.account_action_label)};
        MaterialAboutItemOnClickAction[] actions = {new LocaleDialogClickListener(this), this::confirmAccountAction};
        ListView list = view.findViewById(R.id.about_list);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, entries));
        list.setOnItemClickListener((parent, item, position, id) -> actions[position].onClick());
        return view;
    }

    /**
     * Cancel only closes the dialog; yes hands control to ProgressDialogClickListener, which
     * receives this fragment.
     */
    private void confirmAccountAction() {
        new MaterialAlertDialogBuilder(requireContext())
                .setMessage(R.string.account_action_confirm)
                .setNegativeButton(R.string.cancel_button, null)
                .setPositiveButton(R.string.yes_button, new ProgressDialogClickListener(this))
                .show();
    }
}
