/*
 * Loads exchange files from local storage into the app one file at a time, then deletes each file
 * or moves it to the log folder. run builds a list of file names, sorted by name, from the
 * incoming folder. On a full load it also adds the settings JSON from the other folder. load walks
 * that list and picks a handler first by extension and then by keywords in the lowercased name.
 * Each handler calls one dedicated file use case and reports progress or errors to the optional
 * listener. Handlers write into the shared result and the docs counter, which load resets before
 * its loop, so they must only be called from inside load.
 */
package com.galnodex.datamobilex.domain.interactors.load

import android.content.Context
import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.LoadDataType
import com.galnodex.datamobilex.common.extensions.startScanAsFile
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.helpers.FtpLogUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadArtMarksFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadArtsAndBarcodesFromXlsFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadArtsFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadBarcodeTemplatesFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadBarcodesFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadCellsFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadClientsFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadCrptKeyFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadDocFormsFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadDocsFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadEgaisArtsFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadEgaisMarksFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadFormContentFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadFormsFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadPrintMarksFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadSnTypesFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadTemplatesFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadUnitsFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadUsersFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.load.file.LoadWarehousesFromFileUseCase
import com.galnodex.datamobilex.domain.interactors.sharedSettings.ImportSettingsFromJsonUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener.Book
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CancellationException

/**
 * Holds one use case per kind of input file and sends each file to the matching one. The
 * constructor only stores its arguments, and nothing is read or loaded until run is called.
 */
class LoadDataFromFilesUseCase(
    private val context: Context,
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
    private val localStorageRepository: LocalStorageRepository,
    private val importSettingsFromJsonUseCase: ImportSettingsFromJsonUseCase,
    private val loadArtsFromFileUseCase: LoadArtsFromFileUseCase,
    private val loadEgaisArtsFromFileUseCase: LoadEgaisArtsFromFileUseCase,
    private val loadPrintMarksFromFileUseCase: LoadPrintMarksFromFileUseCase,
    private val loadDocFormsFromFileUseCase: LoadDocFormsFromFileUseCase,
    private val loadFormContentFromFileUseCase: LoadFormContentFromFileUseCase,
    private val loadFormsFromFileUseCase: LoadFormsFromFileUseCase,
    private val loadArtMarksFromFileUseCase: LoadArtMarksFromFileUseCase,
    private val loadEgaisMarksFromFileUseCase: LoadEgaisMarksFromFileUseCase,
    private val loadUnitsFromFileUseCase: LoadUnitsFromFileUseCase,
    private val loadCellsFromFileUseCase: LoadCellsFromFileUseCase,
    private val loadWarehousesFromFileUseCase: LoadWarehousesFromFileUseCase,
    private val loadClientsFromFileUseCase: LoadClientsFromFileUseCase,
    private val loadBarcodesFromFileUseCase: LoadBarcodesFromFileUseCase,
    private val loadUsersFromFileUseCase: LoadUsersFromFileUseCase,
    private val loadBarcodeTemplatesFromFileUseCase: LoadBarcodeTemplatesFromFileUseCase,
    private val loadTemplatesFromFileUseCase: LoadTemplatesFromFileUseCase,
    private val loadDocsFromFileUseCase: LoadDocsFromFileUseCase,
    private val loadSnTypesFromFileUseCase: LoadSnTypesFromFileUseCase,
    //Load from Excel files
    private val loadArtsAndBarcodesFromXlsFileUseCase: LoadArtsAndBarcodesFromXlsFileUseCase,
    //Load CRPT keys
    private val loadCrptKeyFromFileUseCase: LoadCrptKeyFromFileUseCase
) : UseCase<LoadDataResult, LoadDataFromFilesUseCase.Params>() {

    // Counts doc files loaded successfully during the current load call. It is reset to 0 at the
    // start of load and passed to the docs use case, so each doc file knows its position. Example:
    // after two good doc files it is 2, so the third is loaded with 2 and reported as 3.
    private var qtyLoadedDocs: Int = 0
    // Filled in by the handlers during one load call and assigned fresh at its start. Because it
    // is lateinit, reading it before load has assigned it throws. Both fields live on the
    // instance, so run calls on one instance must not overlap.
    private lateinit var result: LoadDataResult

    // An empty loadDataType list means a full load of every recognised file plus the settings
    // JSON. A non-empty list limits the selection to doc and CRPT key files. A null listener means
    // no progress or error callbacks, since every call on it is a safe call.
    class Params(val listener: LoadDataListener?, val loadDataType: List<LoadDataType>)

    // Returns Right with an empty LoadDataResult when the incoming folder cannot be listed;
    // otherwise returns whatever load returns.
    override suspend fun run(params: Params): Either<Failure, LoadDataResult> {
        //Сначала загружаем файлы в соответствии с выбранным типом менеджера загрузки,
        //а потом обязательно загрузим настройки
        if (params.loadDataType.isEmpty()) {
            // With an empty list, isFileForUpload keeps only files with the
            // IN_FILE_EXTENSION_WITHOUT_DOT, XLS_FILE_EXTENSION or XLSX_FILE_EXTENSION extension.
            val filenamesToUpload = getFilenamesToUpload(params.loadDataType)
            // Settings files are searched for in the other folder, not the incoming one, by a
            // case-sensitive match on the name. File.list returns null when the path cannot be
            // listed as a directory.
            val jsonFileNames: List<String>? = File(localStorageRepository.inOthersPath())
                .list()?.filter { item: String ->
                    item.contains("dmsettings.json")
                }?.toMutableList()
            // Appending after the sorted incoming files makes the settings files the last ones
            // processed. If the other folder cannot be listed, the load still goes ahead without
            // settings.
            if (filenamesToUpload != null && jsonFileNames != null) {
                filenamesToUpload.addAll(jsonFileNames)
            }
            // Only reached when the incoming folder could not be listed; in that case the settings
            // JSON is not loaded either.
            if (filenamesToUpload == null)
                return Either.Right(LoadDataResult())
            return load(params, filenamesToUpload)
        } else {
            // No settings JSON is added on a limited load, so only the files chosen by
            // isFileForUpload are processed.
            val filenamesToUpload = getFilenamesToUpload(params.loadDataType)
                ?: return Either.Right(LoadDataResult())
            return load(params, filenamesToUpload)
        }
    }

    // Lists the incoming folder, sorts the files by name so they load in a stable alphabetical
    // order, and keeps only the names accepted by isFileForUpload. Returns null, not an empty
    // list, when listFiles fails; an empty folder gives an empty list. The list is mutable so run
    // can append settings files to it.
    private fun getFilenamesToUpload(loadDataType: List<LoadDataType>): MutableList<String>? {
        return File(localStorageRepository.inPath()).listFiles()
            ?.sortedBy { file -> file.name }
            ?.filter { file -> isFileForUpload(file, loadDataType) }
            ?.map { file -> file.name }?.toMutableList()
    }

    // Because && binds tighter than ||, the result reads as (extension matches and list is empty)
    // or isDocs or isCrptKeys. With an empty list only the extension counts. With a non-empty list
    // the extension is never checked, and only DOCS and CRPT_KEY entries can select a file, so
    // other types in the list select nothing.
    private fun isFileForUpload(file: File, loadDataType: List<LoadDataType>): Boolean {
        // Only the text after the last dot is compared, and it is lowercased first.
        val isFileExtensionInFilename: Boolean = file.extension.lowercase() in arrayOf(
            Constants.IN_FILE_EXTENSION_WITHOUT_DOT, Constants.XLS_FILE_EXTENSION, Constants.XLSX_FILE_EXTENSION)
        // These are substring tests on the lowercased name, so for example "Docs_01" and
        // "my_doc_x" both count as doc files when DOCS is requested.
        val isDocs = loadDataType.contains(LoadDataType.DOCS)
                && file.name.lowercase().contains("doc")
        val isCrptKeys = loadDataType.contains(LoadDataType.CRPT_KEY)
                && file.name.lowercase().contains("crpt_key")
        // Worked case: with loadDataType = [DOCS], a name such as docs_1 passes through isDocs
        // whatever its extension. load then fails any extension it has no branch for, which moves
        // that file to the log folder.
        return isFileExtensionInFilename && loadDataType.isEmpty() || isDocs || isCrptKeys
    }

    // Processes files strictly in list order, one at a time. A false result from a handler is a
    // failure for that file only, while a thrown exception stops the loop and becomes Left. Files
    // handled before the exception are already deleted or moved, and the remaining files stay
    // where they are.
    private suspend fun load(
        params: Params, filenames: List<String>
    ): Either<Failure, LoadDataResult> {
        val listener = params.listener
        try {
            // Resetting here lets the same instance run again without carrying over flags or the
            // doc count from the previous run.
            result = LoadDataResult()
            qtyLoadedDocs = 0
            // Each file is logged before it is read, so the log shows which file was being
            // processed if the run stops.
            filenames.forEach { filename ->
                FtpLogUtils.writeLogInFile(
                    context,
                    localStorageRepository,
                    "Читаю файл $filename"
                )
                val filenameInLowerCase = filename.lowercase()
                // The load encoding is read from settings for every file, not once per run, and is
                // passed to each file use case.
                val encoding = settingsManager.exchange().accounting.encodingLoad
                // Dispatch uses the text after the last dot of the lowercased name. A name without
                // a dot yields the whole name, which is then compared against the extension
                // constants.
                val isSuccess = when (filenameInLowerCase.substringAfterLast('.')) {
                    Constants.IN_FILE_EXTENSION_WITHOUT_DOT -> {
                        loadDmFile(filenameInLowerCase, filename, encoding, listener)
                    }

                    Constants.XLS_FILE_EXTENSION, Constants.XLSX_FILE_EXTENSION -> {
                        loadXlsFile(filenameInLowerCase, filename, encoding, listener)
                    }

                    // Any .json file is routed here, but loadJsonFile rejects names that do not
                    // contain dmsettings.json.
                    Constants.JSON_FILE_EXTENSION -> {
                        loadJsonFile(filenameInLowerCase, listener)
                    }

                    else -> false
                }
                //Если файл загрузился удачно удаляем его, если нет - переносим в папку Log
                val sourceDir = if (params.loadDataType.isEmpty() && filename.contains("dmsettings.json"))
                    // This folder choice must match where run found the file: the settings JSON
                    // comes from the other folder only on a full load, and every other file comes
                    // from the incoming folder. With the wrong folder, copyTo would throw for a
                    // failed file and end the whole run.
                    localStorageRepository.inOthersPath() else localStorageRepository.inPath()
                val sourceFile = File("$sourceDir/$filename")
                // On success the file is deleted so the next run does not load it again.
                // startScanAsFile is still called on the path after the deletion.
                if (isSuccess) {
                    sourceFile.delete()
                    sourceFile.startScanAsFile(context)
                } else {
                    val targetFile = File("${localStorageRepository.logPath()}/$filename")
                    // overwrite=true replaces a file of the same name already in the log folder,
                    // so a file that fails in several runs keeps only its latest copy. The copy
                    // happens before the delete, and copyTo throws on error, so the source is
                    // removed only after a copy exists.
                    sourceFile.copyTo(targetFile, true)
                    sourceFile.delete()
                    sourceFile.startScanAsFile(context)
                    targetFile.startScanAsFile(context)
                }
            }
            return Either.Right(result)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            // Any other exception, including file errors from copyTo, ends the whole run with this
            // failure, and the partly filled result is discarded.
            return Either.Left(Failure.Exchange.LoadDataFromLocalStorage(e))
        }
    }

    // Accepts only the settings JSON, judged by its name. Any other JSON file returns false, so
    // load moves it to the log folder.
    private suspend fun loadJsonFile(
        filenameInLowerCase: String,
        listener: LoadDataListener?,
    ): Boolean {
        if (!filenameInLowerCase.contains("dmsettings.json"))
            return false

        listener?.onBookProgressChanged(Book.JsonSettings, 0)
        // The import reads from the other folder's path, not from this file. Its outcome is stored
        // in result.isSettingsWasLoaded, replacing any earlier value from this run.
        return importJsonSettings(listener).also { isLoadSuccess: Boolean ->
            result.isSettingsWasLoaded = isLoadSuccess
        }
    }

    // Maps a file name to one handler using substrings of the lowercased name. The first matching
    // branch wins, so branch order matters where keywords overlap, and an unknown name returns
    // false. Handlers receive the filename in its original case.
    private suspend fun loadDmFile(
        filenameInLowerCase: String,
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?,
    ): Boolean {
        return when {
            // Names containing "arts_doc" land here even though they contain "doc", because this
            // branch comes before the docs branch. Names containing "artsegais" are excluded so
            // they reach the next branch. Example: "arts_doc_5" goes to loadArts, and "artsegais"
            // goes to loadEgaisArts.
            filenameInLowerCase.contains("arts") && !filenameInLowerCase
                .contains("artsegais") || filenameInLowerCase.contains("arts_doc") ->
                loadArts(filename, encoding, listener)

            filenameInLowerCase.contains("artsegais") ->
                loadEgaisArts(filename, encoding, listener)

            // Must come before the "templates" branch, because every name containing "bctemplates"
            // also contains "templates".
            filenameInLowerCase.contains("bctemplates") ->
                loadBarcodeTemplates(filename, encoding, listener)

            filenameInLowerCase.contains("templates") ->
                loadTemplates(filename, encoding, listener)

            // Every remaining name containing "doc" goes to docs, even if it also holds a later
            // keyword. For example, "clients_doc" loads as docs, not clients. Only arts_doc and
            // barcodes_doc are excluded.
            filenameInLowerCase.contains("doc") && !filenameInLowerCase.contains("arts_doc")
                    && !filenameInLowerCase.contains("barcodes_doc") -> {
                // The current count is passed twice: once for the progress figure and once inside
                // the docs use case params. Only successful files advance the count, so a failed
                // doc file does not use up a position.
                val isLoadSuccess = loadDocs(qtyLoadedDocs, filename, encoding, listener, qtyLoadedDocs)
                if (isLoadSuccess) {
                    result.isDocsWasLoaded = true
                    qtyLoadedDocs++
                }
                isLoadSuccess
            }

            filenameInLowerCase.contains("clients") ->
                loadClients(filename, encoding, listener)

            filenameInLowerCase.contains("warehouses") ->
                loadWarehouses(filename, encoding, listener)

            // Names containing "barcodes_doc" reach this branch because the docs branch excludes
            // them.
            filenameInLowerCase.contains("barcodes") || filenameInLowerCase.contains("barcodes_doc") ->
                loadBarcodes(filename, encoding, listener)

            filenameInLowerCase.contains("cells") ->
                loadCells(filename, encoding, listener)

            filenameInLowerCase.contains("units") ->
                loadUnits(filename, encoding, listener)

            filenameInLowerCase.contains("users") -> {
                val usersLoadingResult = loadUsers(filename, encoding, listener)
                // Overwritten for each users file, so with two users files the flag reflects only
                // the last one. Example: a first file loading 3 users followed by a second loading
                // 0 leaves it false.
                result.isUsersWasLoaded = usersLoadingResult.isSomeUsersLoaded
                usersLoadingResult.isLoadSuccess
            }

            // Must come before the "marks" branch, because "marksegais" contains "marks".
            filenameInLowerCase.contains("marksegais") ->
                loadMarkEgais(filename, encoding, listener)

            // Names containing "printmarks" are excluded here so they fall through to the
            // printmarks branch further down.
            filenameInLowerCase.contains("marks") && !filenameInLowerCase
                .contains("printmarks") ->
                loadMarks(filename, encoding, listener)

            filenameInLowerCase.contains("userbooks") -> {
                // Without the forms licence the file is not loaded and returns false. It is then
                // moved to the log folder without any error being sent to the listener.
                if (licenseProvider.isAllowWorkWithForms())
                    loadForms(filename, encoding, listener)
                else false
            }

            filenameInLowerCase.contains("bookelements") -> {
                // Uses the same licence gate as userbooks, with the same silent move to the log
                // folder when the licence is missing.
                if (licenseProvider.isAllowWorkWithForms())
                    loadFormContent(filename, encoding, listener)
                else false
            }

            filenameInLowerCase.contains("steplinks") -> {
                // Uses the same licence gate again: step links load only when forms are allowed.
                if (licenseProvider.isAllowWorkWithForms())
                    loadDocFormsValues(filename, encoding, listener)
                else false
            }

            filenameInLowerCase.contains("printmarks") ->
                loadPrintMarks(filename, encoding, listener)

            filenameInLowerCase.contains("sn_types") ->
                loadSnTypes(filename, encoding, listener)

            filenameInLowerCase.contains("crpt_key") ->
                loadCrptKeys(filename, encoding, listener)

            else -> false
        }
    }

    // Excel files are only handled when the name contains "_arts", for example "shop_arts.xlsx".
    // Any other Excel file returns false.
    private suspend fun loadXlsFile(
        filenameInLowerCase: String,
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?,
    ): Boolean {
        return when {
            filenameInLowerCase.contains("_arts") ->
                loadArtsFromExcel(filename, encoding, listener)

            else -> false
        }
    }

    // Unlike the other handlers, a Right result always counts as success. Its value is converted
    // with toInt and reported as the final progress for Arts.
    private suspend fun loadArtsFromExcel(
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?
    ): Boolean {
        listener?.onBookProgressChanged(Book.Arts, 0)
        val result = loadArtsAndBarcodesFromXlsFileUseCase.run(
            LoadArtsAndBarcodesFromXlsFileUseCase
                .Params(filename, encoding, listener)
        )
        // apply runs its block for the side effect and returns its receiver, so each branch yields
        // the Boolean after notifying the listener.
        return when (result) {
            is Either.Left ->
                false.apply { handleLoadError(Book.Arts, result.a, listener) }
            is Either.Right ->
                true.apply { listener?.onBookProgressChanged(Book.Arts, result.b.toInt()) }
        }
    }

    // All single-book handlers follow the same steps. They report progress 0 and run the file use
    // case. On Left they report the failure and return false; on Right they return its isSuccess
    // flag and report qtyLoaded. The handlers below differ only in their use case and Book.
    private suspend fun loadArts(
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?
    ):
        Boolean {
        listener?.onBookProgressChanged(Book.Arts, 0)
        val result = loadArtsFromFileUseCase
            .run(LoadArtsFromFileUseCase.Params(filename, encoding, listener))
        return when (result) {
            is Either.Left ->
                false.apply { handleLoadError(Book.Arts, result.a, listener) }
            is Either.Right ->
                result.b.isSuccess.apply {
                    // Progress is reported on Right even when isSuccess is false, so the listener
                    // sees a count for a file that load then moves to the log folder.
                    listener?.onBookProgressChanged(Book.Arts, result.b.qtyLoaded)
                }
        }
    }

    private suspend fun loadEgaisArts(
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?
    ):
        Boolean {
        listener?.onBookProgressChanged(Book.ArtsEgais, 0)
        val result = loadEgaisArtsFromFileUseCase
            .run(LoadEgaisArtsFromFileUseCase.Params(filename, encoding, listener))
        return when (result) {
            is Either.Left ->
                false.apply { handleLoadError(Book.ArtsEgais, result.a, listener) }
            is Either.Right ->
                result.b.isSuccess.apply {
                    listener?.onBookProgressChanged(Book.ArtsEgais, result.b.qtyLoaded)
                }
        }
    }

    private suspend fun loadPrintMarks(
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?
    ):
        Boolean {
        listener?.onBookProgressChanged(Book.PrintMarks, 0)
        val result = loadPrintMarksFromFileUseCase
            .run(LoadPrintMarksFromFileUseCase.Params(filename, encoding, listener))
        return when (result) {
            is Either.Left ->
                false.apply { handleLoadError(Book.PrintMarks, result.a, listener) }
            is Either.Right ->
                result.b.isSuccess.apply {
                    listener?.onBookProgressChanged(Book.PrintMarks, result.b.qtyLoaded)
                }
        }
    }

    private suspend fun loadDocFormsValues(
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?
    ):
        Boolean {
        listener?.onBookProgressChanged(Book.DocForms, 0)
        val result = loadDocFormsFromFileUseCase
            .run(LoadDocFormsFromFileUseCase.Params(filename, encoding, listener))
        return when (result) {
            is Either.Left ->
                false.apply { handleLoadError(Book.DocForms, result.a, listener) }
            is Either.Right ->
                result.b.isSuccess.apply {
                    listener?.onBookProgressChanged(Book.DocForms, result.b.qtyLoaded)
                }
        }
    }

    private suspend fun loadFormContent(
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?
    ):
        Boolean {
        listener?.onBookProgressChanged(Book.FormsContent, 0)
        val result = loadFormContentFromFileUseCase
            .run(LoadFormContentFromFileUseCase.Params(filename, encoding, listener))
        return when (result) {
            is Either.Left ->
                false.apply { handleLoadError(Book.FormsContent, result.a, listener) }
            is Either.Right ->
                result.b.isSuccess.apply {
                    listener?.onBookProgressChanged(Book.FormsContent, result.b.qtyLoaded)
                }
        }
    }

    private suspend fun loadForms(
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?
    ):
        Boolean {
        listener?.onBookProgressChanged(Book.Forms, 0)
        val result = loadFormsFromFileUseCase
            .run(LoadFormsFromFileUseCase.Params(filename, encoding, listener))
        return when (result) {
            is Either.Left ->
                false.apply { handleLoadError(Book.Forms, result.a, listener) }
            is Either.Right ->
                result.b.isSuccess.apply {
                    listener?.onBookProgressChanged(Book.Forms, result.b.qtyLoaded)
                }
        }
    }

    private suspend fun loadMarks(
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?
    ):
        Boolean {
        listener?.onBookProgressChanged(Book.ArtMarks, 0)
        val result = loadArtMarksFromFileUseCase
            .run(LoadArtMarksFromFileUseCase.Params(filename, encoding, listener))
        return when (result) {
            is Either.Left ->
                false.apply { handleLoadError(Book.ArtMarks, result.a, listener) }
            is Either.Right ->
                result.b.isSuccess.apply {
                    listener?.onBookProgressChanged(Book.ArtMarks, result.b.qtyLoaded)
                }
        }
    }

    // Returns two flags instead of one Boolean. The first says whether the file loaded, which
    // decides between deleting and moving it. The second says whether any user record was loaded,
    // which feeds result.isUsersWasLoaded.
    private suspend fun loadUsers(
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?
    ): LoadUsersResult {
        listener?.onBookProgressChanged(Book.Users, 0)
        val result = loadUsersFromFileUseCase
            .run(LoadUsersFromFileUseCase.Params(filename, encoding, listener))
        return when (result) {
            is Either.Left ->
                LoadUsersResult(false).apply {
                    handleLoadError(Book.Users, result.a, listener)
                }
            is Either.Right -> {
                // A Right with isSuccess true but qtyLoaded 0 gives (true, false): the file is
                // deleted, but no users count as loaded.
                LoadUsersResult(result.b.isSuccess,
                    result.b.qtyLoaded != 0).apply {
                        listener?.onBookProgressChanged(Book.Users, result.b.qtyLoaded)
                }
            }
        }
    }

    private suspend fun loadMarkEgais(
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?
    ):
        Boolean {
        listener?.onBookProgressChanged(Book.EgaisMarks, 0)
        val result = loadEgaisMarksFromFileUseCase
            .run(LoadEgaisMarksFromFileUseCase.Params(filename, encoding, listener))
        return when (result) {
            is Either.Left ->
                false.apply { handleLoadError(Book.EgaisMarks, result.a, listener) }
            is Either.Right ->
                result.b.isSuccess.apply {
                    listener?.onBookProgressChanged(Book.EgaisMarks, result.b.qtyLoaded)
                }
        }
    }

    private suspend fun loadUnits(
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?
    ): Boolean {
        listener?.onBookProgressChanged(Book.Units, 0)
        val result = loadUnitsFromFileUseCase
            .run(LoadUnitsFromFileUseCase.Params(filename, encoding, listener))
        return when (result) {
            is Either.Left ->
                false.apply { handleLoadError(Book.Units, result.a, listener) }
            is Either.Right ->
                result.b.isSuccess.apply {
                    listener?.onBookProgressChanged(Book.Units, result.b.qtyLoaded)
                }
        }
    }

    private suspend fun loadCells(
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?
    ): Boolean {
        listener?.onBookProgressChanged(Book.Cells, 0)
        val result = loadCellsFromFileUseCase
            .run(LoadCellsFromFileUseCase.Params(filename, encoding, listener))
        return when (result) {
            is Either.Left ->
                false.apply { handleLoadError(Book.Cells, result.a, listener) }
            is Either.Right ->
                result.b.isSuccess.apply {
                    listener?.onBookProgressChanged(Book.Cells, result.b.qtyLoaded)
                }
        }
    }

    private suspend fun loadBarcodes(
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?
    ): Boolean {
        listener?.onBookProgressChanged(Book.Barcodes, 0)
        val result = loadBarcodesFromFileUseCase
            .run(LoadBarcodesFromFileUseCase.Params(filename, encoding, listener))
        return when (result) {
            is Either.Left ->
                false.apply { handleLoadError(Book.Barcodes, result.a, listener) }
            is Either.Right ->
                result.b.isSuccess.apply {
                    listener?.onBookProgressChanged(Book.Barcodes, result.b.qtyLoaded)
                }
        }
    }

    private suspend fun loadWarehouses(
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?
    ): Boolean {
        listener?.onBookProgressChanged(Book.Warehouses, 0)
        val result = loadWarehousesFromFileUseCase
            .run(LoadWarehousesFromFileUseCase.Params(filename, encoding, listener))
        return when (result) {
            is Either.Left ->
                false.apply { handleLoadError(Book.Warehouses, result.a, listener) }
            is Either.Right ->
                result.b.isSuccess.apply {
                    listener?.onBookProgressChanged(Book.Warehouses, result.b.qtyLoaded)
                }
        }
    }

    private suspend fun loadClients(
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?
    ): Boolean {
        listener?.onBookProgressChanged(Book.Clients, 0)
        val result = loadClientsFromFileUseCase
            .run(LoadClientsFromFileUseCase.Params(filename, encoding, listener))
        return when (result) {
            is Either.Left ->
                false.apply { handleLoadError(Book.Clients, result.a, listener) }
            is Either.Right ->
                result.b.isSuccess.apply {
                    listener?.onBookProgressChanged(Book.Clients, result.b.qtyLoaded)
                }
        }
    }

    // Unlike the other handlers, this sends no initial progress of 0. On Right it reports under
    // Book.Docs.Saving the value docsLoaded + 1, which counts doc files rather than records, and
    // it does so even when isSuccess is false.
    private suspend fun loadDocs(
        docsLoaded: Int,
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?,
        qtyLoadedDocs: Int
    ):
            Boolean {

        val result = loadDocsFromFileUseCase
            .run(
                LoadDocsFromFileUseCase.Params(
                    filename,
                    encoding,
                    listener,
                    qtyLoadedDocs
                )
            )
        return when (result) {
            is Either.Left -> {
                handleLoadError(Book.Docs.Loading, result.a, listener)
                false
            }
            is Either.Right -> {
                // A licence-rejected task is reported as an error under Book.Docs.Loading but does
                // not fail the file on its own; the return value still comes from isSuccess.
                if (result.b.hasLicenseTaskError) {
                    listener?.onBookLoadError(Book.Docs.Loading,
                        Failure.MainFailure.Dictionary.DocTaskErrorLicenseRejected)
                }
                return result.b.isSuccess.apply {
                    listener?.onBookProgressChanged(Book.Docs.Saving, docsLoaded + 1)
                }
            }
        }
    }

    private suspend fun loadTemplates(
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?
    ): Boolean {
        listener?.onBookProgressChanged(Book.Templates, 0)
        val result = loadTemplatesFromFileUseCase
            .run(LoadTemplatesFromFileUseCase.Params(filename, encoding, listener))
        return when (result) {
            is Either.Left ->
                false.apply { handleLoadError(Book.Templates, result.a, listener) }
            is Either.Right ->
                result.b.isSuccess.apply {
                    listener?.onBookProgressChanged(Book.Templates, result.b.qtyLoaded)
                }
        }
    }

    private suspend fun loadBarcodeTemplates(
        filename: String,
        encoding: Encoding,
        listener: LoadDataListener?
    ): Boolean {
        listener?.onBookProgressChanged(Book.BarcodeTemplates, 0)
        val result = loadBarcodeTemplatesFromFileUseCase
            .run(LoadBarcodeTemplatesFromFileUseCase.Params(filename, encoding, listener))
        return when (result) {
            is Either.Left ->
                false.apply { handleLoadError(Book.BarcodeTemplates, result.a, listener) }
            is Either.Right ->
                result.b.isSuccess.apply {
                    listener?.onBookProgressChanged(Book.BarcodeTemplates, result.b.qtyLoaded)
                }
        }
    }

    private suspend fun loadSnTypes(filename: String, encoding: Encoding, listener: LoadDataListener?): Boolean {
        listener?.onBookProgressChanged(Book.SnTypes, 0)
        val result = loadSnTypesFromFileUseCase
            .run(LoadSnTypesFromFileUseCase.Params(filename, encoding, listener))
        return when (result) {
            is Either.Left ->
                false.apply { handleLoadError(Book.SnTypes, result.a, listener) }
            is Either.Right ->
                result.b.isSuccess.apply {
                    listener?.onBookProgressChanged(Book.SnTypes, result.b.qtyLoaded)
                }
        }
    }

    private suspend fun loadCrptKeys(filename: String, encoding: Encoding, listener: LoadDataListener?): Boolean {
        listener?.onBookProgressChanged(Book.CrptKeys, 0)
        val result = loadCrptKeyFromFileUseCase
            .run(LoadCrptKeyFromFileUseCase.Params(filename, encoding, listener))
        return when (result) {
            is Either.Left ->
                false.apply { handleLoadError(Book.CrptKeys, result.a, listener) }
            is Either.Right ->
                result.b.isSuccess.apply {
                    listener?.onBookProgressChanged(Book.CrptKeys, result.b.qtyLoaded)
                }
        }
    }

    // Passes the folder path, not a file name, to the settings import. A Left reports the failure
    // under Book.JsonSettings, and a Right sends onBookLoaded instead of a progress count.
    private suspend fun importJsonSettings(listener: LoadDataListener?): Boolean {
        val result = importSettingsFromJsonUseCase.run(
            ImportSettingsFromJsonUseCase
                .Params(localStorageRepository.inOthersPath()))
        return when (result) {
            is Either.Left ->
                false.apply { handleLoadError(Book.JsonSettings, result.a, listener) }
            is Either.Right ->
                true.apply { listener?.onBookLoaded(Book.JsonSettings) }
        }
    }

    // Handlers report failures only through this method. With a null listener the failure is
    // dropped, and only the false return value remains.
    private fun handleLoadError(element: Book, failure: Failure, listener: LoadDataListener?) {
        listener?.onBookLoadError(element, failure)
    }

    // isSomeUsersLoaded defaults to false, so the failure path only needs to supply the first
    // flag.
    private data class LoadUsersResult(
        val isLoadSuccess: Boolean, val isSomeUsersLoaded: Boolean = false
    )
}
