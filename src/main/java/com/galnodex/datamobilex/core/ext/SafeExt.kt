/*
 * Runs blocks that catch every Throwable, print its stack trace and return null or nothing, plus
 * small boolean and enum helpers.
 */
package com.galnodex.datamobilex.core.ext

fun <T, R> T.safety(block: T.() -> R): R? {
    return try {
        block()
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        null
    }
}

fun safety(block: () -> Unit) {
    try {
        block()
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    }
}

fun Boolean.ifTrue(block: () -> Unit) {
    if (this) {
        block()
    }
}

/**
 * A name that matches no constant exactly, including by case, yields null.
 */
inline fun <reified T : Enum<T>> getEnumByValueOrNull(name: String): T? {
    return try {
        enumValueOf<T>(name)
    } catch (e: Exception) {
        null
    }
}
