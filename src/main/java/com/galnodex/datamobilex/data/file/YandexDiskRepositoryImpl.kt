/*
 * Builds a fixed tree of Yandex Disk folder paths and uses it to upload and download exchange
 * files. Each public operation follows the same steps: read the Yandex Disk settings from the
 * settings manager, build a fresh client from them, connect, and then perform one file action.
 * Connecting also creates every folder from defaultDirs, so the tree exists before any write.
 * Settings export and import, system data and Frontol uploads use the systemData settings, while
 * documents, arts, barcodes, print files, cleanup and listing use the accounting settings. Every
 * result comes back as Either, with FileNotFoundException mapped to FileNotFound and any other
 * exception mapped to a YandexDisk failure.
 */
package com.galnodex.datamobilex.data.file

import com.galnodex.component.exchange.ExchangeItem
import com.galnodex.component.exchange.yadisk.ExchangeYandexDiskClient
import com.galnodex.component.exchange.yadisk.YandexDiskClient
import com.galnodex.datamobilex.common.extensions.makePath
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeYaDiskSettings
import java.io.File
import java.io.FileNotFoundException

/**
 * Репозиторий поддержки Яндекс Диска.
 */
class YandexDiskRepositoryImpl(val settingsManager: SettingsManager) :
    BaseYandexDiskRepository(), YandexDiskRepository {

    /**
     * Read from app settings on every access and never cached, so a changed device id affects the
     * next path that is built.
     */
    private val deviceId: String
        get() = settingsManager.app().deviceId

    /**
     * Получить путь к корневой папке Эксчейнж.
     */
    override fun pathToExchangeDir(): String = makePath("/")

    /**
     * Получить путь к корневой папке обновлений.
     */
    override fun pathToUpdateDir(): String = makePath(pathToExchangeDir(), "others", "appUpdate")
    /**
     * Получить путь к папке Frontol.
     */
    override fun pathToFrontolDir(): String = makePath(pathToExchangeDir(), "Frontol")

    /**
     * Получить путь к корневой папке Эксчейнж для устройства.
     */
    override fun pathToDeviceDir(settings: ExchangeYaDiskSettings): String =
        makePath(pathToExchangeDir(), deviceId.takeIf { settings.isSnInPath })

    /**
     * Получить путь к папке клиентских файлов для входящих данных Эксчейнж.
     */
    override fun pathToInDir(settings: ExchangeYaDiskSettings): String =
        makePath(pathToDeviceDir(settings), "in")

    /**
     * Получить путь к папке клиентских файлов для выходящих данных Эксчейнж.
     */
    override fun pathToOutDir(settings: ExchangeYaDiskSettings): String =
        makePath(pathToDeviceDir(settings), "out")

    /**
     * Получить путь к папке клиентских файлов для системных данных Эксчейнж.
     */
    override fun pathToOthersDir(settings: ExchangeYaDiskSettings): String =
        makePath(pathToDeviceDir(settings), "others")

    /**
     * Получить путь к папке out/others
     */
    private fun pathToOutOthersDir(settings: ExchangeYaDiskSettings): String =
        makePath(pathToOutDir(settings), "others")


    /**
     * Получить путь к папке для передачи данных печати.
     */
    override fun pathToPrintDir(settings: ExchangeYaDiskSettings): String =
        makePath(pathToOutOthersDir(settings), "print")

    /**
     * Получить путь к папке для экспорта.
     */
    override fun pathToExportDir(settings: ExchangeYaDiskSettings): String =
        makePath(pathToOutDir(settings), "others")

    /**
     * Получить путь к папке для импорта.
     */
    override fun pathToImportDir(settings: ExchangeYaDiskSettings): String =
        makePath(pathToInDir(settings), "others")


    /**
     * Получить путь к файлу настроек экспорта.
     */
    override fun pathToExportFile(settings: ExchangeYaDiskSettings): String =
        makePath(pathToExportDir(settings), "dmsettings.json")

    /**
     * Получить путь к файлу настроек импорта.
     */
    override fun pathToImportFile(settings: ExchangeYaDiskSettings): String =
        makePath(pathToImportDir(settings), "dmsettings.json")

    /**
     * Collects the ten standard folders that connect creates after a successful connection. Each
     * folder is listed after its parent, so creation runs top-down. pathToExportDir resolves to
     * the same out/others path as pathToOutOthersDir, so that path appears twice and is passed to
     * createFolder twice. All entries are non-null strings, so listOfNotNull keeps all ten.
     */
    override fun defaultDirs(settings: ExchangeYaDiskSettings): List<ExchangeItem.Folder> {
        val dirs = listOfNotNull(
            pathToExchangeDir(),
            pathToFrontolDir(),
            pathToDeviceDir(settings),
            pathToOutDir(settings),
            pathToOthersDir(settings),
            pathToOutOthersDir(settings),
            pathToPrintDir(settings),
            pathToInDir(settings),
            pathToImportDir(settings),
            pathToExportDir(settings),
        )
        // The folder name is the text after the last slash; for example, a path ending in
        // "out/others" gives the name "others". A path without any slash is used whole as its
        // name.
        return dirs.map { path ->
            ExchangeItem.Folder(
                path = path,
                name = path.substringAfterLast("/")
            )
        }
    }

    /**
     * Записать json настроек [jsonSettingsFile] на Я.Диск, по пути [pathToExportFile].
     * @return [Unit] или Failure
     */
    override fun saveSettingsJson(jsonSettingsFile: File): Either<Failure, Unit> = try {
        // connect's Boolean result is not checked here, so the upload is attempted either way. Any
        // exception it throws is turned into a Left.
        val settings = settingsManager.exchange().systemData.yaDisk
        val client = getClientBySettings(settings)
        connect(client, settings)
        client.writeToFile(
            file = ExchangeItem.File(
                path = pathToExportFile(settings),
                name = "dmsettings.json"
            ),
            source = jsonSettingsFile
        )
        // A Right(Unit) result means writeToFile returned without throwing.
        Either.Right(Unit)
    } catch (e: FileNotFoundException) {
        // FileNotFoundException is caught before Exception because it is a subclass of Exception.
        // In the reverse order this branch could never be reached.
        Either.Left(Failure.Exchange.FileNotFound(e))
    } catch (e: Exception) {
        e.printStackTrace()
        // The stack trace is printed, and the error is wrapped rather than rethrown, so callers
        // only see the Left.
        Either.Left(Failure.Exchange.YandexDisk(e))
    }

    /**
     * Скачать json-файл настроек с Я.Диска (путь [pathToImportFile]) в [exportFile].
     * @return Текст из json-файла настроек или Failure
     */
    override fun loadSettingsJson(exportFile: File): Either<Failure, String> = try {
        // Like saveSettingsJson, this uses the systemData settings, but it reads from the import
        // path in/others rather than the export path out/others.
        val settings = settingsManager.exchange().systemData.yaDisk
        val client = getClientBySettings(settings)
        connect(client, settings)
        client.downloadFile(
            source = ExchangeItem.File(
                name = "dmsettings.json",
                path = pathToImportFile(settings)
            ),
            destination = exportFile
        )
        // A missing or zero-length download is turned into FileNotFoundException so it reaches the
        // FileNotFound branch. For example, a 0-byte dmsettings.json yields a Left rather than an
        // empty string.
        if (!exportFile.exists() || exportFile.length() <= 0) throw FileNotFoundException()
        // The whole downloaded file is read into memory as UTF-8 text.
        Either.Right(exportFile.readText(charset = Charsets.UTF_8))
    } catch (e: FileNotFoundException) {
        Either.Left(Failure.Exchange.FileNotFound(e))
    } catch (e: Exception) {
        e.printStackTrace()
        Either.Left(Failure.Exchange.YandexDisk(e))
    }

    /**
     * Сохранить [zipFile] на Я.Диске, в папке [pathToExportDir]
     * @return путь к папке экспорта или Failure
     */
    override fun unloadSystemData(zipFile: File): Either<Failure, String> {
        return try {
            val settings = settingsManager.exchange().systemData.yaDisk
            val client = getClientBySettings(settings)
            connect(client, settings)
            val outDir = pathToExportDir(settings)
            // The upload keeps the local file name; for example, a zip named "data.zip" goes to
            // the export folder as ".../out/others/data.zip".
            val outFilePath = makePath(outDir, zipFile.name)
            client.writeToFile(
                ExchangeItem.File(
                    name = zipFile.name,
                    path = outFilePath
                ), zipFile
            )
            // This returns the export folder path, not the path of the uploaded file.
            Either.Right(outDir)
        } catch (e: FileNotFoundException) {
            Either.Left(Failure.Exchange.FileNotFound(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.Exchange.YandexDisk(e))
        }
    }

    /**
     * Выгрузить [file] на Я.Диск, в папку [pathToPrintDir]
     * @return результат соединения или Failure
     */
    override fun savePrinterDataFile(file: File): Either<Failure, Boolean> = try {
        // Print files use the accounting Yandex Disk settings, unlike the settings and system data
        // methods.
        val settings = settingsManager.exchange().accounting.yaDisk
        val client = getClientBySettings(settings)
        val connected = connect(client, settings)
        // The upload runs only after a successful connect. If the connection fails, nothing is
        // written and the result is Right(false), not a Left.
        if (connected) client.writeToFile(
            file = ExchangeItem.File(
                path = makePath(pathToPrintDir(settings), file.name),
                name = file.name
            ),
            source = file
        )
        // Right(true) means the connection succeeded and writeToFile did not throw.
        Either.Right(connected)
    } catch (e: FileNotFoundException) {
        Either.Left(Failure.Exchange.FileNotFound(e))
    } catch (e: Exception) {
        e.printStackTrace()
        Either.Left(Failure.Exchange.YandexDisk(e))
    }

    /**
     * Выгрузить в папку Frontol Я.Диска
     * @return результат соединения или Failure
     */
    override fun unloadDocToFrontol(file: File): Either<Failure, Boolean> = try {
        // The Frontol folder does not depend on settings, but the connection and the folder
        // creation in connect use the systemData settings.
        val settings = settingsManager.exchange().systemData.yaDisk
        val client = getClientBySettings(settings)
        val connected = connect(client, settings)
        if (connected) client.writeToFile(
            file = ExchangeItem.File(
                path = makePath(pathToFrontolDir(), file.name),
                name = file.name
            ),
            source = file
        )
        Either.Right(connected)
    } catch (e: FileNotFoundException) {
        Either.Left(Failure.Exchange.FileNotFound(e))
    } catch (e: Exception) {
        e.printStackTrace()
        Either.Left(Failure.Exchange.YandexDisk(e))
    }

    /**
     * Выгрузить [file] на Я.Диск, в папку [pathToOutDir]
     * @return результат соединения или Failure
     */
    override fun unloadDoc(file: File): Either<Failure, Boolean> = try {
        // Documents go straight into the out folder under the name of the local file. A file with
        // the same name at that path is handled however writeToFile handles it.
        val settings = settingsManager.exchange().accounting.yaDisk
        val client = getClientBySettings(settings)
        val connected = connect(client, settings)
        if (connected) client.writeToFile(
            file = ExchangeItem.File(
                path = makePath(pathToOutDir(settings), file.name),
                name = file.name
            ),
            source = file
        )
        Either.Right(connected)
    } catch (e: FileNotFoundException) {
        Either.Left(Failure.Exchange.FileNotFound(e))
    } catch (e: Exception) {
        e.printStackTrace()
        Either.Left(Failure.Exchange.YandexDisk(e))
    }

    /**
     * Выгрузить [file] на Я.Диск, в папку [pathToOutDir]
     * @return результат соединения или Failure
     */
    override fun unloadArts(file: File): Either<Failure, Boolean> = try {
        // Same flow and target folder as unloadDoc; only the method name differs.
        val settings = settingsManager.exchange().accounting.yaDisk
        val client = getClientBySettings(settings)
        val connected = connect(client, settings)
        if (connected) client.writeToFile(
            file = ExchangeItem.File(
                path = makePath(pathToOutDir(settings), file.name),
                name = file.name
            ),
            source = file
        )
        Either.Right(connected)
    } catch (e: FileNotFoundException) {
        Either.Left(Failure.Exchange.FileNotFound(e))
    } catch (e: Exception) {
        e.printStackTrace()
        Either.Left(Failure.Exchange.YandexDisk(e))
    }

    /**
     * Выгрузить [file] на Я.Диск, в папку [pathToOutDir]
     * @return результат соединения или Failure
     */
    override fun unloadBarcodes(file: File): Either<Failure, Boolean> = try {
        // Same flow and target folder as unloadDoc: connect with the accounting settings, then
        // upload into out only if connected.
        val settings = settingsManager.exchange().accounting.yaDisk
        val client = getClientBySettings(settings)
        val connected = connect(client, settings)
        if (connected) client.writeToFile(
            file = ExchangeItem.File(
                path = makePath(pathToOutDir(settings), file.name),
                name = file.name
            ),
            source = file
        )
        Either.Right(connected)
    } catch (e: FileNotFoundException) {
        Either.Left(Failure.Exchange.FileNotFound(e))
    } catch (e: Exception) {
        e.printStackTrace()
        Either.Left(Failure.Exchange.YandexDisk(e))
    }

    /**
     * Выгрузить [file] на Я.Диск, в папку [pathToOutDir]
     * @return результат соединения или Failure
     */
    override fun unloadBarcodeTemplates(file: File): Either<Failure, Boolean> = try {
        // Same flow and target folder as unloadDoc. A Right(false) result still means no
        // connection was made.
        val settings = settingsManager.exchange().accounting.yaDisk
        val client = getClientBySettings(settings)
        val connected = connect(client, settings)
        if (connected) client.writeToFile(
            file = ExchangeItem.File(
                path = makePath(pathToOutDir(settings), file.name),
                name = file.name
            ),
            source = file
        )
        Either.Right(connected)
    } catch (e: FileNotFoundException) {
        Either.Left(Failure.Exchange.FileNotFound(e))
    } catch (e: Exception) {
        e.printStackTrace()
        Either.Left(Failure.Exchange.YandexDisk(e))
    }

    /**
     * Убрать с Я.Диска файл, оставшийся после выгрузки непроведенного документа.
     */
    override fun continueDoc(docRowId: String): Either<Failure, Boolean> = try {
        // The connect result is not checked, so the listing and deletion are attempted even after
        // a failed connection.
        val settings = settingsManager.exchange().accounting.yaDisk
        val client = getClientBySettings(settings)
        connect(client, settings)
        // This deletes every item in the out folder whose name starts with the row id followed by
        // "_DMDoc". For example, id "42" matches "42_DMDoc1" but not "142_DMDoc1".
        client
            .getFiles(
                folder = ExchangeItem.Folder(
                    path = makePath(pathToOutDir(settings)),
                    name = "out"
                ),
                predicate = { item -> item.name.startsWith("${docRowId}_DMDoc") }
            ).forEach { client.delete(it) }

        // The result is true even when no file matched and nothing was deleted.
        Either.Right(true)
    } catch (e: FileNotFoundException) {
        Either.Left(Failure.Exchange.FileNotFound(e))
    } catch (e: Exception) {
        e.printStackTrace()
        Either.Left(Failure.Exchange.YandexDisk(e))
    }

    /**
     * Получить список файлов, находящихся на Я.Диске, в папке [pathToInDir]
     * Учитываются только файлы с расширением Constants.IN_FILE_EXTENSION
     * @return Список имён найденных файлов или Failure
     */
    override fun getFilesInInFolder(): Either<Failure, List<String>> = try {
        // This lists the in folder of the accounting settings, which is the folder the device
        // reads incoming data from.
        val settings = settingsManager.exchange().accounting.yaDisk
        val client = getClientBySettings(settings)
        connect(client, settings)
        // The predicate keeps only files and skips folders; their names are then filtered by
        // extension.
        val files = client.getFiles(
            folder = ExchangeItem.Folder(
                path = makePath(pathToInDir(settings)),
                name = "in"
            ),
            predicate = { item -> item is ExchangeItem.File }
        ).map { it.name }.filter {
            // Only the name is lowercased before the check, so Constants.IN_FILE_EXTENSION must be
            // lowercase to match. For example, "A.ABC" is compared as "a.abc".
            it.lowercase().endsWith(Constants.IN_FILE_EXTENSION)
        }
        Either.Right(files)
    } catch (e: FileNotFoundException) {
        Either.Left(Failure.Exchange.FileNotFound(e))
    } catch (e: Exception) {
        e.printStackTrace()
        Either.Left(Failure.Exchange.YandexDisk(e))
    }


    /**
     * Выполняется соединение с Я.Диском, если выполнено успешно - создаётся набор папок [defaultDirs].
     * @return false, если соединиться не удалось.
     */
    private fun connect(client: ExchangeYandexDiskClient, settings: ExchangeYaDiskSettings): Boolean {
        // runCatching catches any Throwable from client.connect and only prints it, so a failed
        // connection becomes false instead of an exception.
        var isConnected = false
        runCatching {
            client.connect()
            isConnected = true
        }.onFailure {
            it.printStackTrace()
        }
        if (isConnected) {
            // Folder creation runs outside runCatching, so an exception from createFolder reaches
            // the caller's catch blocks. It then becomes a Left instead of false.
            defaultDirs(settings).forEach { client.createFolder(it) }
        }
        return isConnected
    }

    /**
     * A new client is built on every call, and a null token is replaced by an empty string. The
     * client is passed to connect, which takes an ExchangeYandexDiskClient, so YandexDiskClient
     * must be a subtype of it.
     */
    private fun getClientBySettings(settings: ExchangeYaDiskSettings): YandexDiskClient =
        YandexDiskClient(settings.login, settings.token ?: "")
}
