/*
 * Appends FTP logs and error reports to FtpLog.txt in the profile directory given by
 * LocalStorageRepository. Both public writers wrap their text in BEGIN/END marker lines with the
 * current date, using CRLF line endings. They pass the block to one private writer, which creates
 * the file if needed, appends the block, then calls startScanAsFile. Any failure in that writer is
 * printed and swallowed, so callers never receive an exception.
 */
package com.galnodex.datamobilex.common.helpers

import android.content.Context
import com.galnodex.datamobilex.common.extensions.startScanAsFile
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.util.Calendar
import kotlin.jvm.JvmStatic

/**
 * Класс для работы с логами ошибок из FTP
 */
object FtpLogUtils {

    /**
     * Функция записи лога ошибок в файл "FtpLog.txt"
     */
    @JvmStatic
    fun writeErrorLogInFile(context: Context, localStorageRepository: LocalStorageRepository, e: Throwable) {
        var logString = "BEGIN ERROR----------------------------------------------------\r\n"
        logString += "Date: ${Calendar.getInstance().time}\r\n"
        // A null message is appended as "null". No line break follows the message, so the
        // StackTrace header continues on the same line.
        logString += e.message

        logString += getStackTraceString(e.stackTrace)
        logString += "END ERROR-------------------------------------------------------\r\n\r\n"
        writeStringToFileLog(context, localStorageRepository, logString)
    }

    private fun getStackTraceString(stackTraceList: Array<StackTraceElement>): String {
        // Frames are joined with CRLF, and the first frame is indented by one space. The result
        // has no trailing line break, so the END marker follows the last frame on its line. An
        // empty array yields only the header.
        val stringStackTrace = "StackTrace: \r\n " + stackTraceList.joinToString(
            separator = "\r\n",
            transform = { it.toString() }
        )

        return stringStackTrace
    }

    @JvmStatic
    fun writeLogInFile(context: Context, localStorageRepository: LocalStorageRepository, logString: String) {
        var newLogString = "BEGIN FTP LOG----------------------------------------------------\r\n"
        newLogString += "Date: ${Calendar.getInstance().time}\r\n\r\n"
        newLogString += "$logString\r\n\r\n"
        newLogString += "END FTP LOG-------------------------------------------------------\r\n\r\n"
        writeStringToFileLog(context, localStorageRepository, newLogString)
    }

    // Функция для записи лога в файл
    private fun writeStringToFileLog(context: Context, localStorageRepository: LocalStorageRepository,  stringForWrite: String) {
        try {
            // The file sits directly under profilePath(). If that directory is missing,
            // createNewFile throws, and the catch below handles it.
            val logFile = File(localStorageRepository.profilePath(), "FtpLog.txt")

            if (!logFile.exists()) {
                // A false result from createNewFile becomes an IOException, so that case also ends
                // in the catch.
                if (!logFile.createNewFile()) {
                    throw IOException("Не удалось создать файл лога")
                }
            }

            // Append mode keeps earlier blocks, and use closes the writer even if the write fails.
            FileWriter(logFile, true).use { writer ->
                writer.write(stringForWrite)
                writer.flush()
            }

            // This is reached only after a successful write and close.
            logFile.startScanAsFile(context)
        } catch (e: Exception) {
            // Errors are only printed, so a failed log write is silent to callers.
            e.printStackTrace()
        }
    }
}
