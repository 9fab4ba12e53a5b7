/*
 * Gives the current Unix time in whole seconds, truncated from milliseconds.
 */
@file:JvmName("DateUtilsKt")

package com.galnodex.datamobilex.common.utils

fun timestampInSeconds(): Long {
    return System.currentTimeMillis() / 1000
}
