// Stand-in for NoHttp's InitializationConfig: the retry count of every request.
package com.td.common.nohttp;

import android.content.Context;

public final class InitializationConfig {

    final int retry;

    private InitializationConfig(int retry) {
        this.retry = retry;
    }

    /**
     * Ignores the context, which NoHttp's builder keeps for its cache and cookie stores.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private int retry;

        public Builder retry(int retry) {
            this.retry = retry;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(retry);
        }
    }
}
