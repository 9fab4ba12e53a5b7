/*
 * Sends the app's diagnostic records to logcat, to a database and to files. Each target has its
 * own switch: debug builds write to logcat, the isLoggerEnabled setting turns on database records,
 * and HTTP trace files depend on isWriteNetworkLog or isLoggerEnabled. writeError ignores every
 * switch and always writes to the log file. Database records are not written by the caller: each
 * one is emitted into logQueue from its own coroutine, and a collector started in the constructor
 * inserts it through serviceLogsRepository. Every ServiceLog carries the same lazily built
 * logSystemInfo snapshot of app and OS versions.
 */
package com.galnodex.datamobilex.core.logger

import android.util.Log
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.galnodex.datamobilex.common.enums.ServiceLogType
import com.galnodex.datamobilex.common.extensions.fromTimestampWithMillis
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.obj.ServiceLog
import com.galnodex.datamobilex.common.obj.network.BaseNetwork
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.FailureJsonSerializer
import com.galnodex.datamobilex.core.exception.ThrowableJsonSerializer
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.cloud.CloudRetrofitLog
import com.galnodex.datamobilex.core.remote.retrofit.exchange.RetrofitLog
import com.galnodex.datamobilex.core.remote.retrofit.trueApi.logs.TrueApiLog
import com.galnodex.datamobilex.data.db.ServiceLogsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.ServiceLogEntity
import java.io.BufferedReader
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Implements Logger. The settings are read again on each call, so changing them takes effect on
 * the next log without rebuilding this object.
 */
class LoggerImpl(
    private val settingsManager: SettingsManager,
    private val localStorageRepository: LocalStorageRepository,
    private val serviceLogsRepository: ServiceLogsRepository,
    private val appBuildInfo: AppBuildInfo,
) : Logger {

    /**
     * With replay = 1 the buffer holds a single value. Logs emitted before the collector
     * subscribes are therefore not all kept: only the most recent one reaches the repository. When
     * the collector is slow, emit suspends, which is why addLogInQueue emits from a coroutine.
     */
    private val logQueue = MutableSharedFlow<ServiceLog>(replay = 1)

    init {
        // The collector runs in GlobalScope for as long as the process lives, and nothing shown
        // here cancels it. Each emitted ServiceLog is cast to ServiceLogEntity before it is
        // inserted.
        GlobalScope.launch(Dispatchers.IO) {
            logQueue.collect {
                serviceLogsRepository.insert(it as ServiceLogEntity)
            }
        }
    }

    /**
     * The log object is built only when at least one target is on. Logcat and the queue are then
     * checked separately, so a release build with the logger enabled writes only to the database.
     */
    override fun writeActionIfEnabled(message: String?, data: Any?) {
        if (isNeedWriteToLogcat() || isNeedWriteToDb()) {
            ServiceLog().apply {
                this.type = ServiceLogType.ACTION
                this.message = message
                this.data = data
                logSystemInfo = this@LoggerImpl.logSystemInfo
            }.apply {
                if (isNeedWriteToLogcat()) writeToLogcat(this)
                if (isNeedWriteToDb()) addLogInQueue(this)
            }
        }
    }

    override fun writeUserActionIfEnabled(message: String?, data: Any?) {
        if (isNeedWriteToLogcat() || isNeedWriteToDb()) {
            ServiceLog().apply {
                this.type = ServiceLogType.USER_ACTION
                this.message = message
                this.data = data
                logSystemInfo = this@LoggerImpl.logSystemInfo
            }.apply {
                if (isNeedWriteToLogcat()) writeToLogcat(this)
                if (isNeedWriteToDb()) addLogInQueue(this)
            }
        }
    }

    /**
     * The stack trace is always printed to stderr when a target is on. The record itself is built
     * by writeErrorLog with type USER_ERROR.
     */
    override fun writeUserErrorIfEnabled(exception: Throwable) {
        if (isNeedWriteToLogcat() || isNeedWriteToDb()) {
            exception.printStackTrace()
            writeErrorLog(exception, ServiceLogType.USER_ERROR)
        }
    }

    /**
     * The text is built before any switch is checked, because the check happens inside
     * writeActionIfEnabled. The record has five lines, one per field, and the last line has no
     * trailing newline.
     */
    override fun writeBarcodeIfEnabled(barcodeArgs: BarcodeArgs) {
        buildString {
            appendLine("barcode: ${barcodeArgs.barcode}")
            appendLine("fullBarcode: ${barcodeArgs.fullBarcode}")
            appendLine("rawBarcode: ${barcodeArgs.rawBarcode}")
            appendLine("modifiedGs1Barcode: ${barcodeArgs.modifiedGs1Barcode}")
            append("barcodeType: ${barcodeArgs.barcodeType}")
        }.apply {
            writeActionIfEnabled("Отсканирован/введён штрихкод", this)
        }
    }

    /**
     * When rfidArgs is null, let returns null and apply still runs on that null, so an action
     * record is written with null data.
     */
    override fun writeRfidIfEnabled(rfidArgs: RFIDArgs?) {
        rfidArgs?.let {
            buildString {
                // Tickets are joined with single spaces, and a null epcid becomes an empty string.
                // For example, tickets "A1" and null give "tickets: A1 " with a trailing space.
                appendLine("tickets: ${it.tickets.joinToString(separator = " ") { it.epcid.orEmpty() }}")
                append("percentToTicket: ${it.percentToTicket}")
            }
        }.apply {
            writeActionIfEnabled("Отсканирован RFID", this)
        }
    }

    override fun writeNetworkLogIfEnabled(requestMessage: String, baseNetwork: BaseNetwork) {
        if (isNeedWriteToLogcat() || isNeedWriteToDb()) {
            ServiceLog().apply {
                this.type = ServiceLogType.ACTION
                // The HTTP method name is uppercased with the default locale. The three pieces are
                // passed in order to StringExtensions.appendTo on this builder, each ending in a
                // space except the headers part.
                this.message = buildString {
                    with(StringExtensions) {
                        "Запрос @${baseNetwork.httpMethod.name.uppercase(Locale.getDefault())} ".appendTo(this@buildString)
                        "на ${baseNetwork.url} ".appendTo(this@buildString)
                        "Заголовки: ${baseNetwork.headersMap}".appendTo(this@buildString)
                    }
                }
                // The whole response stream from getInputStream(true) is read into a string, so
                // large bodies are held in memory in full.
                this.data = LogNetworkData(
                    requestMessage = requestMessage,
                    responseCode = baseNetwork.responseCode.toString(),
                    responseMessage = baseNetwork.responseMessage,
                    responseBody = BufferedReader(InputStreamReader(baseNetwork.getInputStream(true))).readText()
                )
                logSystemInfo = this@LoggerImpl.logSystemInfo
            }.apply {
                if (isNeedWriteToLogcat()) writeToLogcat(this)
                if (isNeedWriteToDb()) addLogInQueue(this)
            }
        }
    }

    /**
     * This overload always uses the message "Ошибка запроса" and reads only errorBody(). When
     * there is no error body, the literal text "null" is stored.
     */
    override fun writeNetworkLogIfEnabled(
        requestMessage: String,
        response: Response<ResponseBody>
    ) {
        if (isNeedWriteToLogcat() || isNeedWriteToDb()) {
            ServiceLog().apply {
                this.type = ServiceLogType.ACTION
                this.message = "Ошибка запроса"
                this.data = LogNetworkData(
                    requestMessage = requestMessage,
                    responseCode = response.code().toString(),
                    responseMessage = response.message(),
                    responseBody = response.errorBody()?.string() ?: "null"
                )
                logSystemInfo = this@LoggerImpl.logSystemInfo
            }.apply {
                if (isNeedWriteToLogcat()) writeToLogcat(this)
                if (isNeedWriteToDb()) addLogInQueue(this)
            }
        }
    }

    /**
     * The JSON is built once and used for both targets. Logcat depends only on the debug flag,
     * while the file depends only on isWriteNetworkLog.
     */
    override fun writeRetrofitLogIfNeed(fileNamePrefix: String, retrofitLog: RetrofitLog) {
        if (isNeedWriteToLogcat() || settingsManager.general().isWriteNetworkLog) {
            val logMessage = retrofitLogGson.toJson(retrofitLog)

            if (isNeedWriteToLogcat())
                Logger.logcat("DMX_LOGGER_HTTP", logMessage)

            if (settingsManager.general().isWriteNetworkLog) {
                // File name is the prefix, an underscore, then the current time in the form
                // dd_MM_yyyy_HH_mm_ss.SSS. The milliseconds part keeps names from the same second
                // apart.
                val name = "${fileNamePrefix}_${
                    System.currentTimeMillis()
                        .fromTimestampWithMillis("dd_MM_yyyy_HH_mm_ss.SSS")
                }"
                localStorageRepository.writeNetworkLog(name, logMessage)
            }
        }
    }

    /**
     * Same flow as writeRetrofitLogIfNeed, but it writes through writeCloudLog.
     */
    override fun writeCloudLogIfNeed(fileNamePrefix: String, retrofitLog: CloudRetrofitLog) {
        if (isNeedWriteToLogcat() || settingsManager.general().isWriteNetworkLog) {
            val logMessage = retrofitLogGson.toJson(retrofitLog)

            if (isNeedWriteToLogcat())
                Logger.logcat("DMX_LOGGER_HTTP", logMessage)

            if (settingsManager.general().isWriteNetworkLog) {
                val name = "${fileNamePrefix}_${
                    System.currentTimeMillis()
                        .fromTimestampWithMillis("dd_MM_yyyy_HH_mm_ss.SSS")
                }"
                localStorageRepository.writeCloudLog(name, logMessage)
            }
        }
    }

    override fun writeTrueApiLogIfNeed(fileNamePrefix: String, trueApiLog: TrueApiLog) {
        // Unlike the two methods above, the file here depends on isLoggerEnabled rather than
        // isWriteNetworkLog. The file is written through writeCrptLog.
        if (isNeedWriteToLogcat() || settingsManager.general().isLoggerEnabled) {
            val logMessage = retrofitLogGson.toJson(trueApiLog)
            if (isNeedWriteToLogcat())
                Logger.logcat("DMX_LOGGER_HTTP", logMessage)
            if (settingsManager.general().isLoggerEnabled) {
                val name = "${fileNamePrefix}_${
                    System.currentTimeMillis()
                        .fromTimestampWithMillis("dd_MM_yyyy_HH_mm_ss.SSS")
                }"
                localStorageRepository.writeCrptLog(name, logMessage)
            }
        }
    }

    /**
     * Same as writeUserErrorIfEnabled except that the record type is ERROR.
     */
    override fun writeTrueApiErrorIfEnabled(exception: Throwable) {
        if (isNeedWriteToLogcat() || isNeedWriteToDb()) {
            exception.printStackTrace()
            writeErrorLog(exception, ServiceLogType.ERROR)
        }
    }

    /**
     * Neither the debug flag nor any setting is checked. Every call prints the stack trace and
     * appends a pretty-printed JSON record to the log file.
     */
    override fun writeError(exception: Throwable) {
        exception.printStackTrace()
        // Записываем сообщение исключения в файл localStorageRepository.
        localStorageRepository.writeStringInLogFile(generateLogJson(exception))
    }

    /**
     * Logcat output depends solely on the build being a debug build.
     */
    private fun isNeedWriteToLogcat(): Boolean = appBuildInfo.isDebug

    /**
     * Database logging depends solely on the general setting isLoggerEnabled.
     */
    private fun isNeedWriteToDb(): Boolean = settingsManager.general().isLoggerEnabled

    /**
     * A new Gson is built on every call. It uses snake_case field names and registers custom
     * serializers for the Failure and Throwable hierarchies, so exceptions inside data go through
     * ThrowableJsonSerializer.
     */
    private fun writeToLogcat(serviceLog: ServiceLog) {
        // Преобразование в Json для корректного вывода.
        val gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeHierarchyAdapter(Failure::class.java, FailureJsonSerializer())
            .registerTypeHierarchyAdapter(Throwable::class.java, ThrowableJsonSerializer())
            .create()
        // If serialization throws, the trace is printed and data becomes null. The line below then
        // shows "[data] null" instead of the caller failing.
        val data = try {
            gson.toJson(serviceLog.data)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        Log.v(
            "DMX_LOGGER",
            "DM_LOGGER ==> [type] ${serviceLog.type}; [message] ${serviceLog.message}; [data] $data"
        )
    }

    /**
     * One coroutine is launched per record so the caller never suspends on emit. Separate launches
     * on Dispatchers.IO may run in any order, so records can reach the queue out of call order.
     */
    private fun addLogInQueue(serviceLog: ServiceLog) {
        GlobalScope.launch(Dispatchers.IO) { logQueue.emit(serviceLog) }
    }

    /**
     * Преобразует обьект [LogFileErrorData] в строку Json и возвращает его.
     */
    private fun generateLogJson(throwable: Throwable): String {
        // The date comes from Date.toString() in the default time zone. The version fields are
        // copied from logSystemInfo, but appUpdateTime is not included.
        val errorData = LogFileErrorData(
            date = Calendar.getInstance().time.toString(),
            appVersionName = logSystemInfo.appVersionName,
            appVersionCode = logSystemInfo.appVersionCode,
            androidVersionName = logSystemInfo.androidVersionName,
            androidVersionCode = logSystemInfo.androidVersionCode,
            message = getMessageFromThrowable(throwable),
            stacktrace = getStackTraceFromThrowable(throwable)
        )
        // Pretty printing makes each record span several lines in the log file.
        val gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setPrettyPrinting()
            .create()
        return gson.toJson(errorData)
    }

    /**
     * Преобразует обьект [Throwable] в сообщение об ошибке и возвращает его.
     */
    private fun getMessageFromThrowable(exception: Throwable): String {
        // Throwable.toString() already includes the exception's own message, and the cause's
        // message is added only when it is non-empty. For example, an IOException("x") caused by
        // an error with message "y" gives "[Exception] java.io.IOException: x; [Message] y; ".
        val messageBuilder = StringBuilder()
        with(StringExtensions) {
            "[Exception] $exception; ".appendTo(messageBuilder)
            exception.cause?.message?.let { cause ->
                if (cause.isNotEmpty()) "[Message] $cause; ".appendTo(messageBuilder)
            }
        }
        return messageBuilder.toString()
    }

    /**
     * Преобразует обьект [Throwable] в StackTrace и возвращает его.
     */
    private fun getStackTraceFromThrowable(exception: Throwable): String {
        // The cause's frames are used when a cause exists, otherwise the exception's own frames.
        // With frames a and b the result is "[StackTrace] a; b; ".
        val stackTrace = exception.cause?.stackTrace ?: exception.stackTrace
        // Каждый элемент завершается разделителем "; ".
        return stackTrace.joinToString(
            prefix = "[StackTrace] ",
            separator = "",
            postfix = "",
        ) { "$it; " }
    }

    /**
     * Генерирует сообщение об ошибке и записывает в лог.
     */
    private fun writeErrorLog(exception: Throwable, type: ServiceLogType) {
        // No message is set on error records; the text and stack trace go into LogDbErrorData. The
        // same two switch checks as the other writers decide where the record goes.
        ServiceLog().apply {
            this.type = type
            this.data = LogDbErrorData(
                message = getMessageFromThrowable(exception),
                stacktrace = getStackTraceFromThrowable(exception),
            )
            logSystemInfo = this@LoggerImpl.logSystemInfo
        }.apply {
            if (isNeedWriteToLogcat()) writeToLogcat(this)
            if (isNeedWriteToDb()) addLogInQueue(this)
        }
    }

    /**
     * Computed on first use and then shared by every record. SimpleDateFormat(pattern) uses the
     * default locale and time zone, so the same update time can print differently on devices with
     * different settings.
     */
    private val logSystemInfo by lazy {
        val calendar = Calendar.getInstance().apply { timeInMillis = appBuildInfo.appUpdateTime }
        val pattern = "yyyy-MM-dd_HH:mm:ss"
        val date = SimpleDateFormat(pattern).format(calendar.time)
        LogSystemInfo(
            appUpdateTime = date,
            appVersionName = appBuildInfo.appVersionName,
            appVersionCode = appBuildInfo.appVersionCode,
            androidVersionName = appBuildInfo.androidVersionName,
            androidVersionCode = appBuildInfo.androidVersionCode,
        )
    }

    private val retrofitLogGson: Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .setPrettyPrinting()
        .disableHtmlEscaping()
        .create()
}
