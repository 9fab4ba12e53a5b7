/*
 * Maps an optional expiry time in seconds to a state: null gives UNKNOWN, a past time gives
 * EXPIRED and anything else gives OK.
 */
package com.galnodex.datamobilex.core.licensing

enum class LicenseExpireState {
    OK, EXPIRED, UNKNOWN;

    companion object {
        fun getByTimestamp(timestamp: Long?): LicenseExpireState {
            return timestamp?.let { unixTime ->
                val curTime = System.currentTimeMillis()
                // Converts seconds to milliseconds so the value can be compared with
                // currentTimeMillis, and a time exactly equal to now counts as OK.
                val expTime = unixTime * 1000
                when {
                    expTime < curTime -> EXPIRED
                    else -> OK
                }
            } ?: UNKNOWN
        }
    }
}
