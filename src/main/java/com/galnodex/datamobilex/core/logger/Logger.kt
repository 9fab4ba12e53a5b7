/*
 * Declares a logging contract covering actions, user actions, errors, network responses, RFID and
 * barcode input, and exchange logs; how the "IfEnabled"/"IfNeed" conditions are decided is left to
 * implementations. The companion supplies static logcat helpers that write to the Android log
 * under a fixed tag, plus a variant gated on App.isDebug().
 */
package com.galnodex.datamobilex.core.logger

import android.util.Log
import com.galnodex.datamobilex.App
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.obj.network.BaseNetwork
import com.galnodex.datamobilex.core.remote.cloud.CloudRetrofitLog
import com.galnodex.datamobilex.core.remote.retrofit.exchange.RetrofitLog
import com.galnodex.datamobilex.core.remote.retrofit.trueApi.logs.TrueApiLog
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Response

interface Logger {

    fun writeActionIfEnabled(message: String?, data: Any? = null)

    @Throws(IOException::class)
    fun writeNetworkLogIfEnabled(requestMessage: String, baseNetwork: BaseNetwork)

    @Throws(IOException::class)
    fun writeNetworkLogIfEnabled(requestMessage: String, response: Response<ResponseBody>)

    fun writeError(exception: Throwable)

    fun writeUserActionIfEnabled(message: String?, data: Any? = null)

    fun writeUserErrorIfEnabled(exception: Throwable)

    fun writeRfidIfEnabled(rfidArgs: RFIDArgs?)

    fun writeBarcodeIfEnabled(barcodeArgs: BarcodeArgs)

    fun writeTrueApiErrorIfEnabled(exception: Throwable)

    @Throws(IOException::class)
    fun writeTrueApiLogIfNeed(fileNamePrefix: String, trueApiLog: TrueApiLog)

    fun writeRetrofitLogIfNeed(fileNamePrefix: String, retrofitLog: RetrofitLog)

    fun writeCloudLogIfNeed(fileNamePrefix: String, retrofitLog: CloudRetrofitLog)

    companion object {
        // Date pattern using underscores instead of slashes, spaces and colons, so formatted text
        // contains only digits, underscores and one dot.
        const val LOG_DATE_MASK = "dd_MM_yyyy_HH_mm_ss.SSS"
        const val LOGCAT_TAG = "DMX_LOGGER"
        const val LOGCAT_HTTP_TAG = "DMX_LOGGER_HTTP"
        // The one-argument form always uses LOGCAT_TAG; other tags need the two-argument overload.
        fun logcat(message: String) = logcat(LOGCAT_TAG, message)
        // Writes nothing unless App.isDebug() returns true.
        fun logcatIfDebug(message: String) {
            if (App.isDebug()) logcat(message)
        }

        // Log.v writes at verbose priority, the lowest level, so logcat filters set above verbose
        // hide these lines.
        fun logcat(tag: String, message: String) {
            Log.v(tag, message)
        }
    }
}
