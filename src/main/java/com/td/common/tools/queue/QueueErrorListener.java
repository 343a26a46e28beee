/*
 * Receives an error together with a Bundle of extras.
 */
package com.td.common.tools.queue;

import android.os.Bundle;

public interface QueueErrorListener {
    void onError(Exception error, Bundle extras);
}
