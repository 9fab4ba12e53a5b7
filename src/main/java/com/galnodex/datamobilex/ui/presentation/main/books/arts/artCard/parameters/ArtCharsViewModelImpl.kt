/*
 * Backs a screen that lists the child arts of one art in pages, adds image paths to each row, and
 * handles creating and deleting arts and scanning barcodes or RFID tags. Results reach the UI only
 * as events sent through sendEvent, from coroutines started with launchOnMain. initialize must run
 * before the first page loads, because the paging data source reads artId. The artId and
 * filterValue fields are shared with the data-source factory, so every call that changes the list
 * (filter change, create, delete, reload) goes through updateList, which refreshes the pager.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import androidx.paging.PagingData
import androidx.paging.map
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.isOfflineModeTrigger
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.datasource.ListPagerAdapter
import com.galnodex.datamobilex.datasource.arts.ArtsByParentIdDataSource
import com.galnodex.datamobilex.domain.interactors.arts.CreateArtUseCase
import com.galnodex.datamobilex.domain.interactors.arts.CreateArtUseCaseParams
import com.galnodex.datamobilex.domain.interactors.arts.DeleteArtUseCase
import com.galnodex.datamobilex.domain.interactors.arts.DeleteArtUseCaseParams
import com.galnodex.datamobilex.domain.interactors.arts.barcode.ArtsBarcodeScanUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtImagesUseCase
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ArtCharsViewModelImpl(
    private val artsRepository: ArtsRepository,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val getArtImagesUseCase: GetArtImagesUseCase,
    private val deleteArtUseCase: DeleteArtUseCase,
    private val createArtUseCase: CreateArtUseCase,
    private val logger: Logger,
    private val artsBarcodeScanUseCase: ArtsBarcodeScanUseCase,
    private val userRightsProvider: UserRightsProvider
) : ArtCharsViewModel() {

    /**
     * Built once, when the view model is constructed, from the art attribute settings, so settings
     * changed later are not picked up until a new instance is created.
     */
    override val attributeNames: Attrs =
        with(settingsManager.artAttrs()) {
            Attrs(
                attr1 = attr1,
                attr2 = attr2,
                attr3 = attr3,
                attr4 = attr4,
                attr5 = attr5,
                attr6 = attr6,
                attr7 = attr7,
                attr8 = attr8,
                attr9 = attr9,
                attr10 = attr10,
                additionalPrice1 = additionalPrice1,
                additionalPrice2 = additionalPrice2,
                additionalPrice3 = additionalPrice3
            )
        }

    /**
     * A currency missing from settings becomes an empty string, so the UI never receives null.
     */
    override val currency: String = settingsManager.general().currency ?: ""

    /**
     * The paging factory reads this field, so loading a page before initialize has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var artId: String
    override var filterValue: String? = null
    private var barcodeScanJob: Job? = null
    private var isFirstLaunch: Boolean = true

    private var artsPagerAdapter: ListPagerAdapter<Art>? = null
    private var pagerFlow: Flow<PagingData<ArtCharsListItem>>? = null
    override val artsPagerFlow: Flow<PagingData<ArtCharsListItem>>?
        get() = pagerFlow

    init {
        // The lambda reads filterValue and artId when it runs, not when it is declared, so each
        // data source it builds uses the values current at that moment.
        artsPagerAdapter = ListPagerAdapter(pageSize = 150, prefetchDistance = 50) {
            ArtsByParentIdDataSource(
                artsRepository = artsRepository,
                attrOrBarcode = filterValue,
                artId = artId,
                isSearchArtByBarcode = settingsManager.general().isSearchArtByBarcode
            )
        }
        // isAllowImages is worked out once for each PagingData emission and shared by every art in
        // that page set, not checked again for each item.
        pagerFlow = artsPagerAdapter?.flow?.map { pagingData ->
            val isAllowImages = settingsManager.general().typeLoadPhoto != TypeLoadPhoto.NOT_LOAD
                    && licenseProvider.isAllowWorkWithImages()

            pagingData.map { art ->
                var artImagePaths: List<String>? = null

                // Demo mode loads images even when the photo setting is NOT_LOAD or the license
                // does not allow images.
                if (isAllowImages || licenseProvider.isDemoMode()) {
                    val params = GetArtImagesUseCase.Params(art.id, false)
                    val artImagePathsEither = getArtImagesUseCase.run(params)

                    // A Left result is dropped without logging and leaves the paths null, so the
                    // row is still shown, only without images.
                    if (artImagePathsEither is Either.Right)
                        artImagePaths = artImagePathsEither.b.map { it.path }
                }

                ArtCharsListItem(art, artImagePaths)
            }
        }
    }

    /**
     * The flow is cleared first and the adapter destroyed before super.onCleared, so nothing
     * collects from a pager that has already been destroyed.
     */
    override fun onCleared() {
        pagerFlow = null

        artsPagerAdapter?.destroy()
        artsPagerAdapter = null

        super.onCleared()
    }

    override fun initialize(artId: String) {
        // Resetting the flag means the first reloadItemsIfNotFirstLaunch after a new initialize
        // skips the refresh, since the pager loads its first page anyway.
        isFirstLaunch = true
        this.artId = artId

        launchOnMain { sendEvent(Event.Loaded(userRightsProvider.isAllowViewPrice(), userRightsProvider.isAllowViewRest())) }
    }

    /**
     * The first call only clears the flag and every later call refreshes. For example, the initial
     * call after initialize does nothing, and a second call, such as on returning to the screen,
     * reloads the list.
     */
    override fun reloadItemsIfNotFirstLaunch() {
        if (isFirstLaunch) {
            isFirstLaunch = false
        } else {
            updateList()
        }
    }

    override fun onFilterChanged(filterValue: String?) {
        // Stored before the refresh so the new data source built by the factory filters by this
        // value; null means no filter.
        this.filterValue = filterValue
        updateList()
    }

    override fun updateList() {
        artsPagerAdapter?.refresh()
    }

    override fun onRfidScanned(rfidArgs: RFIDArgs) {
        // Only the first ticket with a non-null epcid is used. An empty ticket list, or one where
        // every epcid is null, triggers no scan and sends no event.
        rfidArgs.tickets.firstOrNull { it.epcid != null }?.epcid?.let {
            onBarcodeScanned(BarcodeArgs(it))
        }
    }

    override fun joinBarcodeToArt(barcode: String) {
        launchOnMain {
            // The license is checked before user rights. A license rejection ends in Failed, while
            // missing rights end in NoRights carrying the CreateBarcodes failure.
            if (licenseProvider.isAllowBarcodeBindingByScan()) {
                if (userRightsProvider.isAllowCreateBarcodes()) {
                    sendEvent(Event.JoinBarcode.ChoiceArt(barcode))
                } else {
                    sendEvent(Event.JoinBarcode.NoRights(Failure.UserRightMissing.CreateBarcodes))
                }
            } else {
                sendEvent(Event.JoinBarcode.Failed(Failure.FeatureFailure.Art.JoinBarcode.RejectedByLicense))
            }
        }
    }

    override fun addArt(name: String, barcode: String) {
        launchOnMain {
            val artEither =
                withContext(Dispatchers.IO) { createArtUseCase.run(CreateArtUseCaseParams(name)) }

            if (artEither is Either.Left) artEither.let {
                logger.writeActionIfEnabled("Не удалось создать товар", it.a)
                // Offline-mode failures are wrapped in a Retry failure whose action calls addArt
                // again with the same name and barcode. Any other failure is passed on unchanged.
                if (it.a.isOfflineModeTrigger()) {
                    val failure =
                        Failure.FeatureFailure.Retry.UpdateArt(it.a.exception) {
                            addArt(name, barcode)
                        }
                    sendEvent(Event.CreateArt.Failed(failure))
                } else sendEvent(Event.CreateArt.Failed(it.a))
            }
            if (artEither is Either.Right) artEither.let {
                // The list is refreshed before the follow-up event, so the new art is in the pager
                // when the UI acts on that event.
                updateList()
                // With no barcode, the UI opens the new art's card. Otherwise it gets a Barcode
                // already bound to the new art's id, for editing.
                if (barcode == "") sendEvent(Event.NavigateToArtCard(it.b.id))
                else sendEvent(
                    Event.CreateArt.EditBarcode(Barcode().apply {
                        this.artId = it.b.id
                        this.barcode = barcode
                    })
                )
            }
        }
    }

    override fun createArt(barcode: String) {
        launchOnMain {
            // Checks the same order as joinBarcodeToArt: license first, then the create-arts
            // right. Only when both pass is the barcode handed on so the user can fill in a name.
            if (licenseProvider.isAllowArtAddingByScan()) {
                if (userRightsProvider.isAllowCreateArts()) {
                    sendEvent(Event.CreateArt.FillName(barcode))
                } else {
                    sendEvent(Event.CreateArt.NoRights(Failure.UserRightMissing.CreateArts))
                }
            } else {
                sendEvent(Event.CreateArt.Failed(Failure.FeatureFailure.Art.CreateArt.RejectedByLicense))
            }
        }
    }

    override fun deleteArt(art: Art) {
        launchOnMain {
            val deleteArtEither =
                withContext(Dispatchers.IO) { deleteArtUseCase.run(DeleteArtUseCaseParams(artId = art.id)) }

            // Delete failures are sent as they are, with no logging and no retry wrapper, unlike
            // addArt.
            if (deleteArtEither is Either.Left) deleteArtEither.let {
                sendEvent(Event.DeleteArt.Failed(it.a))
            }
            if (deleteArtEither is Either.Right) deleteArtEither.let {
                updateList()
                sendEvent(
                    Event.DeleteArt.Deleted(
                        removedCountOfArts = it.b.removedCountOfArts,
                        removedCountOfBarcodes = it.b.removedCountOfBarcodes
                    )
                )
            }
        }
    }

    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        // The job is kept so cancelBarcodeScanProcessing can stop it. The field always holds only
        // the most recently started scan.
        barcodeScanJob = launchOnMain {
            sendEvent(Event.BarcodeScan.Loading)

            val artEither = withIo {
                artsBarcodeScanUseCase.run(
                    ArtsBarcodeScanUseCase.Params(
                        barcodeArgs, userRightsProvider.isAllowCreateBarcodes()
                    )
                )
            }

            // Finished is sent whether the lookup succeeded or failed, so the loading state raised
            // before the lookup is always closed before a result event.
            sendEvent(Event.BarcodeScan.Finished)

            if (artEither is Either.Left) artEither.let {
                logger.writeActionIfEnabled(
                    "Не удалось получить список товаров", it.a
                )
                // Not-found and missing-right failures each get their own event. Every other
                // failure is sent as a generic Failed.
                when (it.a) {
                    is Failure.FeatureFailure.ArtNotFoundFailure -> {
                        sendEvent(Event.BarcodeScan.ArtNotFound(barcodeArgs.barcode))
                    }

                    is Failure.FeatureFailure.Art.CheckNew.NoRightToCreateBarcode -> {
                        sendEvent(Event.BarcodeScan.NoRights(it.a))
                    }

                    else -> sendEvent(Event.BarcodeScan.Failed(it.a))
                }
            }
            if (artEither is Either.Right) artEither.let {
                when (it.b) {
                    is ArtsBarcodeScanUseCase.Result.UnknownBarcode -> {
                        sendEvent(
                            Event.BarcodeScan.UnknownBarcode(
                                barcode = it.b.barcode,
                                isAllowBarcodeBinding = userRightsProvider.isAllowCreateBarcodes(),
                                isAllowArtCreating = userRightsProvider.isAllowCreateArts()
                            )
                        )
                    }

                    is ArtsBarcodeScanUseCase.Result.ArtFound -> {
                        sendEvent(
                            Event.BarcodeScan.ArtFound(
                                art = it.b.art, barcode = it.b.barcode
                            )
                        )
                    }

                    is ArtsBarcodeScanUseCase.Result.ManyArtsFound -> {
                        sendEvent(Event.BarcodeScan.ManyArtsFound(it.b.arts))
                    }
                }
            }
        }
    }

    override fun cancelBarcodeScanProcessing() {
        launchOnMain {
            // The cancel runs inside a main-side coroutine, and Canceled is sent after the job is
            // cleared, so a later scan starts with an empty field.
            barcodeScanJob?.cancel()
            barcodeScanJob = null

            sendEvent(Event.BarcodeScan.Canceled)
        }
    }
}
