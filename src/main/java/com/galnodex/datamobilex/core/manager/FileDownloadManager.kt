/*
 * Declares downloading a URL into a local file, with or without notification text, and returns a
 * flow that tracks that one download's state.
 */
package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.common.enums.FileDownloadingState

import java.io.File

import kotlinx.coroutines.flow.StateFlow

interface FileDownloadManager {
    fun downloadFile(fromUrl: String, toFile: File): StateFlow<FileDownloadingState>
    fun downloadFile(
        fromUrl: String,
        toFile: File,
        notificationTitle: String,
        notificationDescription: String
    ): StateFlow<FileDownloadingState>
}
