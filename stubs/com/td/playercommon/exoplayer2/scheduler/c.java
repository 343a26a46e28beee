// Stand-in for ExoPlayer's Scheduler (obfuscated scheduler.c): restarts downloads under requirements; unused here.
package com.td.playercommon.exoplayer2.scheduler;

public interface c {
}
