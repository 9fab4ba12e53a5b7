/*
 * Null-safe positivity checks, where a null, zero or negative Int counts as absent.
 */
package com.galnodex.datamobilex.common.extensions

fun Int?.notNullAndMoreThanZero(): Boolean {
    return this != null && this > 0
}

fun Int?.takeIfMoreThanZero(): Int? {
    return if (this == null || this <= 0) null else this
}
