/*
 * Holds SDK-wide constants: server endpoints, the SharedPreferences file and key names, the SDK
 * name and version values, and a static initialized flag. Each nested holder follows the Kotlin
 * object pattern, with a private constructor and an INSTANCE singleton, although its fields are
 * static and need no instance.
 */
package com.td.core.constants;

import org.jetbrains.annotations.NotNull;

public final class TDConst {

    @NotNull
    public static final TDConst INSTANCE = new TDConst();

    private TDConst() { }

    /**
     * Endpoint URLs for configuration, bidding, crash reports, event tracking, feedback and reward
     * callbacks; they are compile-time constants, so changing one requires recompiling every
     * caller.
     */
    public final static class ServerUrls {
        @NotNull
        public static final ServerUrls INSTANCE = new ServerUrls();

        /**
         * Sdk initial
         */
        @NotNull
        public static final String INIT = "https://config-server.sample-ads.example/sdk/config/init";

        /**
         * Request ad
         * 请求广告
         */
        @NotNull
        public static final String BID = "https://sdk-engine.sample-ads.example/sdk/bid?token=YOUR_BID_TOKEN";

        /**
         * Crash report
         * 崩溃上报
         */
        @NotNull
        public static final String CRASH = "https://crash-server.sample-ads.example/sdk/crash/report";

        /**
         * Tracking
         */
        @NotNull
        public static final String TRACK = "https://event-server.sample-ads.example/sdk/event/report";

        /**
         * Ad feedback
         * 广告投诉
         */
        @NotNull
        public static final String FEEDBACK = "https://event-server.sample-ads.example/sdk/feedBack/report";

        /**
         * Reward request
         */
        @NotNull
        public static final String CALLBACK = "https://crash-server.sample-ads.example/sdk/reward/callback";

        private ServerUrls() { }
    }

    /**
     * SharedPreferences配置
     */
    public final static class SpConfig {
        @NotNull
        public static final SpConfig INSTANCE = new SpConfig();

        /**
         * SharedPreferences文件名
         */
        @NotNull
        public static final String NAME = "td_sp";

        /**
         * Key under which the strategy cache end time is stored in the td_sp preferences file.
         */
        @NotNull
        public static final String STRATEGY_CACHE_END_TIME = "strategy_cache_end_time";

        private SpConfig() { }
    }

    public final static class Params {
        @NotNull
        public static final Params INSTANCE = new Params();
        /**
         * SDK 名称
         */
        @NotNull
        public static final String SDK_NAME = "SampleAdSDK";
        /**
         * 版本名称
         */
        @NotNull
        public static final String SDK_VERSION_NAME = "2.1.0.2";
        /**
         * 版本号
         */
        public static final int SDK_VERSION = 2102;

        private Params() { }
    }

    private static boolean initialized;

    /**
     * Reads the process-wide static flag, which as a static boolean defaults to false.
     */
    public static boolean isInitialized() {
        return initialized;
    }
}
