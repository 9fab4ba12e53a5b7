package com.galnodex.component.exchange.yadisk

import com.galnodex.component.exchange.ExchangeItem
import com.galnodex.datamobilex.common.extensions.makePath
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Protocol
import com.yandex.disk.rest.Credentials
import com.yandex.disk.rest.OkHttpClientFactory
import com.yandex.disk.rest.ProgressListener
import com.yandex.disk.rest.ResourcesArgs
import com.yandex.disk.rest.RestClient
import com.yandex.disk.rest.exceptions.ServerException
import com.yandex.disk.rest.exceptions.ServerIOException
import com.yandex.disk.rest.exceptions.http.NotFoundException
import java.io.File
import java.io.IOException

/**
 * A client class for interacting with the Yandex Disk API.
 *
 * @param login The login information for accessing the Yandex Disk API.
 * @param token The access token to authenticate the user to the Yandex Disk API.
 */
class YandexDiskClient(
    login: String?,
    token: String
) : ExchangeYandexDiskClient {

    private companion object {
        @Deprecated("Always access the Disk as an app.")
        private const val APP_ROOT_FOLDER = "app:/"

        /**
         * Page size for listings. getFiles stops at the first page shorter than this: 45 items
         * take offsets 0, 20 and 40, while exactly 40 items cost one extra, empty request.
         */
        @Deprecated("For performance reasons only 20 items per request.")
        private const val ITEMS_PER_REQUEST = 20
    }

    private val credentials = Credentials(login, token)
    private val client: OkHttpClient = OkHttpClientFactory.makeClient().apply {
        // Limits the client to HTTP/1.1, so HTTP/2 is never negotiated.
        protocols = listOf(Protocol.HTTP_1_1)
    }
    // the system property yandexDiskUrl points the client at another server (the stand-in of stubs/servers)
    private val yaClient = System.getProperty("yandexDiskUrl")?.let { RestClient(credentials, client, it) } ?: RestClient(credentials, client)

    /**
     * Every remote path passes through makePath with this root. Items handed in and returned stay
     * relative to it.
     */
    private val initialFolder = APP_ROOT_FOLDER

    /**
     * Connects client to yandex disk
     * */
    @Throws(ServerIOException::class, IOException::class)
    override fun connect() {
        // The listing result is discarded. The call only proves that the credentials and network
        // work, and it throws if they do not.
        yaClient.getResources(
            ResourcesArgs.Builder()
                .setPath(APP_ROOT_FOLDER)
                .setSort(ResourcesArgs.Sort.name)
                .setLimit(ITEMS_PER_REQUEST)
                .setOffset(0)
                .build()
        )
    }

    /**
     * Create folder on the configured server.
     * */
    @Throws(ServerIOException::class, IOException::class)
    override fun createFolder(folder: ExchangeItem.Folder) {
        try {
            // Probes whether the folder exists. An existing folder is left untouched, so repeated
            // calls are harmless. Errors other than NotFoundException propagate.
            yaClient.getResources(
                ResourcesArgs.Builder()
                    .setPath(makePath(initialFolder, folder.absolutePath))
                    .setLimit(ITEMS_PER_REQUEST)
                    .setOffset(0)
                    .build()
            )
        } catch (_: NotFoundException) {
            yaClient.makeFolder(makePath(initialFolder, folder.absolutePath))
        }
    }

    /**
     * Removes file or folder from the configured path on the server.
     * */
    override fun delete(file: ExchangeItem) {
        yaClient.delete(makePath(initialFolder, file.absolutePath), false)
    }

    /**
     * Retrieve a list of files on server in [folder] and return it.
     * */
    override fun getFiles(
        folder: ExchangeItem.Folder,
        predicate: (ExchangeItem) -> Boolean
    ): List<ExchangeItem> {
        val resultList = mutableListOf<ExchangeItem>()

        try {
            var offset = 0
            do {
                val resources = yaClient.getResources(
                    ResourcesArgs.Builder()
                        .setPath(makePath(initialFolder, folder.absolutePath))
                        .setLimit(ITEMS_PER_REQUEST)
                        .setOffset(offset)
                        .build()
                )

                val items = resources?.resourceList?.items?.map {
                    // Built without initialFolder, so returned items can be passed back to methods
                    // that add the root themselves.
                    val path = makePath(folder.absolutePath, it.name)
                    if (it.isDir) ExchangeItem.Folder(path, it.name)
                    else ExchangeItem.File(path, it.name)
                }?.filter {
                    predicate(it)
                } ?: emptyList()

                resultList += items

                // Check if there are more items in the folder
                if ((resources?.resourceList?.items?.size ?: 0) < ITEMS_PER_REQUEST)
                    // Uses the raw page size, not the filtered count, so a predicate that rejects
                    // items does not end paging early.
                    break

                // Move to the next page if there are more items
                offset += ITEMS_PER_REQUEST

            } while (true)
        } catch (e: Exception) {
            // Any failure, including a missing folder, is logged and passed on to the caller,
            // so an error is not mistaken for an empty folder.
            e.printStackTrace()
            throw e
        }

        return resultList
    }

    /**
     * Writes the provided [source] to the file specified by [file] on the Yandex Disk server.
     *
     * @param file The file to write to on the server.
     * @param source The source file to be copied to the destination file.
     *
     * This method overwrites the content of the destination file if it already exists.
     */
    @Throws(ServerException::class, IOException::class)
    override fun writeToFile(file: ExchangeItem.File, source: File) {
        // Prepare request to upload file
        val uploadLink = yaClient.getUploadLink(makePath(initialFolder, file.absolutePath), true)
        // Ignores progress and never cancels, so the upload runs to completion or throws.
        val progressListener = object : ProgressListener {
            override fun updateProgress(loaded: Long, total: Long) {}

            override fun hasCancelled(): Boolean = false
        }

        yaClient.uploadFile(uploadLink, false, source, progressListener)
    }

    /**
     * Downloads remote file from the server at the specified [ExchangeItem.absolutePath]
     * to the local destination file path.
     *
     * @param source The [ExchangeItem.File] representing the source file on the server.
     * @param destination The [File] object representing the destination path where the
     * downloaded file will be saved.
     */
    override fun downloadFile(
        source: ExchangeItem.File,
        destination: File
    ) {
        // Same as the upload listener: no progress reporting and no cancellation.
        val progressListener = object : ProgressListener {
            override fun updateProgress(loaded: Long, total: Long) {}

            override fun hasCancelled(): Boolean = false
        }
        yaClient.downloadFile(makePath(initialFolder, source.absolutePath), destination, progressListener)
    }
}
