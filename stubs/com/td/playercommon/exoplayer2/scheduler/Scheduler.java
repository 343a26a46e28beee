// Stand-in for ExoPlayer's Scheduler: restarts downloads under requirements; unused here.
package com.td.playercommon.exoplayer2.scheduler;

/**
 * Declares none of the schedule or cancel methods of ExoPlayer's Scheduler.
 */
public interface Scheduler {
}
