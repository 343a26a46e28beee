/*
 * Fixed dp sizing presets for banner chrome: close-icon size, its touch-target size, margin, and
 * which logo size tier applies.
 */
package com.td.banner.creative.html

internal sealed class AdStyle(
    val closeIconSize: Int,
    val closeIconClickSize: Int,
    val margin: Int,
    val logoSize: LogoSize,
) {
    class StandardStyle : AdStyle(16, 40, 8, LogoSize.SmallLogoSize())

    class CompactStyle : AdStyle(12, 24, 4, LogoSize.SmallLogoSize())

    class MediumStyle : AdStyle(24, 40, 12, LogoSize.MediumLogoSize())

    class LargeStyle : AdStyle(40, 48, 24, LogoSize.LargeLogoSize())
}
