/*
 * Wraps an untyped settings map and reads values by key as typed, nullable results; a missing key
 * or a value of another type yields null rather than throwing.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.common.extensions.toBoolean

class CloudSettings(val settingsMap: Map<String, Any>) {
    fun getString(key: String): String? {
        return settingsMap[key] as? String
    }

    fun getInt(key: String): Int? {
        // Double values are truncated toward zero, so 3.9 gives 3.
        return when (val value = settingsMap[key]) {
            is Int -> value
            is Double -> value.toInt()
            else -> null
        }
    }

    fun getBoolean(key: String): Boolean? {
        // Numbers go through the toBoolean extension; a Double is first truncated to Int, so 1.0
        // converts as 1.
        return when (val value = settingsMap[key]) {
            is Boolean -> value
            is Int -> value.toBoolean()
            is Double -> value.toInt().toBoolean()
            else -> null
        }
    }
}
