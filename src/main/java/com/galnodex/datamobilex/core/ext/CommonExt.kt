/*
 * Small helpers: a nullable-Boolean conditional, set-based containsAny checks, and Compose
 * remember wrappers that keep a lambda across recompositions.
 */
package com.galnodex.datamobilex.core.ext

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Runs block only for true. False and null both return null, and so does a block that itself
 * returns null.
 */
fun <R> Boolean?.ifTrue(block: () -> R): R? {
    return if (this == true) {
        block()
    } else {
        null
    }
}

fun <T> Collection<T>.containsAny(vararg elements: T): Boolean = containsAny(elements.toSet())

fun <T> Collection<T>.containsAny(elements: Collection<T>): Boolean {
    // Converts elements to a set once so each lookup is a hash check. Empty elements always give
    // false.
    val set = if (elements is Set<T>) elements else elements.toSet()
    return any { set.contains(it) }
}

/**
 * Keeps the first passed lambda across recompositions so callers get a stable instance.
 */
@Composable
fun rememberInvoke(block: () -> Unit): () -> Unit =
    remember {
        block
    }

/**
 * Later recompositions keep returning the first lambda, so values it captured are not refreshed.
 */
@Composable
fun <T> rememberInvoke(block: (T) -> Unit): (T) -> Unit =
    remember {
        block
    }

@Composable
fun <T> rememberInvoke(
    key: Any,
    block: (T) -> Unit,
): (T) -> Unit =
    remember(key) {
        block
    }

@Composable
fun <T, E> rememberInvoke(block: (T, E) -> Unit): (T, E) -> Unit =
    remember {
        block
    }
