/*
 * Parses a JSON string into a RetrofitLog with Gson; any exception thrown while parsing is printed
 * and turned into null, so callers must handle a missing log.
 */
package com.galnodex.datamobilex.core.remote.mapper.system

import com.google.gson.Gson
import com.galnodex.datamobilex.core.remote.retrofit.exchange.RetrofitLog
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class NetworkLogResponseToRetrofitLogMapper : Mapper<String, RetrofitLog?> {
    override fun map(from: String): RetrofitLog? {
        val retrofitLog = try {
            Gson().fromJson(from, RetrofitLog::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return retrofitLog
    }
}
