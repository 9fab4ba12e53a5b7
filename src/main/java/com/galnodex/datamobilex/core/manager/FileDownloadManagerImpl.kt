/*
 * Hands file downloads to the Android system DownloadManager and reports each one's progress as a
 * StateFlow. Both downloadFile overloads build a request that writes to the given file and shows a
 * notification, and the longer one also sets a title and description. enqueueRequest submits the
 * request and starts a polling coroutine that copies the system status into that download's flow.
 * Polling ends when the status is successful or failed, or when the download's row can no longer
 * be found.
 */
package com.galnodex.datamobilex.core.manager

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.galnodex.datamobilex.common.enums.FileDownloadingState
import com.galnodex.datamobilex.core.logger.Logger

import java.io.File

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class FileDownloadManagerImpl(
    application: Application,
    private val logger: Logger
) : FileDownloadManager {

    /**
     * Obtained once from the application context and shared by all downloads.
     */
    private val downloadManager: DownloadManager =
        application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    /**
     * Attached to each polling coroutine, so an exception thrown while querying is printed and
     * logged here instead of reaching the default handler.
     */
    private val coroutineExceptionHandler = object : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
            logger.writeError(exception)
        }

    }

    override fun downloadFile(
        fromUrl: String,
        toFile: File
    ): StateFlow<FileDownloadingState> {
        val request = DownloadManager.Request(Uri.parse(fromUrl))
            .setDestinationUri(Uri.fromFile(toFile))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        return enqueueRequest(request)
    }

    override fun downloadFile(
        fromUrl: String,
        toFile: File,
        notificationTitle: String,
        notificationDescription: String
    ): StateFlow<FileDownloadingState> {
        val request = DownloadManager.Request(Uri.parse(fromUrl))
            .setDestinationUri(Uri.fromFile(toFile))
            .setTitle(notificationTitle)
            .setDescription(notificationDescription)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        return enqueueRequest(request)
    }

    private fun enqueueRequest(
        request: DownloadManager.Request
    ): StateFlow<FileDownloadingState> {
        // The id returned here is the only link the poll has to this download.
        val downloadId = downloadManager.enqueue(request)
        // Each download gets its own flow.
        val downloadingState: MutableStateFlow<FileDownloadingState> =
            MutableStateFlow(FileDownloadingState.STATUS_PENDING)
        onDownloading(downloadId, downloadingState)
        return downloadingState
    }

    // Polls the download status every 300 ms until it succeeds or fails
    private fun onDownloading(downloadId: Long, downloadingState: MutableStateFlow<FileDownloadingState>) {
        // Runs in GlobalScope, so it is tied to no caller's lifecycle and stops only through its
        // own cancel() calls or an exception.
        GlobalScope.launch(Dispatchers.IO + coroutineExceptionHandler) {
            while (isActive) {
                val query: DownloadManager.Query = DownloadManager.Query().setFilterById(downloadId)
                val cursor: Cursor = downloadManager.query(query)
                // No row for this id is reported as a failed download.
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                    val status = cursor.getInt(columnIndex)
                    // Status values other than these five leave the flow unchanged.
                    when (status) {
                        DownloadManager.STATUS_PAUSED -> downloadingState.emit(FileDownloadingState.STATUS_PAUSED)
                        DownloadManager.STATUS_PENDING -> downloadingState.emit(FileDownloadingState.STATUS_PENDING)
                        DownloadManager.STATUS_RUNNING -> downloadingState.emit(FileDownloadingState.STATUS_RUNNING)
                        DownloadManager.STATUS_SUCCESSFUL -> downloadingState.emit(FileDownloadingState.STATUS_SUCCESSFUL)
                        DownloadManager.STATUS_FAILED -> downloadingState.emit(FileDownloadingState.STATUS_FAILED)
                    }
                    if (status == DownloadManager.STATUS_SUCCESSFUL ||
                        status == DownloadManager.STATUS_FAILED
                    ) {
                        // cancel() only marks the job. The loop still closes the cursor, and the
                        // following delay then throws, which ends the coroutine.
                        this.cancel()
                    }
                } else {
                    downloadingState.emit(FileDownloadingState.STATUS_FAILED)
                    this.cancel()
                }
                cursor.close()
                // With 300 ms between queries, a download that takes 3 s is checked about ten
                // times.
                delay(300)
            }
        }
    }

}
