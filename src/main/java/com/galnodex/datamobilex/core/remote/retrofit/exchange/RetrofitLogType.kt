/*
 * Two-value enum that tells request entries apart from response entries.
 */
package com.galnodex.datamobilex.core.remote.retrofit.exchange

enum class RetrofitLogType {
    REQUEST,
    RESPONSE
}
