package com.galnodex.component.exchange.ftp

import com.galnodex.component.exchange.ExchangeItem
import com.galnodex.datamobilex.common.extensions.makePath
import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPReply
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.time.Duration

/**
 * [ExchangeFtpClient] over plain FTP (Apache Commons Net). Paths of the items are taken as given,
 * relative to the login folder of the user unless they start with "/". Transfers are binary and
 * run in passive mode.
 *
 * @param endPoint The server host.
 * @param port The server port.
 * @param connectTimeoutSec Timeout of the connection, in seconds.
 * @param loadTimeoutSec Timeout of reads on the control and data connections, in seconds.
 */
open class FtpClient(
    private val endPoint: String,
    private val port: Int,
    private val login: String,
    private val password: String,
    private val connectTimeoutSec: Int,
    private val loadTimeoutSec: Int,
) : ExchangeFtpClient {

    private var client: FTPClient? = null

    /** Creates the Commons Net client; FTPS overrides it. */
    protected open fun createClient(): FTPClient = FTPClient()

    /** Called after a successful login, before the transfer settings are made. */
    @Throws(IOException::class)
    protected open fun afterLogin(client: FTPClient) = Unit

    override fun isConnected(): Boolean = client?.isConnected == true

    @Throws(IOException::class)
    override fun connect(): Boolean {
        disconnect()
        val ftp = createClient().apply {
            controlEncoding = Charsets.UTF_8.name()
            connectTimeout = connectTimeoutSec * 1000
            defaultTimeout = loadTimeoutSec * 1000
            setDataTimeout(Duration.ofSeconds(loadTimeoutSec.toLong()))
        }
        client = ftp

        ftp.connect(endPoint, port)
        if (!FTPReply.isPositiveCompletion(ftp.replyCode)) {
            disconnect()
            return false
        }
        ftp.soTimeout = loadTimeoutSec * 1000

        if (!ftp.login(login, password)) {
            disconnect()
            return false
        }
        afterLogin(ftp)
        ftp.enterLocalPassiveMode()
        ftp.setFileType(FTP.BINARY_FILE_TYPE)
        return true
    }

    override fun disconnect() {
        val ftp = client ?: return
        client = null
        try {
            if (ftp.isConnected) {
                ftp.logout()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                if (ftp.isConnected) ftp.disconnect()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    @Throws(IOException::class)
    override fun getFiles(
        folder: ExchangeItem.Folder,
        predicate: (ExchangeItem) -> Boolean
    ): List<ExchangeItem> {
        val ftp = requireClient()
        return ftp.listFiles(folder.absolutePath)
            .filterNotNull()
            .filter { it.name != "." && it.name != ".." }
            .map {
                // Listings may give the bare name or a path; only the last part is the name.
                val name = it.name.substringAfterLast("/")
                val path = makePath(folder.absolutePath, name)
                if (it.isDirectory) ExchangeItem.Folder(path, name)
                else ExchangeItem.File(path, name)
            }
            .filter(predicate)
    }

    @Throws(IOException::class)
    override fun writeToFile(file: ExchangeItem.File, source: File, overwrite: Boolean): Boolean {
        val ftp = requireClient()
        if (!overwrite && exists(ftp, file)) return false
        return FileInputStream(source).use { ftp.storeFile(file.absolutePath, it) }
    }

    @Throws(IOException::class)
    override fun writeToFile(
        file: ExchangeItem.File,
        source: String,
        encoding: Charset,
        overwrite: Boolean
    ): Boolean {
        val ftp = requireClient()
        if (!overwrite && exists(ftp, file)) return false
        return ByteArrayInputStream(source.toByteArray(encoding)).use {
            ftp.storeFile(file.absolutePath, it)
        }
    }

    @Throws(IOException::class)
    override fun readFile(source: ExchangeItem.File, encoding: Charset): String {
        val ftp = requireClient()
        val output = ByteArrayOutputStream()
        if (!ftp.retrieveFile(source.absolutePath, output)) {
            throw FileNotFoundException(source.absolutePath)
        }
        return String(output.toByteArray(), encoding)
    }

    @Throws(FileNotFoundException::class)
    override fun downloadFile(source: ExchangeItem.File, destination: File): Boolean {
        val ftp = requireClient()
        val isDownloaded = FileOutputStream(destination).use { ftp.retrieveFile(source.absolutePath, it) }
        // A failed transfer leaves no partial file behind.
        if (!isDownloaded) destination.delete()
        return isDownloaded
    }

    @Throws(IOException::class)
    override fun rename(from: ExchangeItem, to: ExchangeItem): Boolean =
        requireClient().rename(from.absolutePath, to.absolutePath)

    /**
     * Creates every folder with its missing parents; true when all of them exist afterwards.
     */
    @Throws(IOException::class)
    override fun createFolder(vararg folder: ExchangeItem.Folder): Boolean {
        val ftp = requireClient()
        val home = ftp.printWorkingDirectory()
        var isAllCreated = true
        folder.forEach { item ->
            val isAbsolute = item.absolutePath.startsWith("/")
            var path = if (isAbsolute) "" else null
            item.absolutePath.split("/").filter { it.isNotEmpty() }.forEach { part ->
                path = if (path == null) part else "$path/$part"
                if (!isDirectory(ftp, path!!, home)) ftp.makeDirectory(path)
            }
            if (path != null && !isDirectory(ftp, path!!, home)) isAllCreated = false
        }
        return isAllCreated
    }

    override fun delete(item: ExchangeItem): Boolean = try {
        val ftp = requireClient()
        when (item) {
            is ExchangeItem.File -> ftp.deleteFile(item.absolutePath)
            is ExchangeItem.Folder -> ftp.removeDirectory(item.absolutePath)
        }
    } catch (e: IOException) {
        e.printStackTrace()
        false
    }

    private fun requireClient(): FTPClient =
        client?.takeIf { it.isConnected } ?: throw IOException("FTP client is not connected")

    private fun exists(ftp: FTPClient, file: ExchangeItem.File): Boolean {
        val parent = file.absolutePath.substringBeforeLast("/", "")
        return ftp.listNames(parent.ifEmpty { null })
            ?.any { it.substringAfterLast("/") == file.name } == true
    }

    /** Checks a folder by entering it, then goes back to [home]. */
    private fun isDirectory(ftp: FTPClient, path: String, home: String?): Boolean {
        val isDirectory = ftp.changeWorkingDirectory(path)
        if (isDirectory && home != null) ftp.changeWorkingDirectory(home)
        return isDirectory
    }
}
