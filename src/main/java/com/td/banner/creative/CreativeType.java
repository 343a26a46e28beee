/*
 * Enumerates the two creative kinds, Html and Video, that banner code distinguishes.
 */
package com.td.banner.creative;

public enum CreativeType {
    Html,
    Video
}
