package com.galnodex.component.exchange.ftp

import com.galnodex.component.exchange.ExchangeItem
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.charset.Charset
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException

/**
 * Contract for an FTP-based exchange. isConnected reports the session state that connect opens and
 * disconnect closes. Most operations can fail in two ways: by returning false, or by throwing the
 * declared exceptions, so callers must handle both. The predicate of getFiles defaults to
 * accepting every item. Both writeToFile overloads default overwrite to false, so an existing
 * remote file is kept unless the caller passes true. The String overload holds the whole encoded
 * content in memory, and readFile returns the whole file as a String, so large transfers belong
 * with the File overload and downloadFile. delete declares no checked exception and reports
 * failure only through its result.
 */
interface ExchangeFtpClient {

    /** @return `true` if the client is connected, `false` otherwise*/
    fun isConnected(): Boolean

    /**
     * @return `true` if the client connected successfully, `false` otherwise
     * */
    @Throws(IOException::class, KeyManagementException::class, NoSuchAlgorithmException::class)
    fun connect(): Boolean

    /** Disconnects the client from the server. */
    fun disconnect()

    /** Retrieve a list of files on server in [folder] and return it. */
    @Throws(IOException::class)
    fun getFiles(
        folder: ExchangeItem.Folder,
        predicate: (ExchangeItem) -> Boolean = { true }
    ): List<ExchangeItem>

    /**
     * Writes the provided [source] to the file specified by [file] on the file system.
     * If the file already exists, it will be modified only if the [overwrite] flag is set to `true`.
     *
     * @param file The file to write to.
     * @param source The source file to be copied to the destination file.
     * @param overwrite whether the content in the destination file will be overwritten.
     *
     * @return `true` if the file is successfully saved; `false` otherwise.
     */
    @Throws(IOException::class)
    fun writeToFile(file: ExchangeItem.File, source: File, overwrite: Boolean = false): Boolean

    /**
     * Saves a [source] to a file specified by [file] on the FTP server using the given [encoding].
     * If the file already exists, it will be modified only if the [overwrite] flag is set to `true`.
     *
     * **Note:** This method is intended for small files where memory efficiency is not critical.
     * For large files, it is recommended to use the [writeToFile] method with a [File] source instead.
     *
     * @param file The [ExchangeItem.File] representing the destination file on the FTP server.
     * @param source The [String] content to save to the file.
     * @param encoding The [Charset] to use for encoding the [source] string.
     * @param overwrite If `true`, the existing file will be overwritten. If `false` and the file exists, the operation may fail.
     *
     * @return `true` if the file was successfully saved, `false` otherwise.
     */
    @Throws(IOException::class)
    fun writeToFile(
        file: ExchangeItem.File,
        source: String,
        encoding: Charset,
        overwrite: Boolean = false
    ): Boolean

    /**
     * Reads contents of [source] file, with respect to the specified [encoding],
     * to a [String]. This method is for small files, only.
     * */
    @Throws(IOException::class)
    fun readFile(source: ExchangeItem.File, encoding: Charset): String

    /**
     * Downloads files form an FTP server and saves them to the [destination] path.
     *
     * @param source The source file as specified by [ExchangeItem.absolutePath].
     * @param destination The absolute destination file path.
     * @return `true` if the file was successfully downloaded, `false` otherwise.
     */
    @Throws(FileNotFoundException::class)
    fun downloadFile(source: ExchangeItem.File, destination: File): Boolean

    /**
     * Renames a file or folder from the source path to the target path on the FTP server.
     *
     * @param from The [ExchangeItem] representing the source file or folder.
     *             It can either be a [ExchangeItem.File] or a [ExchangeItem.Folder].
     * @param to The desired [ExchangeItem] representing the target file or folder.
     *           This item should be of the same type as [from].
     *
     * @return `true` if the rename operation was successful, `false` otherwise.
     */
    @Throws(IOException::class)
    fun rename(
        from: ExchangeItem,
        to: ExchangeItem
    ): Boolean

    /** Create folder(s) on the configured server. */
    @Throws(IOException::class)
    fun createFolder(vararg folder: ExchangeItem.Folder): Boolean

    /** Removes file or folder from the configured path on the server using FTP client. */
    fun delete(item: ExchangeItem): Boolean
}
