/*
 * Logo size tiers giving container width and height plus logo width and height, all later
 * converted with dp.
 */
package com.td.banner.creative.html

internal sealed class LogoSize(
    val containerWidth: Int,
    val containerHeight: Int,
    val logoWidth: Int,
    val logoHeight: Int,
) {
    class SmallLogoSize : LogoSize(33, 12, 24, 7)

    class MediumLogoSize : LogoSize(55, 20, 39, 12)

    class LargeLogoSize : LogoSize(88, 32, 63, 19)
}
