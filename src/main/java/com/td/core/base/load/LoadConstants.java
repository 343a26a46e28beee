package com.td.core.base.load;

public final class LoadConstants {

    /**
     * The default and minimum ad timeout of AdLoadConfig, in seconds.
     */
    static final int DEFAULT_TIME_OUT = 8;

}
