/*
 * Removes whitespace from a string by replacing matches of one shared, precompiled regex with
 * nothing.
 */
package com.td.common.ext

import java.util.regex.Pattern

private val whitespacePattern = Pattern.compile("\\s*|\t|\r|\n")


/**
 * 去除字符串中所有的空字符
 */
fun String.removeWhitespace(): String {
    val matcher = whitespacePattern.matcher(this)
    return matcher.replaceAll("")
}
