/*
 * Wraps FTP and FTPS exchange for the device. It builds a client from a settings block, connects,
 * requests the standard folder tree, performs one write, read, listing or delete, and disconnects.
 * Most operations come in pairs. The variant taking an ExchangeFtpClient does only the file work.
 * The variant without a client builds one with getClientBySettings, calls connect, delegates to
 * the first and then disconnects. Remote paths are composed from the companion folder names, the
 * device id and flags read afresh from SettingsManager. Thrown exceptions become an Either:
 * missing files, timeouts and refused or broken sockets get distinct Failure.Exchange values, and
 * anything else becomes Failure.Exchange.Ftp.
 */
package com.galnodex.datamobilex.data.file

import com.galnodex.component.exchange.ExchangeItem
import com.galnodex.component.exchange.ftp.ExchangeFtpClient
import com.galnodex.component.exchange.ftp.FtpClient
import com.galnodex.component.exchange.ftp.FtpsClient
import com.galnodex.datamobilex.common.extensions.hasDmFileExtension
import com.galnodex.datamobilex.common.extensions.hasExcelFileExtension
import com.galnodex.datamobilex.common.extensions.makePath
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.Either.Right
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeFtpSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeSettingsEntity
import java.io.File
import java.io.FileNotFoundException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.nio.charset.Charset

/**
 * Keeps no connection between calls; each no-client variant creates, connects and disconnects its
 * own client. The client-taking variants never call connect or disconnect, so whoever passes a
 * client owns its connection lifetime and the folder creation that connect performs.
 */
class FTPRepository(private val settingsManager: SettingsManager) {

    /**
     * Runs invokeFunction and wraps its value in Right. It opens no connection; it applies only
     * the shared exception mapping used throughout the class. ConnectException is a subclass of
     * SocketException, so its clause must stay before the SocketException clause or it would never
     * be reached. SocketTimeoutException is not a SocketException and needs its own clause. Only
     * Exception subclasses are caught, so an Error thrown by invokeFunction propagates to the
     * caller.
     */
    fun <T> handleProcess(invokeFunction: () -> T): Either<Failure, T> {

        return try {
            Right(invokeFunction.invoke())
        } catch (error: FileNotFoundException) {
            // A missing file keeps its exception inside the failure, while the three connection
            // cases below map to the single ErrorConnectToFtp value and carry no cause.
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            // Anything not matched above is printed and wrapped. The explicit return gives the
            // same value the try expression would have produced.
            error.printStackTrace()
            return Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Runs fn against a fresh client built from settings and returns fn's value as Right. If
     * connect returns false, fn is never run and ErrorConnectToFtp is returned. Exceptions from
     * client creation, connect, fn or disconnect all reach the catches below, so a throwing fn
     * still ends in a Left, after the finally block has disconnected. disconnect is called only
     * after connect has returned true.
     */
    fun <T> whileConnected(settings: ExchangeFtpSettings, fn: (ExchangeFtpClient) -> T): Either<Failure, T> {
        var client: ExchangeFtpClient
        return try {
            client = getClientBySettings(settings)
            // connect also requests the default folders, so by the time fn runs the folder
            // creation has already been attempted.
            if (connect(client, settings)) {
                val result = try {
                    fn.invoke(client)
                } finally {
                    // The disconnect runs whether fn returns normally or throws. The value fn
                    // produced is returned after it.
                    client.disconnect()
                }
                // Reached only when both fn and disconnect complete without throwing.
                Right(result)
            } else {
                Failure.Exchange.ErrorConnectToFtp.toLeft()
            }
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    //region Client
    fun connect(client: ExchangeFtpClient, settings: ExchangeFtpSettings): Boolean {
        // Returns the client's connect result unchanged. Only when it is true are all folders from
        // defaultDirs passed in a single createFolder call, the list spread into the vararg. A
        // false result skips folder creation and leaves it to the caller to report the failure. An
        // exception from connect or createFolder propagates to the caller's catch blocks.
        return client.connect().also {
            if (it)
                client.createFolder(*defaultDirs(settings).toTypedArray())
        }
    }

    /**
     * Chooses the client type from isUseFtps: FtpsClient also receives useImplicitFtps, while
     * FtpClient does not. Both get the same endpoint, port, login and password, a connect timeout
     * of 5 seconds and a load timeout of 120 seconds. The settings block passed in decides which
     * server is used, so the systemData and accounting operations below can reach different
     * servers.
     */
    fun getClientBySettings(settings: ExchangeFtpSettings): ExchangeFtpClient {
        return if (settings.isUseFtps)
            FtpsClient(
                endPoint = settings.endpoint,
                port = settings.port,
                login = settings.login,
                password = settings.password,
                connectTimeoutSec = 5,
                loadTimeoutSec = 120,
                useImplicitFtps = settings.useImplicitFtps
            )
        else FtpClient(
            endPoint = settings.endpoint,
            port = settings.port,
            login = settings.login,
            password = settings.password,
            connectTimeoutSec = 5,
            loadTimeoutSec = 120
        )
    }
    //endregion

    private val exchangeSettings: ExchangeSettingsEntity
        get() = settingsManager.exchange()

    /**
     * This getter, like exchangeSettings above it, has no backing field. It reads SettingsManager
     * on every access, so a settings change is picked up by the next path that is built.
     */
    private val deviceId: String
        get() = settingsManager.app().deviceId

    /**
     * Folder name segments behind every remote path. Changing one moves where files are written
     * and where inbound files are looked for. It also changes the folder list that connect asks
     * the server to create.
     */
    companion object {
        const val EXCHANGE_DIR_NAME = "DataMobile"
        const val FRONTOL_DIR_NAME = "Frontol"
        const val IN_DIR_NAME = "in"
        const val OTHERS_DIR_NAME = "others"
        const val PRINT_DIR_NAME = "print"
        const val OUT_DIR_NAME = "out"
        const val LOG_DIR_NAME = "log"
    }

    //region Paths
    fun pathToExchangeDir(): String =
        makePath(EXCHANGE_DIR_NAME)

    /**
     * Does not take a settings block and does not include the device id, so the Frontol folder
     * sits directly under the exchange folder whatever isSnInPath says.
     */
    fun pathToFrontolDir(): String =
        makePath(pathToExchangeDir(), FRONTOL_DIR_NAME)

    /**
     * When isSnInPath is false, takeIf yields null and makePath receives null in place of the
     * device id. Every in, out, others, import, export, print and log path is built on this one,
     * so the flag moves all of them together.
     */
    fun pathToDeviceDir(settings: ExchangeFtpSettings): String =
        makePath(pathToExchangeDir(), deviceId.takeIf { settings.isSnInPath })

    fun pathToInDir(settings: ExchangeFtpSettings): String =
        makePath(pathToDeviceDir(settings), IN_DIR_NAME)

    fun pathToOutDir(settings: ExchangeFtpSettings): String =
        makePath(pathToDeviceDir(settings), OUT_DIR_NAME)

    fun pathToOthersDir(settings: ExchangeFtpSettings): String =
        makePath(pathToDeviceDir(settings), OTHERS_DIR_NAME)

    /**
     * Shares the out and others segments with pathToExportDir and adds print. It is private
     * because only savePrinterDataFile and defaultDirs use it.
     */
    private fun pathToPrintDir(settings: ExchangeFtpSettings): String =
        makePath(pathToOutDir(settings), OTHERS_DIR_NAME, PRINT_DIR_NAME)

    /**
     * Segments in order: the exchange folder, the optional device id, out and others. The settings
     * export file and the system data archives are written here.
     */
    fun pathToExportDir(settings: ExchangeFtpSettings): String =
        makePath(pathToOutDir(settings), OTHERS_DIR_NAME)

    /**
     * Mirrors the export directory, with in in place of out. loadSettingsJson reads the settings
     * file from here.
     */
    fun pathToImportDir(settings: ExchangeFtpSettings): String =
        makePath(pathToInDir(settings), OTHERS_DIR_NAME)

    /**
     * The file name dmsettings.json also appears as a literal in saveSettingsJson and
     * loadSettingsJson, so renaming the file means changing every occurrence.
     */
    fun pathToExportFile(settings: ExchangeFtpSettings): String =
        makePath(pathToExportDir(settings), "dmsettings.json")

    fun pathToImportFile(settings: ExchangeFtpSettings): String =
        makePath(pathToImportDir(settings), "dmsettings.json")

    /**
     * The log directory is not in defaultDirs, so connect never requests its creation.
     */
    fun pathToLogDir(settings: ExchangeFtpSettings): String =
        makePath(pathToDeviceDir(settings), LOG_DIR_NAME)

    /**
     * Lists the folders that connect asks the server to create, in this order, which is the order
     * passed to createFolder. The Frontol entry is null unless the docs settings allow uploading
     * to Frontol. filterNotNull then drops it, leaving eight folders instead of nine.
     */
    private fun defaultDirs(settings: ExchangeFtpSettings): List<ExchangeItem.Folder> {
        return listOf(
            pathToExchangeDir(),
            pathToFrontolDir().takeIf { settingsManager.docs().canUploadToFrontol },
            pathToDeviceDir(settings),
            pathToOthersDir(settings),
            pathToPrintDir(settings),
            pathToInDir(settings),
            pathToImportDir(settings),
            pathToOutDir(settings),
            pathToExportDir(settings)
        ).filterNotNull().map {
            // Each folder's name is the text after the last slash of its path; for a path ending
            // in /out the name is out. A path without any slash is used whole, because
            // substringAfterLast returns the entire string when the delimiter is missing.
            ExchangeItem.Folder(
                path = it,
                name = it.substringAfterLast("/")
            )
        }
    }
    //endregion

    /**
     * Записывает файл с json настроек для загрузки на ТСД
     */
    fun saveSettingsJson(
        client: ExchangeFtpClient,
        jsonSettings: String
    ): Either<Failure, Unit> {
        // The path always comes from the systemData FTP block, whatever server the passed client
        // is connected to.
        val currentSettings = exchangeSettings.systemData.ftp

        return try {
            val path = pathToExportFile(currentSettings)

            // Replaces any existing file with the JSON encoded as UTF-8. writeToFile's own return
            // value is not inspected; Right(Unit) follows as soon as the call returns without
            // throwing.
            client.writeToFile(
                file = ExchangeItem.File(
                    path = path,
                    name = "dmsettings.json"
                ),
                source = jsonSettings,
                encoding = Charsets.UTF_8,
                overwrite = true
            )
            Right(Unit)
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Записывает файл с json настроек для загрузки на ТСД
     */
    fun saveSettingsJson(jsonSettings: String): Either<Failure, Unit> {
        // Connects with the same systemData block that the inner call uses for its path, so the
        // server and the folder come from one settings block.
        val currentSettings = exchangeSettings.systemData.ftp
        return try {
            val client = getClientBySettings(currentSettings)
            if (connect(client, currentSettings)) {
                // disconnect runs after the inner call returns. That call turns its exceptions
                // into a Left, so a failed write still disconnects. If disconnect itself throws,
                // the catches below replace the inner result with their own failure. When connect
                // returns false, no disconnect is issued.
                saveSettingsJson(client, jsonSettings).also {
                    client.disconnect()
                }
            } else Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Читает файл с json настроек загруженный на ТСД
     */
    fun loadSettingsJson(client: ExchangeFtpClient): Either<Failure, String> {
        val currentSettings = exchangeSettings.systemData.ftp
        return try {
            // A null from readFile becomes a FileNotFoundException naming the import path. This
            // method's own first catch then maps it to FileNotFound. A missing file and a file
            // that the client reports as not found therefore give the same failure.
            client.readFile(
                source = ExchangeItem.File(
                    path = pathToImportFile(currentSettings),
                    name = "dmsettings.json"
                ),
                encoding = Charsets.UTF_8
            )?.let { Right(it) } ?: throw FileNotFoundException(pathToImportFile(currentSettings))
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Читает файл с json настроек загруженный на ТСД
     */
    fun loadSettingsJson(): Either<Failure, String> {
        // Opens its connection with the systemData block, the same block the inner call uses to
        // build the import path.
        val currentSettings = exchangeSettings.systemData.ftp
        return try {
            val client = getClientBySettings(currentSettings)
            if (connect(client, currentSettings)) {
                // The Either from the inner read, text or failure, is returned unchanged once
                // disconnect has completed.
                loadSettingsJson(client).also {
                    client.disconnect()
                }
            } else Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Отправляет архив с системными данными ТСД на FTP-сервер
     * @param zipFile - архив с системными данными
     * @return адрес сервера, куда были отправлены данные
     */
    fun unloadSystemData(
        client: ExchangeFtpClient,
        zipFile: File
    ): Either<Failure, String> {
        // Returns the endpoint of the systemData block as the success value. The endpoint is read
        // again from settings after the upload rather than taken from currentSettings.
        val currentSettings = exchangeSettings.systemData.ftp
        return try {
            // Отправляем файл
            val filePath = makePath(pathToExportDir(currentSettings), zipFile.name)
            // The remote file keeps the local archive's name and goes into the export directory.
            // The File overload of writeToFile is used, with no encoding or overwrite argument.
            client.writeToFile(ExchangeItem.File(path = filePath, name = zipFile.name), zipFile)
            // Возвращаем адрес сервера, куда были отправлены системные данные
            Right(exchangeSettings.systemData.ftp.endpoint)
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Отправляет архив с системными данными ТСД на FTP-сервер
     * @param zipFile - архив с системными данными
     * @return адрес сервера, куда были отправлены данные
     */
    fun unloadSystemData(
        zipFile: File
    ): Either<Failure, String> {
        // Connects to the systemData server and, on success, returns the endpoint string produced
        // by the inner call; connect returning false gives ErrorConnectToFtp instead.
        val currentSettings = exchangeSettings.systemData.ftp
        return try {
            val client = getClientBySettings(currentSettings)
            if (connect(client, currentSettings)) {
                unloadSystemData(client, zipFile).also {
                    client.disconnect()
                }
            } else Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Записывает данные преобразованные в виде string в файл для печати
     */
    fun savePrinterDataFile(
        client: ExchangeFtpClient,
        fileName: String,
        data: String
    ): Either<Failure, Boolean> {
        // Takes the path from the accounting FTP block and the bytes' encoding from the accounting
        // unload settings. Charset.forName throws for an unknown or unsupported name. That is not
        // a network exception, so it ends in the generic Failure.Exchange.Ftp branch. The Boolean
        // in Right is whatever writeToFile returns, so Right(false) is a possible result distinct
        // from a Left.
        val currentSettings = exchangeSettings.accounting.ftp
        return try {
            // The file goes under the print directory, and overwrite = true replaces an earlier
            // file of the same name.
            Right(
                client.writeToFile(
                    file = ExchangeItem.File(
                        path = makePath(pathToPrintDir(currentSettings), fileName),
                        name = fileName
                    ),
                    source = data,
                    encoding = Charset.forName(settingsManager.exchange().accounting.encodingUnload.code),
                    overwrite = true
                )
            )
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Записывает данные преобразованные в виде string в файл для печати
     */
    fun savePrinterDataFile(
        fileName: String,
        data: String
    ): Either<Failure, Boolean> {
        // Uses the accounting block for both connecting and, in the inner call, the path. Because
        // connect runs defaultDirs first, the print directory has been requested before the write.
        val currentSettings = exchangeSettings.accounting.ftp
        return try {
            val client = getClientBySettings(currentSettings)
            if (connect(client, currentSettings)) {
                savePrinterDataFile(client, fileName, data).also {
                    client.disconnect()
                }
            } else Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Записывает данные документа (в строковом представлении) в папку Frontol
     */
    fun unloadDocToFrontol(
        client: ExchangeFtpClient,
        fileName: String,
        data: String
    ): Either<Failure, Boolean> {
        // Writes into the Frontol directory, whose path depends on no settings block, using the
        // accounting unload encoding as the other document writes do. An existing file with the
        // same name is overwritten.
        val currentSettings = exchangeSettings.systemData.ftp
        return try {
            Right(
                client.writeToFile(
                    file = ExchangeItem.File(
                        path = makePath(pathToFrontolDir(), fileName),
                        name = fileName
                    ),
                    source = data,
                    encoding = Charset.forName(settingsManager.exchange().accounting.encodingUnload.code),
                    overwrite = true
                )
            )
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Записывает данные документа (в строковом представлении) в папку Frontol
     */
    fun unloadDocToFrontol(
        fileName: String,
        data: String
    ): Either<Failure, Boolean> {
        // Connects with the systemData block. Its defaultDirs includes the Frontol folder only
        // while canUploadToFrontol is set.
        val currentSettings = exchangeSettings.systemData.ftp
        return try {
            val client = getClientBySettings(currentSettings)
            if (connect(client, currentSettings)) {
                unloadDocToFrontol(client, fileName, data).also {
                    client.disconnect()
                }
            } else Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Записывает данные по ТД (в строковом представлении) в выгрузочный файл
     */
    fun unloadDoc(
        client: ExchangeFtpClient,
        fileName: String,
        data: String
    ): Either<Failure, Boolean> {
        // Writes under the caller's fileName into the out directory of the accounting block,
        // overwriting a file of the same name. continueDoc later deletes files here whose names
        // start with a docRowId followed by _DMDoc.
        val currentSettings = exchangeSettings.accounting.ftp
        return try {
            Right(
                client.writeToFile(
                    file = ExchangeItem.File(
                        path = makePath(pathToOutDir(currentSettings), fileName),
                        name = fileName
                    ),
                    source = data,
                    encoding = Charset.forName(settingsManager.exchange().accounting.encodingUnload.code),
                    overwrite = true
                )
            )
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Записывает данные по ТД (в строковом представлении) в выгрузочный файл
     */
    fun unloadDoc(
        fileName: String,
        data: String
    ): Either<Failure, Boolean> {
        // Builds, connects and releases its own accounting-block client; callers already holding a
        // connected client should use the overload above to avoid a second connection.
        val currentSettings = exchangeSettings.accounting.ftp
        return try {
            val client = getClientBySettings(currentSettings)
            if (connect(client, currentSettings)) {
                unloadDoc(client, fileName, data).also {
                    client.disconnect()
                }
            } else Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Записывает данные по номенклатуре (в строковом представлении) в выгрузочный файл
     */
    fun unloadArts(
        client: ExchangeFtpClient,
        fileName: String,
        data: String
    ): Either<Failure, Boolean> {
        // Same folder, encoding and overwrite behavior as unloadDoc. Only the caller-chosen
        // fileName tells the files apart, so two calls with one name leave only the second
        // content.
        val currentSettings = exchangeSettings.accounting.ftp
        return try {
            Right(
                client.writeToFile(
                    file = ExchangeItem.File(
                        path = makePath(pathToOutDir(currentSettings), fileName),
                        name = fileName
                    ),
                    source = data,
                    encoding = Charset.forName(settingsManager.exchange().accounting.encodingUnload.code),
                    overwrite = true
                )
            )
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Записывает данные по номенклатуре (в строковом представлении) в выгрузочный файл
     */
    fun unloadArts(
        fileName: String,
        data: String
    ): Either<Failure, Boolean> {
        // Connection handling is identical to the other accounting wrappers: connect failure gives
        // ErrorConnectToFtp, otherwise the inner Either is returned after disconnect.
        val currentSettings = exchangeSettings.accounting.ftp
        return try {
            val client = getClientBySettings(currentSettings)
            if (connect(client, currentSettings)) {
                unloadArts(client, fileName, data).also {
                    client.disconnect()
                }
            } else Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Записывает данные по шк (в строковом представлении) в выгрузочный файл
     */
    fun unloadBarcodes(
        client: ExchangeFtpClient,
        fileName: String,
        data: String
    ): Either<Failure, Boolean> {
        // Writes to the accounting out directory in the unload encoding, overwriting a file of the
        // same name. Like its siblings, it returns writeToFile's Boolean inside Right.
        val currentSettings = exchangeSettings.accounting.ftp
        return try {
            Right(
                client.writeToFile(
                    file = ExchangeItem.File(
                        path = makePath(pathToOutDir(currentSettings), fileName),
                        name = fileName
                    ),
                    source = data,
                    encoding = Charset.forName(settingsManager.exchange().accounting.encodingUnload.code),
                    overwrite = true
                )
            )
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Записывает данные по шк (в строковом представлении) в выгрузочный файл
     */
    fun unloadBarcodes(
        fileName: String,
        data: String
    ): Either<Failure, Boolean> {
        // Opens one connection for this single write; each call repeats the connect and the folder
        // requests that connect performs.
        val currentSettings = exchangeSettings.accounting.ftp
        return try {
            val client = getClientBySettings(currentSettings)
            if (connect(client, currentSettings)) {
                unloadBarcodes(client, fileName, data).also {
                    client.disconnect()
                }
            } else Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Записывает данные по шаблонам шк (в строковом представлении) в выгрузочный файл
     */
    fun unloadBarcodeTemplates(
        client: ExchangeFtpClient,
        fileName: String,
        data: String
    ): Either<Failure, Boolean> {
        // Same target folder and encoding as the other unload methods; the result reflects only
        // this one file.
        val currentSettings = exchangeSettings.accounting.ftp
        return try {
            Right(
                client.writeToFile(
                    file = ExchangeItem.File(
                        path = makePath(pathToOutDir(currentSettings), fileName),
                        name = fileName
                    ),
                    source = data,
                    encoding = Charset.forName(settingsManager.exchange().accounting.encodingUnload.code),
                    overwrite = true
                )
            )
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Записывает данные по шаблонам шк (в строковом представлении) в выгрузочный файл
     */
    fun unloadBarcodeTemplates(
        fileName: String,
        data: String
    ): Either<Failure, Boolean> {
        // Wraps the client overload in a connect and disconnect. A failure thrown while building
        // the client, such as from the settings, is mapped by the same catches.
        val currentSettings = exchangeSettings.accounting.ftp
        return try {
            val client = getClientBySettings(currentSettings)
            if (connect(client, currentSettings)) {
                unloadBarcodeTemplates(client, fileName, data).also {
                    client.disconnect()
                }
            } else Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Удаляет из папки выгрузки файлы документа с указанным docRowId
     */
    fun continueDoc(
        client: ExchangeFtpClient,
        docRowId: String
    ): Either<Failure, Boolean> {
        // Lists the accounting out directory and keeps items whose name begins with the docRowId
        // followed by _DMDoc. For docRowId 42, a file named 42_DMDoc1 matches and 142_DMDoc1 does
        // not.
        val currentSettings = exchangeSettings.accounting.ftp
        return try {
            Right(
                client.getFiles(
                    folder = ExchangeItem.Folder(
                        path = pathToOutDir(currentSettings),
                        name = OUT_DIR_NAME
                    ),
                    predicate = {
                        it.name.startsWith("${docRowId}_DMDoc")
                    }
                ).all {
                    // all stops at the first delete that returns false, so later matches are left
                    // in place. It returns true for an empty list, so Right(true) also covers the
                    // case where no file matched.
                    client.delete(it)
                }
            )
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Удаляет из папки выгрузки файлы документа с указанным docRowId
     */
    fun continueDoc(
        docRowId: String
    ): Either<Failure, Boolean> {
        // Connects with the accounting block, where the matching out directory lives, and returns
        // the inner Boolean after disconnect.
        val currentSettings = exchangeSettings.accounting.ftp
        return try {
            val client = getClientBySettings(currentSettings)
            if (connect(client, currentSettings)) {
                continueDoc(client, docRowId).also {
                    client.disconnect()
                }
            } else Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Получает список файлов в папке входящих
     */
    fun getFilesInInFolder(
        client: ExchangeFtpClient
    ): Either<Failure, List<ExchangeItem.File>> {
        // The predicate keeps only File items, and filterIsInstance then gives them the File type.
        // The final filter keeps those for which hasDmFileExtension or hasExcelFileExtension is
        // true. An in directory without such files yields Right of an empty list, not a failure.
        val currentSettings = exchangeSettings.accounting.ftp
        return try {
            Right(
                client.getFiles(
                    folder = ExchangeItem.Folder(
                        path = pathToInDir(currentSettings),
                        name = IN_DIR_NAME
                    ),
                    predicate = { item -> item is ExchangeItem.File }
                ).filterIsInstance<ExchangeItem.File>().filter {
                    it.hasDmFileExtension() || it.hasExcelFileExtension()
                }
            )
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }

    /**
     * Получает список файлов в папке входящих
     */
    fun getFilesInInFolder(): Either<Failure, List<ExchangeItem.File>> {
        // Because connect requests the default folders, including the in directory, before
        // listing, the listing runs after creation of that directory has been attempted.
        val currentSettings = exchangeSettings.accounting.ftp
        return try {
            val client = getClientBySettings(currentSettings)
            if (connect(client, currentSettings)) {
                getFilesInInFolder(client).also {
                    client.disconnect()
                }
            } else Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: FileNotFoundException) {
            Failure.Exchange.FileNotFound(error).toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (error: Exception) {
            error.printStackTrace()
            Failure.Exchange.Ftp(error).toLeft()
        }
    }
}
