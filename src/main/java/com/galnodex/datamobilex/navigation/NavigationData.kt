/*
 * Describes a navigation target as a destination string with optional arguments, and builds route
 * strings from a path and query parameters.
 */
package com.galnodex.datamobilex.navigation

import android.net.Uri
import android.os.Bundle

/**
 * Базовый класс для данных навигации.
 */
abstract class NavigationData {
    /**
     * Назначение.
     */
    abstract val destination: String

    /**
     * Аргументы.
     */
    open val bundle: Bundle? = null

    companion object {
        fun buildPath(path: String? = null, vararg keyValuePairs: Pair<String, Any?>): String {
            return Uri.Builder().apply {
                if (!path.isNullOrEmpty()) {
                    appendPath(path)
                }
            }.apply {
                // Pairs with a null value are skipped, and the rest are added with toString(). For
                // example, buildPath("a", "x" to 1, "y" to null) gives "a?x=1".
                keyValuePairs.filter { it.second != null }.forEach { keyValuePair ->
                    appendQueryParameter(keyValuePair.first, keyValuePair.second.toString())
                }
            }.build().toString().let {
                // Removes the leading slash the builder adds before an appended path segment.
                if (it.startsWith("/")) it.substring(1) else it
            }
        }
    }
}
