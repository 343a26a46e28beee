package com.td.core.base.ad;

import org.jetbrains.annotations.NotNull;

/**
 * An ad that carries a bid price and an event listener of the given listener type.
 */
public interface Ad<EventListener extends BaseAdEventListener> {

    double getBidPrice();

    /**
     * DO NOT invoke this method directly. This is for internal use only.
     *
     * @param listener {@link BaseAdEventListener}
     */
    @kotlin.Deprecated(message = "DO NOT invoke this method directly. This is for internal use only.")
    void setEventListener(@NotNull final EventListener listener);
}
