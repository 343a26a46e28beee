// Stand-in for androidx.core.content.ContextCompat (androidx.core is served only as an .aar): the called permission check.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public final class ContextCompat {

    private ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        // A null permission goes straight to the context here, whereas androidx throws.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
