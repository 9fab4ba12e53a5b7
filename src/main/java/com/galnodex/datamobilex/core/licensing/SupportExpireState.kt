/*
 * Classifies a support expiry, given in seconds, against the app build time in milliseconds
 * instead of the current clock.
 */
package com.galnodex.datamobilex.core.licensing

enum class SupportExpireState {
    OK,
    EXPIRED,
    UNKNOWN;

    companion object {
        /**
         * @param expireTimestamp in seconds
         */
        fun getByTimestamp(expireTimestamp: Long?, appBuilTimestamp: Long): SupportExpireState {
            // Only null gives UNKNOWN; zero or a negative value turns into EXPIRED for any
            // positive build timestamp.
            return if (expireTimestamp == null) {
                UNKNOWN
            } else if ((expireTimestamp * 1000) < appBuilTimestamp) {
                EXPIRED
            } else {
                OK
            }
        }
    }
}
