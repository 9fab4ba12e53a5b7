/*
 * Classifies an offline expiry timestamp, given in seconds, against the current wall clock.
 */
package com.galnodex.datamobilex.core.licensing

enum class OfflineExpireState {
    OK,
    EXPIRED,
    UNKNOWN;

    companion object {
        /**
         * @param expireTimestamp in seconds
         */
        fun getByTimestamp(expireTimestamp: Long?): OfflineExpireState {
            // Null, zero and negative values are UNKNOWN; otherwise seconds × 1000 are compared
            // with milliseconds, so an expiry one second before now is EXPIRED and an expiry equal
            // to now is OK.
            return if (expireTimestamp == null || expireTimestamp <= 0) {
                UNKNOWN
            } else if ((expireTimestamp * 1000) < System.currentTimeMillis()) {
                EXPIRED
            } else {
                OK
            }
        }
    }
}
