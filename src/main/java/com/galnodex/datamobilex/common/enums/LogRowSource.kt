/*
 * A log row's origin is local (0) or from the server (1). getById returns null for any other
 * value.
 */
package com.galnodex.datamobilex.common.enums

import androidx.annotation.Keep

@Keep
enum class LogRowSource(val value: Int) {
    LOCAL(0),
    FROM_SERVER(1);
    companion object {
        fun getById(value: Int): LogRowSource? {
            return entries.find { it.value == value }
        }
    }
}
