/*
 * Click handler that only collapses the bottom sheet given at construction, so any control inside
 * the sheet can use it to close it.
 */
package app.ui.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class CollapseSheetClickListener implements View.OnClickListener {

    public final BottomSheetBehavior sheet;

    public CollapseSheetClickListener(BottomSheetBehavior sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        sheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

}
