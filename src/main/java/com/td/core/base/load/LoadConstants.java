package com.td.core.base.load;

public final class LoadConstants {

    /**
     * Matches the literal 8 used in AdLoadConfig, so change both together.
     */
    private static final int DEFAULT_TIME_OUT = 8;

}
