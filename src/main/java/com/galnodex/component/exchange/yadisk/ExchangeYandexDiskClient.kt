package com.galnodex.component.exchange.yadisk

import com.galnodex.component.exchange.ExchangeItem
import com.yandex.disk.rest.exceptions.ServerException
import com.yandex.disk.rest.exceptions.ServerIOException
import java.io.File
import java.io.IOException

/**
 * Yandex Disk counterpart of the FTP contract. Operations return nothing, so failures surface only
 * as exceptions; delete, getFiles and downloadFile declare none. writeToFile has no overwrite
 * flag. The getFiles predicate defaults to accepting every item. Paths are given as
 * ExchangeItem.absolutePath values, and the implementation chooses the root they are resolved
 * against.
 */
interface ExchangeYandexDiskClient {

    /** Connects to the Yandex Disk client. */
    @Throws(ServerIOException::class, IOException::class)
    fun connect()

    /**
     * Removes [file] at the specified [ExchangeItem.absolutePath] from the server.
     *
     * @param file The [ExchangeItem.File] or the [ExchangeItem.Folder] to remove
     * from the server.
     */
    fun delete(file: ExchangeItem)

    /**
     * Retrieve the list of files or folders on the server at the specified
     * [ExchangeItem.Folder.absolutePath].
     *
     * @param folder The folder on the server to retrieve the files from.
     * @return A list of files or folders present on the server within the specified folder.
     */
    fun getFiles(
        folder: ExchangeItem.Folder,
        predicate: (ExchangeItem) -> Boolean = { true }
    ): List<ExchangeItem>

    /**
     * Saves the contents of [source] into the [file] at the specified [ExchangeItem.absolutePath].
     *
     * @param file The [ExchangeItem.File] representing the destination path on the server.
     * @param source The [File] object representing the source file
     * whose contents will be uploaded to the server.
     */
    @Throws(ServerException::class, IOException::class)
    fun writeToFile(file: ExchangeItem.File, source: File)

    /**
     * Downloads remote file from the server at the specified [ExchangeItem.absolutePath]
     * to the local destination file path.
     *
     * @param source The [ExchangeItem.File] representing the source file on the server.
     * @param destination The [File] object representing the destination path where the
     * downloaded file will be saved.
     */
    fun downloadFile(source: ExchangeItem.File, destination: File)

    /**
     * Creates a [ExchangeItem.Folder] at the specified [ExchangeItem.Folder.absolutePath]
     * on the server.
     *
     * @param folder The [ExchangeItem.Folder] representing the folder to be created on the server.
     */
    @Throws(ServerIOException::class, IOException::class)
    fun createFolder(folder: ExchangeItem.Folder)
}
