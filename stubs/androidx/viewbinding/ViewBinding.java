/*
 * Stand-in for androidx.viewbinding's ViewBinding (not served here), which Balloon's bindings implement.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
