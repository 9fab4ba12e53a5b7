/*
 * Backs an article picker: a paged, filterable list of articles, with barcode scanning and barcode
 * binding turning user actions into events. The setters replace `filterParams` with modified
 * copies, and the repository's paged flow reads that field through a lambda, so later loads see
 * the newest filter. Each list item gets local preview image paths when settings and the licence
 * allow, or in demo mode. Database and use-case work runs on the IO dispatcher, and results reach
 * the screen only through `sendEvent`. `bindBarcodes` either returns a result at once or asks the
 * user to pick a barcode, and `chooseBarcode` completes that second path.
 */
package com.galnodex.datamobilex.ui.presentation.common.chooseArt

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SearchBarcodePriority
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.extensions.toOldBarcode
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.datasource.arts.ArtsForChooseDataSourceParams
import com.galnodex.datamobilex.domain.interactors.arts.ChooseArtBarcodeScanUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase
import com.galnodex.datamobilex.mvvm.data.settings.Attrs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ChooseArtViewModelImpl(
    private val settingsManager: SettingsManager,
    private val chooseArtBarcodeScanUseCase: ChooseArtBarcodeScanUseCase,
    private val artsRepository: ArtsRepository,
    private val barcodesRepository: BarcodesRepository,
    private val licenseProvider: LicenseProvider,
    private val getArtPreviewImagesUseCase: GetArtPreviewImagesUseCase,
    private val userRightsProvider: UserRightsProvider,
    private val params: ChooseArtViewModel.Params,
) : ChooseArtViewModel() {
    /**
     * These values are copied from `params` once, at construction, and they must stay declared
     * above `filterParams`, because its initializer reads them through `getFromTaskParams`.
     */
    private val docOutIdList: List<String> = params.docOutIdList
    private val typeSelectArt: TypeSelectArt = params.typeSelectArt
    private val operationType: OperationType = params.operationType
    private val barcode: String? = params.barcode
    private val isMarkingDoc: Boolean = params.isMarkingDoc
    private val isNeedShowFilter: Boolean = params.isNeedShowFilter
    private val kitId: String? = params.kitId
    private val searchBarcodePriority: SearchBarcodePriority? = params.searchBarcodePriority

    /**
     * This is still null when `filterParams` is first built, and only a non-empty list passed to
     * `setArtsId` replaces it.
     */
    private var artsId: List<String>? = null
    /**
     * Only the most recent scan's job is kept here, so `cancelBarcodeScanProcessing` can stop it.
     */
    private var barcodeScanJob: Job? = null

    /**
     * The initial `isFromTask` is true only when the document list qualifies under
     * `getFromTaskParams` and the filter is shown. Later it changes only through
     * `setIsDataFromTask`.
     */
    private var filterParams =
        ArtsForChooseDataSourceParams(
            searchText = "",
            docOutIdList = docOutIdList,
            typeSelectArt = typeSelectArt,
            isFromTask = getFromTaskParams() &&
                    isNeedShowFilter,
            operationType = operationType,
            isMarkingDoc = isMarkingDoc,
            barcode = barcode,
            artsIds = artsId,
            isOnlyKits = typeSelectArt == TypeSelectArt.SELECT_KIT,
            isSearchArtByBarcode = settingsManager.general().isSearchArtByBarcode,
            kitId = kitId
        )
    /**
     * This is evaluated once: images count as allowed only when the photo-load setting is not
     * `NOT_LOAD` and the licence permits images.
     */
    private val isImageAllowed = settingsManager.general().typeLoadPhoto != TypeLoadPhoto.NOT_LOAD &&
            licenseProvider.isAllowWorkWithImages()

    /**
     * The `params` lambda returns whatever `filterParams` holds when the repository calls it.
     * Pages hold 150 items and prefetch 50 ahead, and `cachedIn` keeps loaded pages in
     * `viewModelScope` for new collectors.
     */
    override val artsPagedList: Flow<PagingData<ArtListItem>> =
        artsRepository.getArtsForChoosePagedList(
            params = { filterParams },
            pageSize = 150,
            prefetchDistance = 50,
        )
            .map { pagingData ->
                pagingData.map { art ->
                    val imagePaths = if (isImageAllowed || licenseProvider.isDemoMode())
                        // Previews come from local storage only (`isLoadFromServer = false`). A
                        // `Left` result gives null, and a `Right` result gives the file paths in
                        // the use case's order.
                        getArtPreviewImagesUseCase.run(
                            GetArtPreviewImagesUseCase.Params(
                                artId = art.id,
                                isLoadFromServer = false,
                            )
                        ).let { either ->
                            when (either) {
                                is Either.Left -> null
                                is Either.Right -> either.b.map { it.path }
                            }
                        }
                    else null

                    // `imagePaths` is null either when images are not permitted or when the lookup
                    // failed.
                    ArtListItem(art, imagePaths)
                }
            }
            .cachedIn(viewModelScope)

    /**
     * A missing currency setting becomes an empty string, so the screen never receives null.
     */
    override val currency: String = settingsManager.general().currency ?: ""

    /**
     * The ten attribute captions and three extra price captions are read once from settings and
     * copied into a new `Attrs`.
     */
    override val attributeNames: Attrs = settingsManager.artAttrs().let {
        Attrs(
            attr1 = it.attr1,
            attr2 = it.attr2,
            attr3 = it.attr3,
            attr4 = it.attr4,
            attr5 = it.attr5,
            attr6 = it.attr6,
            attr7 = it.attr7,
            attr8 = it.attr8,
            attr9 = it.attr9,
            attr10 = it.attr10,
            additionalPrice1 = it.additionalPrice1,
            additionalPrice2 = it.additionalPrice2,
            additionalPrice3 = it.additionalPrice3,
        )
    }

    /**
     * Only user-rights checking happens here. The paged list loads when `artsPagedList` is
     * collected.
     */
    override fun initialization() {
        launchOnMain {
            checkUserRights()
        }
    }

    private suspend fun checkUserRights() {
        // The screen receives both flags in one event, so it can show or hide prices and stock
        // together.
        sendEvent(
            Event.UserRightsUpdated(
                isAllowViewPrice = userRightsProvider.isAllowViewPrice(),
                isAllowViewRest = userRightsProvider.isAllowViewRest()
            )
        )
    }

    override fun setArtsId(artsId: List<String>?) {
        // Null and empty lists are ignored. For example, after `setArtsId(listOf("7"))`, a later
        // call with `emptyList()` keeps `"7"` in the filter.
        if (artsId.isNullOrEmpty()) return
        this.artsId = artsId
        filterParams =
            filterParams.copy(
                artsIds = artsId
            )
    }

    override fun setIsDataFromTask(isFromTask: Boolean) {
        // The filter is updated first, then the UI is told the new value so it can reflect it.
        filterParams = filterParams.copy(isFromTask = isFromTask)
        launchOnMain { sendEvent(Event.IsDataFromTaskValueChanged(isFromTask)) }
    }

    override fun setSearchText(searchText: String) {
        // Only the stored filter changes here. Nothing in this method triggers a reload itself.
        filterParams = filterParams.copy(searchText = searchText)
    }

    override fun loadBarcodes(art: Art) {
        launchOnMain {
            // `Loading` is sent before the lookup, and `Loaded` is sent after it with the same
            // `art`, so the screen can match the two events.
            sendEvent(Event.LoadBarcodes.Loading(art))
            val barcodes = withContext(Dispatchers.IO) {
                barcodesRepository.getBarcodes(artId = art.id)
                    .map { it.toOldBarcode() }
            }
            sendEvent(Event.LoadBarcodes.Loaded(art, barcodes))
        }
    }

    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        // The job is stored before it finishes, so a cancel can interrupt it while the use case
        // runs.
        barcodeScanJob = launchOnMain {
            sendEvent(Event.BarcodeScan.Loading)
            withContext(Dispatchers.IO) {
                // The use-case result is mapped to exactly one event: `Failed` for `Left`, or
                // `ArtFound`, `ArtNotFound` or `ManyArtsFound` for `Right`.
                chooseArtBarcodeScanUseCase.run(ChooseArtBarcodeScanUseCase.Params(barcodeArgs))
            }
                .let { either ->
                    when (either) {
                        is Either.Left -> sendEvent(Event.BarcodeScan.Failed(either.a))
                        is Either.Right -> when (val result = either.b) {
                            is ChooseArtBarcodeScanUseCase.Result.ArtFound -> {
                                sendEvent(Event.BarcodeScan.ArtFound(result.art, result.barcode))
                            }

                            is ChooseArtBarcodeScanUseCase.Result.ArtNotFound -> {
                                sendEvent(Event.BarcodeScan.ArtNotFound(result.barcode))
                            }

                            is ChooseArtBarcodeScanUseCase.Result.ManyArtsFound -> {
                                sendEvent(
                                    Event.BarcodeScan.ManyArtsFound(
                                        result.arts,
                                        result.barcode
                                    )
                                )
                            }
                        }
                    }
                }
        }
    }

    override fun cancelBarcodeScanProcessing() {
        // Cancelling a finished or absent job is harmless, and the reference is then cleared.
        barcodeScanJob?.cancel()
        barcodeScanJob = null
    }

    override fun bindBarcodes(art: Art, barcodes: List<Barcode>) {
        launchOnMain {
            // This holds for `SHOW_BARCODES`, or for `SELECT_ART_ID` with a non-empty list, when
            // there is exactly one barcode. With one barcode, that barcode is returned directly.
            val isOneBarcodeAndWithoutBarcodeSelection =
                (typeSelectArt == TypeSelectArt.SHOW_BARCODES ||
                        (typeSelectArt == TypeSelectArt.SELECT_ART_ID && barcodes.isNotEmpty())) &&
                        barcodes.size == 1
            // This is the same type test as above, but with two or more barcodes. The user must
            // then pick one through `ChooseBarcode`.
            val isManyBarcodesAndNeedSelectOne =
                (typeSelectArt == TypeSelectArt.SHOW_BARCODES ||
                        (typeSelectArt == TypeSelectArt.SELECT_ART_ID &&
                                barcodes.isNotEmpty())) && barcodes.size > 1

            // The branches are checked in order. For example, `SHOW_BARCODES` with [] gives a null
            // barcode, and with [b] gives b. `SELECT_ART_ID` with [b1, b2] opens selection, and
            // with [] falls through to the last branch. Other types send nothing.
            when {
                typeSelectArt == TypeSelectArt.SHOW_BARCODES && barcodes.isEmpty() -> {
                    sendEvent(Event.SetResult(art, null))
                }
                isOneBarcodeAndWithoutBarcodeSelection -> {
                    sendEvent(Event.SetResult(art, barcode = barcodes.first()))
                }
                isManyBarcodesAndNeedSelectOne -> {
                    sendEvent(Event.ChooseBarcode(art, barcodes))
                }
                typeSelectArt in listOf(
                    TypeSelectArt.SELECT_ART_ID,
                    TypeSelectArt.SELECT_KIT,
                    TypeSelectArt.JOIN_ART,
                    TypeSelectArt.SELECT_ART_BY_ARTS_IDS
                ) -> {
                    // The barcode here is the screen's own `params.barcode` string, not the list.
                    // When present, it is wrapped in a new `Barcode` with only the `barcode` field
                    // set.
                    sendEvent(Event.SetResult(art, barcode = barcode?.let { Barcode().apply { this.barcode = it } }))
                }
            }
        }
    }

    /**
     * This completes the `ChooseBarcode` path by returning the barcode the user picked.
     */
    override fun chooseBarcode(art: Art, barcode: Barcode) {
        launchOnMain {
            sendEvent(Event.SetResult(art, barcode))
        }
    }

    /**
     * True only for a non-empty list whose entries are all filled in. For example, ["a"] gives true,
     * while [] and [""] give false. SELECT_ART_BY_ARTS_IDS also needs TASK priority.
     */
    private fun getFromTaskParams() = docOutIdList.isNotEmpty() &&
            docOutIdList.all { it.isNotBlank() } &&
            (
                    typeSelectArt != TypeSelectArt.SELECT_ART_BY_ARTS_IDS ||
                            searchBarcodePriority == SearchBarcodePriority.TASK
                    )
}
