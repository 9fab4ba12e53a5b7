/*
 * Pulls reference books such as articles, users, cells, forms and photos from a remote exchange
 * service and stores each one locally through its matching save use case, reporting progress and
 * per-book errors to a LoadDataListener. The run method first asks the server which books changed,
 * getting an IsNewData set of flags. If the server asks for it, the FTP load runs next, and then
 * loadData walks the flagged books in a fixed order. Each book goes through orBookError, so an
 * exception in one book is reported for that book and the later books still load. Most load
 * methods share one pattern: report 0, fetch through remoteExchangeProvider.service, save with the
 * book's needClear flag, then report the count or call handleLoadError. The only state shared
 * between methods is loadedArtImagesCount, which run resets at its start.
 */
package com.galnodex.datamobilex.domain.interactors.load

import com.galnodex.datamobilex.common.enums.LoadDataType
import com.galnodex.datamobilex.common.obj.IsNewData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtMarksFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtsByPartsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.egais.SaveEgaisArtsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.SaveArtPhotosByPartsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.SaveArtPhotosFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.SavePreviewArtPhotosFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.barcode.egaismarks.SaveEgaisMarksFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.barcode.templates.SaveBarcodeTemplatesFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.cell.SaveCellsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.clients.SaveClientsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.SaveDocFormsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.SaveFormContentsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.SaveFormsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.role.SaveRolesFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.sn.SaveSnTypesFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.template.SaveTemplatesFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.unit.SaveUnitsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.user.SaveUsersFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.warehouse.SaveWarehousesFromRemoteUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.yield
import com.galnodex.datamobilex.common.enums.AttributeSource
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener.Book
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.remote.data.response.data.rest.AdditionalPriceNamesExchangeEntity
import com.galnodex.datamobilex.domain.entities.ArtAttributesNameEntity
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.functional.Either.Left
import com.galnodex.datamobilex.core.functional.Either.Right


/**
 * Coordinates one remote load per run call. Each Save*FromRemoteUseCase handles one book and
 * receives that book's needClear flag from IsNewData. The settings, license and barcode template
 * managers decide which optional steps run. The use case returns Left only when the changed-data
 * check fails. Once that check succeeds it returns Right with a LoadDataResult, and each book's
 * failures reach the caller only through the listener.
 */
class LoadDataFromRemoteUseCase(
    private val resourcesProvider: ResourcesProvider,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val loadDataFromFtpUseCase: LoadDataFromFtpUseCase,
    private val artsRepository: ArtsRepository,
    private val settingsManager: SettingsManager,
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val licenseProvider: LicenseProvider,
    private val saveRolesFromRemoteUseCase: SaveRolesFromRemoteUseCase,
    private val saveDocFormsFromRemoteUseCase: SaveDocFormsFromRemoteUseCase,
    private val saveFormsFromRemoteUseCase: SaveFormsFromRemoteUseCase,
    private val saveFormContentsFromRemoteUseCase: SaveFormContentsFromRemoteUseCase,
    private val saveUsersFromRemoteUseCase: SaveUsersFromRemoteUseCase,
    private val saveArtMarksFromRemoteUseCase: SaveArtMarksFromRemoteUseCase,
    private val saveBarcodeTemplatesFromRemoteUseCase: SaveBarcodeTemplatesFromRemoteUseCase,
    private val saveArtsByPartsFromRemoteUseCase: SaveArtsByPartsFromRemoteUseCase,
    private val saveArtsFromRemoteUseCase: SaveArtsFromRemoteUseCase,
    private val saveEgaisArtsFromRemoteUseCase: SaveEgaisArtsFromRemoteUseCase,
    private val saveEgaisMarksFromRemoteUseCase: SaveEgaisMarksFromRemoteUseCase,
    private val savePreviewArtPhotosFromRemoteUseCase: SavePreviewArtPhotosFromRemoteUseCase,
    private val saveArtPhotosByPartsFromRemoteUseCase: SaveArtPhotosByPartsFromRemoteUseCase,
    private val saveArtPhotosFromRemoteUseCase: SaveArtPhotosFromRemoteUseCase,
    private val saveSnTypesFromRemoteUseCase: SaveSnTypesFromRemoteUseCase,
    private val saveTemplatesFromRemoteUseCase: SaveTemplatesFromRemoteUseCase,
    private val saveCellsFromRemoteUseCase: SaveCellsFromRemoteUseCase,
    private val saveClientsFromRemoteUseCase: SaveClientsFromRemoteUseCase,
    private val saveWarehousesFromRemoteUseCase: SaveWarehousesFromRemoteUseCase,
    private val saveUnitsFromRemoteUseCase: SaveUnitsFromRemoteUseCase,
) : UseCase<LoadDataResult, LoadDataFromRemoteUseCase.Params>() {

    // Typed parameters for data loading.
    class Params(
        val listener: LoadDataListener,
        val loadDataType: List<LoadDataType>,
    )


    /**
     * Running total of saved preview images across all parts; the progress for ArtsPreviewImages
     * reports this total, not the count of one part.
     * Running total across all parts, so batch progress reports images saved so far rather than
     * the size of the last part.
     */
    private var loadedArtImagesCount: Int = 0

    // Returns Left when the IsNewData request fails or when its embedded result is a Left. In
    // every other case it returns Right with what loadData produced. The optional FTP step always
    // runs before the remote books are touched.
    override suspend fun run(params: Params): Either<Failure, LoadDataResult> {

        // Clears the photo counter left over from an earlier run on this instance, so a new run's
        // preview progress starts from zero.
        loadedArtImagesCount = 0

        // The device id and user name identify the caller to every remote request in this run;
        // loadData reads them again for the per-book calls.
        val deviceId = settingsManager.app().deviceId
        val userName = settingsManager.session().userName

        // Load data from remote web service.
        params.listener.onStatusChanged(LoadDataListener.Event.Loading)
        // The response is a nested Either: the outer one carries transport failures and the inner
        // one (either) carries the server's own answer. Both layers must be Right before any book
        // is loaded.
        val isNewDataResult = remoteExchangeProvider.service.isNewData(deviceId, userName)
        when (isNewDataResult) {
            is Either.Left -> return Either.Left(isNewDataResult.a)
            is Either.Right -> isNewDataResult.b.either.let {
                // Unwraps the inner result and casts its value to IsNewData; a Left here returns
                // its failure unchanged.
                when (it) {
                    is Either.Left -> return Either.Left(it.a)
                    is Either.Right -> it.b as IsNewData
                }
            }
        }.let { isNewData ->

            if (isNewData.needCheckFTP) {
                // Runs to completion before loadData starts, so books loaded from FTP land locally
                // before the remote books are saved.
                loadFromFtp(params)
            }

            // Wraps the result in Right unconditionally; errors from individual books have already
            // gone to the listener by this point.
            return loadData(params, isNewData).toRight()
        }
    }

    // Delegates to the FTP use case with this run's listener and requested load types. Whatever
    // that call returns is not checked here, and the remote load continues regardless.
    private suspend fun loadFromFtp(params: Params) {
        loadDataFromFtpUseCase.run(LoadDataFromFtpUseCase.Params(true, params.listener, params.loadDataType))
    }




    // Loads each book whose flag is set in data, one after another in this fixed order, and
    // returns which of them affect the caller. Only the users step writes into result; the other
    // steps report through the listener alone.
    private suspend fun loadData(params: Params, data: IsNewData): LoadDataResult {
        val result = LoadDataResult()
        val listener = params.listener
        val deviceId = settingsManager.app().deviceId
        val userName = settingsManager.session().userName

        // Articles load first and without a yield in front, because the changed-data request has
        // just completed.
        if (data.hasNewArts) orBookError(Book.Arts, listener) { loadArts(data, deviceId, userName, listener) }

        if (data.hasNewEgaisArts) {
            // Each later book is preceded by yield(), which gives a cancelled coroutine a point to
            // stop between books instead of only inside a save.
            yield()
            orBookError(Book.ArtsEgais, listener) { loadEgaisArts(data, deviceId, userName, listener) }
        }

        if (data.hasNewEgaisMarks) {
            yield()
            orBookError(Book.EgaisMarks, listener) { loadEgaisMarks(data, deviceId, userName, listener) }
        }

        if (data.hasNewArtMarks) {
            yield()
            orBookError(Book.ArtMarks, listener) { loadArtMarks(data, deviceId, userName, listener) }
        }

        if (data.hasNewUsers) {
            yield()
            // orBookError returns null when loadUsers throws, and the elvis turns that into false,
            // so a crashed users load counts as no users loaded.
            result.isUsersWasLoaded = orBookError(Book.Users, listener) { loadUsers(data, deviceId, userName, listener) }?.isSomeUsersLoaded ?: false
        }

        if (data.hasNewClients) {
            yield()
            orBookError(Book.Clients, listener) { loadClients(data, deviceId, userName, listener) }
        }

        if (data.hasNewCells) {
            yield()
            orBookError(Book.Cells, listener) { loadCells(data, deviceId, userName, listener) }
        }

        if (data.hasNewTemplates) {
            yield()
            orBookError(Book.Templates, listener) { loadTemplates(data, deviceId, userName, listener) }
        }

        if (data.hasNewUnits) {
            yield()
            orBookError(Book.Units, listener) { loadUnits(data, deviceId, userName, listener) }
        }

        if (data.hasNewWarehouses) {
            yield()
            orBookError(Book.Warehouses, listener) { loadWarehouses(data, deviceId, userName, listener) }
        }

        // Document forms load only when the license allows working with forms, even if the server
        // reports new data for them.
        if (licenseProvider.isAllowWorkWithForms() && data.hasNewDocForms) {
            yield()
            orBookError(Book.DocForms, listener) { loadDocForms(data, deviceId, userName, listener) }
        }

        if (data.hasNewBarcodeTemplates) {
            yield()
            orBookError(Book.BarcodeTemplates, listener) { loadBarcodeTemplates(data, deviceId, userName, listener) }
        }

        if (data.hasNewSNTypes) {
            yield()
            orBookError(Book.SnTypes, listener) { loadSnTypes(data, deviceId, userName, listener) }
        }
        // Holds the defaults of LoadDataResult for every book except users, whose flag was set
        // above.
        return result
    }


    // Loads articles page by page when batch loading is enabled, otherwise in a single request.
    private suspend fun loadArts(
        data: IsNewData,
        sn: String,
        userName: String,
        listener: LoadDataListener
    ) {
        // Resets the Arts progress before any request, so the listener shows 0 while the first
        // page or the full list downloads.
        listener.onBookProgressChanged(LoadDataListener.Book.Arts, 0)

        // In batch mode the articles arrive as numbered pages until the server marks one as
        // finished. Otherwise one request returns the whole list.
        if (settingsManager.general().useBatchLoadingMode) {
            // Pages are numbered from 1, and pageNumber is passed to both the request and the save
            // so the save can tell which page it holds.
            var pageNumber = 1
            var totalLoaded = 0
            do {
                // A request or save failure breaks out of the loop, and the additional art data is
                // then skipped for this run.
                val remoteResult = remoteExchangeProvider.service.getArtsByParts(
                    sn,
                    userName,
                    pageNumber
                )
                when (remoteResult) {
                    is Either.Left -> {
                        // Prints the stack trace of the transport exception, when there is one,
                        // before the failure goes to the listener.
                        remoteResult.a.exception?.printStackTrace()
                        handleLoadError(LoadDataListener.Book.Arts, remoteResult.a, listener)
                        break
                    }
                    is Either.Right -> {
                        val remoteResponse = remoteResult.b
                        val pagedData = remoteResponse.obj
                        // needClearArts is passed with every page together with the page number;
                        // what the save does with the pair is up to
                        // SaveArtsByPartsFromRemoteUseCase.
                        val saveResult = saveArtsByPartsFromRemoteUseCase.run(
                            SaveArtsByPartsFromRemoteUseCase.Params(
                                pagedData.data,
                                data.needClearArts,
                                pageNumber,
                                licenseProvider.isAllowsMultiBarcode()
                            )
                        )

                        when (saveResult) {
                            is Either.Left -> {
                                // Closes the response before reporting the error, so the page's
                                // resources are released on both the failure and the success
                                // branch.
                                remoteResponse.close()
                                handleLoadError(LoadDataListener.Book.Arts, saveResult.a, listener)
                                break
                            }
                            is Either.Right -> {
                                // Adds this page's saved count to the total, so progress grows
                                // across pages. For example, pages saving 500, 500 and 120 rows
                                // report 500, 1000 and then 1120.
                                totalLoaded += saveResult.b.toInt()
                                remoteResponse.close()
                                listener.onBookProgressChanged(LoadDataListener.Book.Arts, totalLoaded)
                                yield()
                            }
                        }

                        // Checked only after a successful save, because a save failure has already
                        // left the loop. The last page therefore triggers the additional art data
                        // exactly once.
                        if (pagedData.isFinished) {
                            checkLoadAdditionalArtData(sn, userName, listener)
                            break
                        }
                        pageNumber++
                    }
                }
            } while (true)
        } else {
            // In non-batch mode the whole article list arrives in one response and is saved in one
            // call.
            val remoteResult = remoteExchangeProvider.service.getArts(
                sn,
                userName
            )

            when (remoteResult) {
                is Either.Left -> {
                    handleLoadError(LoadDataListener.Book.Arts, remoteResult.a, listener)
                    return
                }
                is Either.Right -> {
                    val remoteData = remoteResult.b
                    // Here the listener goes to the save use case as well, so progress may also be
                    // reported from inside the save.
                    val saveResult = saveArtsFromRemoteUseCase.run(
                        SaveArtsFromRemoteUseCase.Params(
                            remoteData,
                            data.needClearArts,
                            licenseProvider.isAllowsMultiBarcode(),
                            listener
                        )
                    )

                    when (saveResult) {
                        is Either.Left -> {
                            handleLoadError(LoadDataListener.Book.Arts, saveResult.a, listener)
                            return
                        }
                        is Either.Right -> {
                            listener.onBookProgressChanged(LoadDataListener.Book.Arts, saveResult.b.toInt())
                            yield()
                        }
                    }
                }
            }

            // Reached only after a successful save, because both failure branches return first.
            checkLoadAdditionalArtData(sn, userName, listener)
        }
    }


    // Runs after the articles are saved. When attributes come from the server, it loads the
    // attribute names and the additional price names into settings. Then, if the license allows
    // images and photos load together with articles, it loads preview photos and full photos. Each
    // attribute step goes through orBookError, so an exception there does not stop the photo
    // steps.
    private suspend fun checkLoadAdditionalArtData(sn: String, userName: String, listener: LoadDataListener) {
        val artsAttrs = settingsManager.artAttrs()
        // With any other attribute source the server's attribute and price names are not requested
        // at all, and the settings keep their current names.
        if (artsAttrs.attrSource == AttributeSource.SERVER) {
            // Загружаем данные наименовании артикулов справочника
            orBookError(Book.ArtsAttrs, listener) { loadArtAttributesName(sn, userName, listener) }
            yield()

            // Загружаем наименования доп. цен номенклатур
            orBookError(Book.ArtsAdditionalPriceNames, listener) { loadArtAdditionalPriceNames(sn, userName, listener) }
        }

        // Загрузка фотографий номенклатур, если разрешена их обработка и задана соответствующая настройка
        if (!licenseProvider.isAllowWorkWithImages()) return
        // The image license check above returns early. Past it, only the WITH_ARTS setting lets
        // photos load during the article load.
        val generalSettings = settingsManager.general()
        if (generalSettings.typeLoadPhoto == TypeLoadPhoto.WITH_ARTS) {
            yield()
            // Preview photos load before the full photos. Both report through the shared
            // loadedArtImagesCount, which loadArtsPhotos resets when it runs in batch mode.
            loadArtsPreviewPhotos(sn, userName, listener)

            yield()
            loadArtsPhotos(sn, userName, listener)
        }

    }

    // Fetches the EGAIS article list and saves it. A fetch failure is turned into a Left of the
    // same type as a save failure, so one check below handles both.
    private suspend fun loadEgaisArts(
        data: IsNewData,
        sn: String,
        userName: String,
        listener: LoadDataListener,
    ) {
        listener.onBookProgressChanged(LoadDataListener.Book.ArtsEgais, 0)

        val response = remoteExchangeProvider.service.getEgaisArts(sn, userName)
        // For example, a network failure becomes Left(failure) without calling the save, and a
        // successful save becomes Right(count).
        val saveResult: Either<Failure, Int> = when (response) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> saveEgaisArtsFromRemoteUseCase.run(
                SaveEgaisArtsFromRemoteUseCase.Params(
                    response.b,
                    data.needClearEgaisArts,
                    listener
                )
            )
        }
        if (saveResult is Either.Left) {
            handleLoadError(LoadDataListener.Book.ArtsEgais, saveResult.a, listener)
        }
        if (saveResult is Either.Right) {
            // Reports the count returned by the save use case, which can differ from the size of
            // the downloaded list.
            listener.onBookProgressChanged(LoadDataListener.Book.ArtsEgais, saveResult.b)
        }
    }

    // Same fetch-then-save flow as EGAIS articles. Note that this save's Params take the clear
    // flag first and the data second.
    private suspend fun loadArtMarks(
        data: IsNewData,
        sn: String,
        userName: String,
        listener: LoadDataListener,
    ) {
        listener.onBookProgressChanged(LoadDataListener.Book.ArtMarks, 0)

        // A failure here skips the save and goes to the same error report as a save failure.
        val response = remoteExchangeProvider.service.getArtMarks(sn, userName)
        val saveResult: Either<Failure, Int> = when (response) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> saveArtMarksFromRemoteUseCase.run(
                SaveArtMarksFromRemoteUseCase.Params(
                    data.needClearArtMarks,
                    response.b,
                    listener
                )
            )
        }
        if (saveResult is Either.Left) {
            handleLoadError(LoadDataListener.Book.ArtMarks, saveResult.a, listener)
        }
        if (saveResult is Either.Right) {
            listener.onBookProgressChanged(LoadDataListener.Book.ArtMarks, saveResult.b)
        }
    }



    // Fetches EGAIS marks and saves them with needClearEgaisMarks; fetch and save failures are
    // merged into one Left before a single error report.
    private suspend fun loadEgaisMarks(
        data: IsNewData,
        sn: String,
        userName: String,
        listener: LoadDataListener
    ) {
        listener.onBookProgressChanged(Book.EgaisMarks, 0)

        // The response is bound inside the when, so it is only visible to the two branches that
        // use it.
        val saveResult: Either<Failure, Int> = when (val response = remoteExchangeProvider.service.getEgaisMarks(sn, userName)) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> saveEgaisMarksFromRemoteUseCase.run(
                SaveEgaisMarksFromRemoteUseCase.Params(
                    response.b,
                    data.needClearEgaisMarks,
                    listener
                )
            )
        }
        if (saveResult is Either.Left) {
            handleLoadError(Book.EgaisMarks, saveResult.a, listener)
        }
        if (saveResult is Either.Right) {
            listener.onBookProgressChanged(Book.EgaisMarks, saveResult.b)
        }
    }

    // Loads users and then roles. The returned LoadUsersResult tells loadData whether at least one
    // user was saved. A failed fetch or save returns isLoadSuccess = false and skips the roles.
    private suspend fun loadUsers(
        data: IsNewData,
        sn: String,
        userName: String,
        listener: LoadDataListener
    ): LoadUsersResult {
        var loadResult = LoadUsersResult(isLoadSuccess = false)
        listener.onBookProgressChanged(Book.Users, 0)

        val response = remoteExchangeProvider.service.getUsers(sn, userName)
        // The error is reported first; the check below then returns for every response that is not
        // Right.
        if (response is Either.Left) {
            handleLoadError(Book.Users, response.a, listener)
        }
        if (response !is Either.Right) {
            return loadResult
        }

        val saveResult = saveUsersFromRemoteUseCase.run(
            SaveUsersFromRemoteUseCase.Params(
                response.b,
                data.needClearUsers,
                listener
            )
        )
        // A save failure is reported and returns the default result, so the roles are not
        // requested.
        if (saveResult is Either.Left) {
            handleLoadError(Book.Users, saveResult.a, listener)
        }
        if (saveResult !is Either.Right) {
            return loadResult
        }

        val totalCount = saveResult.b
        val needLoadRoles = totalCount != 0 || data.needClearUsers // Если загружен хоть один, то очистка пройдет
        // isSomeUsersLoaded is true only for a non-zero count. For example, a save of 0 users with
        // needClearUsers set gives isLoadSuccess = true and isSomeUsersLoaded = false.
        loadResult = LoadUsersResult(isLoadSuccess = true, isSomeUsersLoaded = totalCount != 0)
        yield()
        // Roles load only after the users are saved and reuse needClearUsers as their clear flag.
        // A roles failure goes to the listener and does not change loadResult.
        loadRoles(data, sn, userName, listener)
        // The users' final count is reported after the roles finish, so the Users book completes
        // last.
        listener.onBookProgressChanged(Book.Users, totalCount)
        return loadResult
    }

    // Fetches roles and saves them with needClearUsers, the same flag as the users. A fetch
    // failure returns early, and a save failure or success is routed through fold.
    private suspend fun loadRoles(data: IsNewData, sn: String, userName: String, listener: LoadDataListener) {
        listener.onBookProgressChanged(Book.Roles, 0)
        val response = remoteExchangeProvider.service.getRoles(sn, userName)
        if (response is Either.Left) {
            handleLoadError(Book.Roles, response.a, listener)
        }
        if (response !is Either.Right) {
            return
        }
        saveRolesFromRemoteUseCase.run(
            SaveRolesFromRemoteUseCase.Params(
                response.b,
                data.needClearUsers,
                listener
            )
        ).fold(
            { failure -> handleLoadError(Book.Roles, failure, listener) },
            { count -> listener.onBookProgressChanged(Book.Roles, count) }
        )
    }



    // Stores the ten server-side article attribute names in the attribute settings. A null name
    // from the server falls back to the matching string resource.
    private suspend fun loadArtAttributesName(sn: String, userName: String, listener: LoadDataListener) {
        val service = remoteExchangeProvider.service
        service.getArtAttributesName(sn, userName).let { result ->
            if (result is Either.Left) {
                handleLoadError(LoadDataListener.Book.ArtsAttrs, result.a, listener)
            }
            if (result is Either.Right) {
                // When the body is null, the settings stay unchanged, but progress is still
                // reported below.
                result.b.get()?.let { response: ArtAttributesNameEntity ->
                    val currentArtAttrs = settingsManager.artAttrs()
                    // Copies the current settings so that fields other than the ten attribute
                    // names keep their saved values.
                    settingsManager.saveArtAttrs(
                        currentArtAttrs.copy(
                            attr1 = response.attribute1
                                ?: resourcesProvider.getString(R.string.title_art_attr_1),
                            attr2 = response.attribute2
                                ?: resourcesProvider.getString(R.string.title_art_attr_2),
                            attr3 = response.attribute3
                                ?: resourcesProvider.getString(R.string.title_art_attr_3),
                            attr4 = response.attribute4
                                ?: resourcesProvider.getString(R.string.title_art_attr_4),
                            attr5 = response.attribute5
                                ?: resourcesProvider.getString(R.string.title_art_attr_5),
                            attr6 = response.attribute6
                                ?: resourcesProvider.getString(R.string.title_art_attr_6),
                            attr7 = response.attribute7
                                ?: resourcesProvider.getString(R.string.title_art_attr_7),
                            attr8 = response.attribute8
                                ?: resourcesProvider.getString(R.string.title_art_attr_8),
                            attr9 = response.attribute9
                                ?: resourcesProvider.getString(R.string.title_art_attr_9),
                            attr10 = response.attribute10
                                ?: resourcesProvider.getString(R.string.title_art_attr_10)
                        )
                    )
                }
                // Reports a fixed 10, the number of attribute slots written above, instead of a
                // count returned by the server.
                listener.onBookProgressChanged(LoadDataListener.Book.ArtsAttrs, 10)
            }
        }
    }

    // Works like the attribute names but for the three additional price names. A null name falls
    // back to its string resource, and a null body leaves the settings untouched.
    private suspend fun loadArtAdditionalPriceNames(sn: String, userName: String, listener: LoadDataListener) {
        val service = remoteExchangeProvider.service
        service.getArtAdditionalPriceNames(sn, userName).let { result ->
            if (result is Either.Left) {
                handleLoadError(LoadDataListener.Book.ArtsAdditionalPriceNames, result.a, listener)
            }
            if (result is Either.Right) {
                result.b.get()?.let { response: AdditionalPriceNamesExchangeEntity ->
                    val currentArtAttrs = settingsManager.artAttrs()
                    settingsManager.saveArtAttrs(
                        currentArtAttrs.copy(
                            additionalPrice1 = response.price1
                                ?: resourcesProvider.getString(R.string.title_art_additional_price_1),
                            additionalPrice2 = response.price2
                                ?: resourcesProvider.getString(R.string.title_art_additional_price_2),
                            additionalPrice3 = response.price3
                                ?: resourcesProvider.getString(R.string.title_art_additional_price_3)
                        )
                    )
                }
                // Reports a fixed 3, one for each additional price name slot.
                listener.onBookProgressChanged(LoadDataListener.Book.ArtsAdditionalPriceNames, 3)
            }
        }
    }

    // Requests preview photos part by part, starting from 1, saves each part and adds its count to
    // loadedArtImagesCount. The loop ends on the server's finished flag or on the first fetch or
    // save failure.
    private suspend fun loadArtsPreviewPhotos(sn: String, userName: String, listener: LoadDataListener) {
        var loadFinished = false
        // Parts are requested one by one, starting from 1, until the server marks the last one
        var currentPart = 1

        listener.onBookProgressChanged(LoadDataListener.Book.ArtsPreviewImages, 0)

        // A fresh service reference is taken on each pass, so every part goes through the
        // provider's current service.
        while (!loadFinished) {
            val service = remoteExchangeProvider.service

            service.getArtsPreviewPhotosByParts(sn, userName, currentPart).let { result ->
                if (result is Either.Left) {
                    // A fetch failure stops the loop right away; parts already saved stay saved.
                    loadFinished = true
                    handleLoadError(LoadDataListener.Book.ArtsPreviewImages, result.a, listener)
                }
                if (result is Either.Right) {
                    val response = result.b
                    val data = response.obj
                    // Set from the server's flag before the save, so a save failure below can
                    // still force the loop to end.
                    loadFinished = data.isFinished

                    savePreviewArtPhotosFromRemoteUseCase.run(
                        SavePreviewArtPhotosFromRemoteUseCase.Params(data.data)
                    ).let { savePhotosResult ->
                        if (savePhotosResult is Either.Left) {
                            loadFinished = true
                            response.close()
                            handleLoadError(LoadDataListener.Book.ArtsPreviewImages, savePhotosResult.a, listener)
                        }
                        if (savePhotosResult is Either.Right) {
                            response.close()
                            // The total keeps growing across parts. For example, parts of 40, 40
                            // and 12 previews report 40, 80 and then 92.
                            loadedArtImagesCount += savePhotosResult.b

                            listener.onBookProgressChanged(
                                LoadDataListener.Book.ArtsPreviewImages,
                                loadedArtImagesCount
                            )
                            yield()
                        }
                    }
                }
            }

            // Incremented on every pass, including the last; the value is not read after the loop
            // ends.
            ++currentPart
        }
    }



    // Loads full-size article photos, either part by part in batch mode or in one request. After
    // each successful save it stamps every article that received images with the current time
    // through updateImagesLoadedAt.
    private suspend fun loadArtsPhotos(
        sn: String,
        userName: String,
        listener: LoadDataListener
    ) {
        // Becomes true on the server's finished flag or on any failure, and either one ends the
        // batch loop.
        var contentMissing = false
        if (settingsManager.general().useBatchLoadingMode) {
            // Request parts one after another until the last part arrives or an error occurs
            var part = 1
            // Resets the shared counter, so ArtsImages progress counts only full-size images and
            // not the preview images counted just before.
            loadedArtImagesCount = 0
            while (!contentMissing) {
                // The part number advances only on a successful fetch, because a fetch failure
                // ends the loop instead. After a save, images are grouped by artID so each article
                // is stamped once, however many images it got.
                remoteExchangeProvider.service.getArtsPhotosByParts(sn, userName, part = part)
                    .fold(ifLeft = { failure ->
                        contentMissing = true
                        handleLoadError(
                            element = LoadDataListener.Book.ArtsImages,
                            failure = failure,
                            listener = listener
                        )
                    }, ifRight = { response ->
                        contentMissing = response.obj.isFinished
                        saveArtPhotosByPartsFromRemoteUseCase.run(SaveArtPhotosByPartsFromRemoteUseCase.Params(artPhotos = response.obj.data))
                            .fold(ifLeft = { failure ->
                                contentMissing = true
                                response.close()
                                handleLoadError(
                                    element = LoadDataListener.Book.ArtsImages,
                                    failure = failure,
                                    listener = listener
                                )
                            }, ifRight = { images ->
                                response.close()
                                loadedArtImagesCount += images.size
                                listener.onBookProgressChanged(
                                    book = LoadDataListener.Book.ArtsImages,
                                    qtyLoaded = loadedArtImagesCount
                                )
                                yield()
                                images.groupBy { it.artID }.forEach { updateImagesLoadedAt(artId = it.key) }
                            })
                        part++
                    })
            }
        } else {
            // The single-request path reports the saved image count directly and stamps each
            // article once, grouped by artID.
            remoteExchangeProvider.service.getArtsPhotos(sn, userName).fold(ifLeft = { failure ->
                handleLoadError(
                    element = LoadDataListener.Book.ArtsImages,
                    failure = failure,
                    listener = listener
                )
            }, ifRight = { response ->
                saveArtPhotosFromRemoteUseCase.run(SaveArtPhotosFromRemoteUseCase.Params(response))
                    .fold(ifLeft = { failure ->
                        handleLoadError(
                            element = LoadDataListener.Book.ArtsImages,
                            failure = failure,
                            listener = listener
                        )
                    }, ifRight = { images ->
                        listener.onBookProgressChanged(
                            book = LoadDataListener.Book.ArtsImages,
                            qtyLoaded = images.size
                        )
                        images.groupBy { it.artID }.forEach { updateImagesLoadedAt(artId = it.key) }
                    })
            })
        }
    }

    // Writes the current time in seconds as the article's images-loaded time. The repository
    // result is mapped to Right(None) on success and passed on as Left on failure.
    private fun updateImagesLoadedAt(artId: String): Either<Failure, None> =
        artsRepository.updateImagesLoadedAt(artId = artId, imagesLoadedAt = timestampInSeconds())
            .fold(ifLeft = { Either.Left(it) }, ifRight = { Either.Right(None) })


    // Fetches serial number types and saves them with needClearSNTypes. A fetch failure is
    // reported through also before the type check returns.
    private suspend fun loadSnTypes(data: IsNewData, sn: String, userName: String, listener: LoadDataListener) {
        listener.onBookProgressChanged(LoadDataListener.Book.SnTypes, 0)
        // Загрузка данных с удаленного сервера
        val result = remoteExchangeProvider
            .service
            .getSnTypes(sn, userName)
            .also { if (it is Left) handleLoadError(LoadDataListener.Book.SnTypes, it.a, listener) }
        if (result !is Right) return

        // A successful response with a null body ends the step silently, so progress stays at 0
        // and no error is reported.
        val snTypes = result.b.get() ?: return
        // Сохранение данных
        val params = SaveSnTypesFromRemoteUseCase.Params(snTypes, data.needClearSNTypes, listener)
        val saveResult = saveSnTypesFromRemoteUseCase.run(params).also {
            if (it is Left) handleLoadError(LoadDataListener.Book.SnTypes, it.a, listener)
        }
        if (saveResult is Right) {
            // Converts the save count with toInt before reporting it to the listener.
            listener.onBookProgressChanged(LoadDataListener.Book.SnTypes, saveResult.b.toInt())
        }
    }

    // Fetches templates and saves them with needClearTemplates. A fetch failure and a save failure
    // each go to the Templates book, and a successful save reports its count.
    private suspend fun loadTemplates(data: IsNewData, sn: String, userName: String, listener: LoadDataListener) {
        listener.onBookProgressChanged(LoadDataListener.Book.Templates, 0)
        // Загрузка данных с удаленного сервера
        when (val result = remoteExchangeProvider.service.getTemplates(sn, userName)) {
            is Left -> handleLoadError(LoadDataListener.Book.Templates, result.a, listener)
            is Right -> {
                // Сохранение данных
                val params = SaveTemplatesFromRemoteUseCase.Params(result.b, data.needClearTemplates, listener)
                val saveResult = saveTemplatesFromRemoteUseCase.run(params).also {
                    if (it is Left) handleLoadError(LoadDataListener.Book.Templates, it.a, listener)
                }
                if (saveResult is Right) {
                    listener.onBookProgressChanged(LoadDataListener.Book.Templates, saveResult.b.toInt())
                }
            }
        }
    }

    // Same flow as templates, for cells with needClearCells. Only a Right from the save reports a
    // count.
    private suspend fun loadCells(data: IsNewData, sn: String, userName: String, listener: LoadDataListener) {
        listener.onBookProgressChanged(LoadDataListener.Book.Cells, 0)
        // Загрузка данных с удаленного сервера
        when (val result = remoteExchangeProvider.service.getCells(sn, userName)) {
            is Left -> handleLoadError(LoadDataListener.Book.Cells, result.a, listener)
            is Right -> {
                // Сохранение данных
                val params = SaveCellsFromRemoteUseCase.Params(result.b, data.needClearCells, listener)
                val saveResult = saveCellsFromRemoteUseCase.run(params).also {
                    if (it is Left) handleLoadError(LoadDataListener.Book.Cells, it.a, listener)
                }
                if (saveResult is Right) {
                    listener.onBookProgressChanged(LoadDataListener.Book.Cells, saveResult.b.toInt())
                }
            }
        }
    }

    // Same flow as templates, for clients with needClearClients. A fetch failure skips the save
    // entirely.
    private suspend fun loadClients(data: IsNewData, sn: String, userName: String, listener: LoadDataListener) {
        listener.onBookProgressChanged(LoadDataListener.Book.Clients, 0)
        // Загрузка данных с удаленного сервера
        when (val result = remoteExchangeProvider.service.getClients(sn, userName)) {
            is Left -> handleLoadError(LoadDataListener.Book.Clients, result.a, listener)
            is Right -> {
                // Сохранение данных
                val params = SaveClientsFromRemoteUseCase.Params(result.b, data.needClearClients, listener)
                val saveResult = saveClientsFromRemoteUseCase.run(params).also {
                    if (it is Left) handleLoadError(LoadDataListener.Book.Clients, it.a, listener)
                }
                if (saveResult is Right) {
                    listener.onBookProgressChanged(LoadDataListener.Book.Clients, saveResult.b.toInt())
                }
            }
        }
    }


  /**
   * Load barcode templates
   */
  private suspend fun loadBarcodeTemplates(
      data: IsNewData,
      sn: String,
      userName: String,
      listener: LoadDataListener
  ) {
    // Report the start of barcode templates loading
    listener.onBookProgressChanged(
        LoadDataListener.Book.BarcodeTemplates,
        0
    )

    // Use the service to load the data
    val response = remoteExchangeProvider.service.getBarcodeTemplates(
        sn, userName
    )

    // Handle loading errors
    if (response is Either.Left) {
      // The error is reported here, and the check below then returns for every response that is
      // not Right.
      handleLoadError(
          LoadDataListener.Book.BarcodeTemplates,
          response.a, listener
      )
    }
    if (response !is Either.Right) return

    // Receive the templates from the response
    val items = response.b.get()
    // A successful response without a body ends the step with progress left at 0 and no error
    // reported.
    if (items == null) return

    // Use save use case
    val paramsop =
        SaveBarcodeTemplatesFromRemoteUseCase.Params(
            items, data.needClearBarcodeTemplates, listener
        )
    // The listener goes to the save use case along with the templates and the clear flag.
    val saveResult = saveBarcodeTemplatesFromRemoteUseCase.run(paramsop)
    if (saveResult is Either.Left) {
      handleLoadError(
          LoadDataListener.Book.BarcodeTemplates,
          saveResult.a, listener
      )
    }
    if (saveResult is Either.Right) {
      // Refreshes the manager after a successful save so that its in-memory templates reflect what
      // was just stored.
      barcodeTemplatesManager.refreshBarcodeTemplates()

      // Reports how many templates the manager now holds after the refresh, which may differ from
      // the number in this response.
      listener.onBookProgressChanged(
          LoadDataListener.Book.BarcodeTemplates,
          barcodeTemplatesManager.getAll().size
      )
    }
  }

  /**
   * Load doc forms
   */
  private suspend fun loadDocForms(
      data: IsNewData,
      sn: String,
      userName: String,
      listener: LoadDataListener
  ) {
    // Report the start of document forms loading
    listener.onBookProgressChanged(
        LoadDataListener.Book.DocForms,
        0
    )

    // Use the service to load the data
    val response = remoteExchangeProvider.service.getDocForms(
        sn, userName
    )

    // Handle loading errors
    if (response is Either.Left) {
      // Document forms, forms and form contents load as three independent stages. A failure in one
      // stage is reported for that stage's book, and the next stage still runs. All three stages
      // use needClearDocForms as their clear flag.
      handleLoadError(
          LoadDataListener.Book.DocForms,
          response.a, listener
      )
    }

    // We will process if we have received data
    if (response is Either.Right) {
      // We will save the received data using the use case
      val paramsop = SaveDocFormsFromRemoteUseCase.Params(
          response.b, data.needClearDocForms, listener
      )
      // The fold sends a save failure to the DocForms book and a success count to its progress.
      saveDocFormsFromRemoteUseCase.run(paramsop).fold(
          { l: Failure ->
            handleLoadError(
                LoadDataListener.Book.DocForms,
                l, listener
            )
          }
      ) { count: Int ->
        listener.onBookProgressChanged(
            LoadDataListener.Book.DocForms,
            count
        )
      }
    }
    // Gives cancellation a chance between the document forms stage and the forms stage.
    yield()

    // Report the start of forms loading
    listener.onBookProgressChanged(
        LoadDataListener.Book.Forms,
        0
    )

    // Use the service to load the data
    val response2 = remoteExchangeProvider.service.getForms(
        sn, userName
    )

    // Handle loading errors
    if (response2 is Either.Left) {
      // A forms fetch failure is reported under Forms, not DocForms, so the listener can tell the
      // stages apart.
      handleLoadError(
          LoadDataListener.Book.Forms,
          response2.a, listener
      )
    }

    // We will process if we have received data
    if (response2 is Either.Right) {
      // We will save the received data using the use case
      val paramsop = SaveFormsFromRemoteUseCase.Params(
          response2.b, data.needClearDocForms, listener
      )
      // Forms are saved only when their own fetch succeeded, whatever happened to the document
      // forms.
      val saveResult = saveFormsFromRemoteUseCase.run(paramsop)
      if (saveResult is Either.Left) {
        handleLoadError(
            LoadDataListener.Book.Forms,
            saveResult.a, listener
        )
      }
      if (saveResult is Either.Right) {
        val count: Int = saveResult.b
        listener.onBookProgressChanged(
            LoadDataListener.Book.Forms,
            count
        )
      }
    }
    // Gives cancellation a chance before the form contents stage.
    yield()

    // Report the start of forms content loading
    listener.onBookProgressChanged(
        LoadDataListener.Book.FormsContent,
        0
    )

    // Use the service to load the data
    val response3 = remoteExchangeProvider.service.getFormContent(
        sn, userName
    )

    // Handle loading errors
    if (response3 is Either.Left) {
      // A form contents fetch failure is reported under FormsContent.
      handleLoadError(
          LoadDataListener.Book.FormsContent,
          response3.a, listener
      )
    }

    // We will process if we have received data
    if (response3 is Either.Right) {
      // We will save the received data using the use case
      val paramsop = SaveFormContentsFromRemoteUseCase.Params(
          response3.b, data.needClearDocForms, listener
      )
      // Form contents are saved with the same needClearDocForms flag as the two earlier stages.
      val saveResult = saveFormContentsFromRemoteUseCase.run(paramsop)
      if (saveResult is Either.Left) {
        handleLoadError(
            LoadDataListener.Book.FormsContent,
            saveResult.a, listener
        )
      }
      if (saveResult is Either.Right) {
        val count: Int = saveResult.b
        listener.onBookProgressChanged(
            LoadDataListener.Book.FormsContent,
            count
        )
      }
    }
  }

    // Fetches warehouses and saves them with needClearWarehouses. A fetch failure is folded into
    // the same Left as a save failure, so one check reports either.
    private suspend fun loadWarehouses(
        data: IsNewData, sn: String, userName: String, listener: LoadDataListener
    ) {
        listener.onBookProgressChanged(LoadDataListener.Book.Warehouses, 0)
        // A failed request is passed on as is; a successful one is saved locally
        val result = when (val response = remoteExchangeProvider.service.getWarehouses(sn, userName)) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> {
                val warehousesParams = SaveWarehousesFromRemoteUseCase.Params(
                    response.b,
                    data.needClearWarehouses,
                    listener
                )
                // The save's result becomes the value of the when, so result holds either a fetch
                // failure, a save failure or a count.
                saveWarehousesFromRemoteUseCase.run(warehousesParams)
            }
        }
        if (result is Either.Left) {
            handleLoadError(LoadDataListener.Book.Warehouses, result.a, listener)
        }
        if (result is Either.Right) {
            // For example, a save of 3 warehouses reports 3 on the Warehouses book.
            listener.onBookProgressChanged(LoadDataListener.Book.Warehouses, result.b)
        }
    }

    // Same flow as warehouses, for units with needClearUnits. Fetch and save failures are reported
    // once under Units.
    private suspend fun loadUnits(
        data: IsNewData, sn: String, userName: String, listener: LoadDataListener
    ) {
        listener.onBookProgressChanged(LoadDataListener.Book.Units, 0)
        // A failed request is passed on as is; a successful one is saved locally
        val result = when (val response = remoteExchangeProvider.service.getUnits(sn, userName)) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> {
                val unitsParams = SaveUnitsFromRemoteUseCase.Params(
                    response.b,
                    data.needClearUnits,
                    listener
                )
                // The save's result becomes the value of the when and is checked below together
                // with any fetch failure.
                saveUnitsFromRemoteUseCase.run(unitsParams)
            }
        }
        if (result is Either.Left) {
            handleLoadError(LoadDataListener.Book.Units, result.a, listener)
        }
        if (result is Either.Right) {
            listener.onBookProgressChanged(LoadDataListener.Book.Units, result.b)
        }
    }

    /**
     * Runs one book's [load]. A list the mappers can't read (they throw) is that book's error; the
     * books after it still load. Cancellation passes through.
     */
    private suspend fun <T> orBookError(book: Book, listener: LoadDataListener, load: suspend () -> T): T? =
        try {
            // Returns whatever load produces; for books that return Unit, the non-null result is
            // ignored by loadData.
            load()
        } catch (e: CancellationException) {
            // Must be caught before Exception, because CancellationException is itself an
            // Exception. Otherwise a cancelled coroutine would be reported as a book error and
            // would keep going.
            throw e
        } catch (e: Exception) {
            // Wraps the thrown exception as an UnknownFailure and reports it under the book that
            // was running.
            handleLoadError(book, Failure.MainFailure.UnknownFailure(e), listener)
            // Null is the signal to callers that the book threw; the users step turns it into
            // false.
            null
        }

    // Every failure path in this class ends here with one listener callback naming the book, so
    // each book's error is reported through the same call.
    fun handleLoadError(
        element: LoadDataListener.Book,
        failure: Failure,
        listener: LoadDataListener
    ) {
        listener.onBookLoadError(element, failure)
    }

    // Holds the outcome of the users step. isLoadSuccess is true once the users save succeeds, and
    // isSomeUsersLoaded is true only when at least one user was saved.
    private data class LoadUsersResult(
        val isLoadSuccess: Boolean,
        val isSomeUsersLoaded: Boolean = false
    )

}
