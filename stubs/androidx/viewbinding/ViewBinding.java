// Stand-in for androidx.viewbinding.ViewBinding (not served as a jar): the type that the generated bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
