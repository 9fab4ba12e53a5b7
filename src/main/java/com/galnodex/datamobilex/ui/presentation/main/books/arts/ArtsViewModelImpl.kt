/*
 * The view model behind a paged product list turns user actions and scans into one-off events, and
 * checks license and user rights before it lets actions run. A ListPagerAdapter builds its data
 * source from the current filter text, chars filter and barcode-search setting, so filter changes
 * work by storing the new value and then calling updateList. Print, add, delete, unload and scan
 * run in coroutines started with launchOnMain, move the heavy call off the main thread, and report
 * their outcomes through sendEvent. Unload and scan jobs are kept in fields so they can be
 * cancelled, and onCleared drops the pager flow and destroys the adapter.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.paging.PagingData
import androidx.paging.map
import com.galnodex.datamobilex.common.enums.ArtCharsFilter
import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.extensions.toOldBarcode
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.NfcMessage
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
import com.galnodex.datamobilex.datasource.arts.ArtsByAttrOrBarcodeDataSource
import com.galnodex.datamobilex.domain.interactors.arts.CreateArtUseCase
import com.galnodex.datamobilex.domain.interactors.arts.DeleteArtUseCase
import com.galnodex.datamobilex.domain.interactors.arts.GetArtBarcodesForPrintUseCase
import com.galnodex.datamobilex.domain.interactors.arts.UnloadUpdatedArtsUseCase
import com.galnodex.datamobilex.domain.interactors.arts.barcode.ArtsBarcodeScanUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class ArtsViewModelImpl(
   private val artsRepository: ArtsRepository,
   private val logger: Logger,
   internal val settingsManager: SettingsManager,
   internal val licenseProvider: LicenseProvider,
   internal val createArtUseCase: CreateArtUseCase,
   internal val unloadUpdatedArtsUseCase: UnloadUpdatedArtsUseCase,
   internal val deleteArtUseCase: DeleteArtUseCase,
   internal val getArtPreviewImagesUseCase: GetArtPreviewImagesUseCase,
   internal val artsBarcodeScanUseCase: ArtsBarcodeScanUseCase,
   internal val userRightsProvider: UserRightsProvider,
   internal val getArtBarcodesForPrintUseCase: GetArtBarcodesForPrintUseCase,
) : ArtsViewModel() {

    /**
     * Holds the most recent scan coroutine; each onBarcodeScanned call replaces it, and
     * cancelBarcodeScanProcessing cancels whatever it holds.
     */
    private var barcodeScanJob: Job? = null
    override var filterValue: String? = null
    private var unloadArtsJob: Job? = null
    override var artCharsFilter: ArtCharsFilter = ArtCharsFilter.ALL
    /**
     * Lets reloadItemsIfNotFirstLaunch skip its first call after initialize, so the list is not
     * refreshed on that call.
     */
    private var isFirstLaunch = true

    /**
     * The factory lambda reads filterValue, artCharsFilter and the barcode-search setting each
     * time it runs, so it picks up whatever values those fields hold at that moment.
     */
    private var artsPagerAdapter: ListPagerAdapter<Art>? = ListPagerAdapter(150, 50) {
        ArtsByAttrOrBarcodeDataSource(
            artsRepository,
            filterValue,
            artCharsFilter == ArtCharsFilter.WITHOUT_CHARS,
            settingsManager.general().isSearchArtByBarcode
        )
    }

    /**
     * Wraps the adapter's flow in ArtListPagingFlow together with this view model; the flow is
     * null if the adapter is null and again after onCleared.
     */
    override var artsPagerFlow: Flow<PagingData<ArtListItem>>? = artsPagerAdapter?.flow?.let { ArtListPagingFlow(it, this) }
        private set

    /**
     * These permission flags are computed once, at construction, so a license or rights change
     * made later only shows up in a new instance.
     */
    override val isAllowWorkWithImages: Boolean = licenseProvider.isAllowWorkWithImages()
    /**
     * Creating and editing both need a license that is not the standard type and the matching user
     * right; for example, a standard license gives false even when the user has the right.
     */
    override val isAllowCreateArts: Boolean = !licenseProvider.isStandartType() && userRightsProvider.isAllowCreateArts()
    override val isAllowEditArts: Boolean = !licenseProvider.isStandartType() && userRightsProvider.isAllowEditArts()
    override val isAllowUnloadArts: Boolean = licenseProvider.isAllowUnloadData()
    override val attributeNames: Attrs = settingsManager.artAttrs().let {
        Attrs(
            it.attr1, it.attr2, it.attr3, it.attr4, it.attr5,
            it.attr6, it.attr7, it.attr8, it.attr9, it.attr10,
            it.additionalPrice1, it.additionalPrice2, it.additionalPrice3
        )
    }

    /**
     * Falls back to an empty string when no currency is set.
     */
    override val currency: String = settingsManager.general().currency ?: ""

    /**
     * Drops the flow and the adapter references and destroys the adapter before the base class
     * cleanup runs.
     */
    override fun onCleared() {
        artsPagerFlow = null
        artsPagerAdapter?.destroy()
        artsPagerAdapter = null
        super.onCleared()
    }

    override fun initialize() {
        // Reset here so that the next reloadItemsIfNotFirstLaunch call only clears the flag and
        // does not reload.
        isFirstLaunch = true
        launchOnMain {
            sendEvent(Event.Initialization.Loading)
            /* Убираем возможность просмотра цен и остатков, если запрещено правами */
            val showPrices = settingsManager.artAttrs().showPrice &&
                    userRightsProvider.isAllowViewPrice()
            val showRests = settingsManager.artAttrs().showRest &&
                    userRightsProvider.isAllowViewRest()
            sendEvent(Event.Initialization.Loaded(settingsManager.artAttrs()
                .copy(showPrice = showPrices, showRest = showRests)))
        }
    }

    override fun onFilterChanged(filterValue: String?) {
        this.filterValue = filterValue
        updateList()
    }

    override fun onArtCharsFilterChanged(parametersFilter: ArtCharsFilter) {
        this.artCharsFilter = parametersFilter
        updateList()
    }

    override fun print(art: Art) {
        launchOnMain {
            /* Загружаем ШК для печати */
            sendEvent(Event.Print.InProcess)
            // The result holds the list of barcodes for the product; its size decides which print
            // event follows.
            val result = withIo { PrintArtCall(this@ArtsViewModelImpl, art) }
            result.onFailure {
                sendEvent(Event.Print.Fail(it))
            }
            /* Отображаем диалог выбора для печати штрихкода,
                если у товара несколько ШК, трансформируем
                ШК, если он один, иначе передаем null */
            result.onSuccess {
                // Finish is always sent on success before the print event. With three barcodes the
                // user is asked to choose one, with exactly one it is converted by toOldBarcode
                // and printed, and with none DoPrint gets null.
                sendEvent(Event.Print.Finish)
                if (it.size > 1) {
                    sendEvent(Event.Print.RequestSelectBarcodeForPrint(art, it))
                } else if (it.size == 1) {
                    sendEvent(
                        Event.Print.DoPrint(
                            art,
                            it.first().toOldBarcode()
                        )
                    )
                } else {
                    sendEvent(Event.Print.DoPrint(art, null))
                }
            }
        }
    }

    /**
     * The first call only flips the flag; every later call reloads the list.
     */
    override fun reloadItemsIfNotFirstLaunch() {
        if (isFirstLaunch) isFirstLaunch = false
        else updateList()
    }

    override fun updateList() {
        // onFilterChanged and onArtCharsFilterChanged rely on this refresh to apply their new
        // values, since only the data source factory reads them.
        artsPagerAdapter?.refresh()
    }

    override fun createArt(barcode: String) {
        launchOnMain {
            // The license is checked before the user right, so a license rejection wins when both
            // fail. On success the UI is only asked for a name; the product is actually created in
            // addArt.
            if (!licenseProvider.isAllowArtAddingByScan()) {
                sendEvent(Event.CreateArt.Failed(Failure.FeatureFailure.Art.CreateArt.RejectedByLicense))
                return@launchOnMain
            }
            if (!userRightsProvider.isAllowCreateArts()) {
                sendEvent(Event.CreateArt.NoRights(Failure.UserRightMissing.CreateArts))
                return@launchOnMain
            }
            sendEvent(Event.CreateArt.FillName(barcode))
        }
    }

    override fun addArt(name: String, barcode: String) {
        launchOnMain {
            val createArtResult = withContext(Dispatchers.IO) { AddArtCall(this@ArtsViewModelImpl, name) }

            // A Left result sends a failure event and yields null, so nothing in the block below
            // runs.
            val createdArt = when (createArtResult) {
                is Either.Left -> {
                    val error = createArtResult.a
                    logger.writeActionIfEnabled("Не удалось создать товар", error)
                    // Errors that trigger offline mode are wrapped in a retry failure whose action
                    // calls addArt again with the same name and barcode; all other errors are sent
                    // unchanged.
                    if (error.isOfflineModeTrigger()) {
                        sendEvent(Event.CreateArt.Failed(Failure.FeatureFailure.Retry.UpdateArt(error.exception) {
                            addArt(name, barcode)
                        }))
                    } else {
                        sendEvent(Event.CreateArt.Failed(error))
                    }
                    null
                }

                is Either.Right -> createArtResult.b
            }

            createdArt?.let {
                // The list is refreshed first. An empty barcode opens the new product's card;
                // otherwise an EditBarcode event offers a new Barcode tied to the created id.
                updateList()
                if (barcode.isEmpty()) {
                    /* Если ШК не указан, то сразу переходим в карточку для редактирования */
                    sendEvent(Event.NavigateToArtCard(createdArt.id))
                } else {
                    /* Иначе предлагаем привязать к товару введенный на форме штрихкод */
                    sendEvent(
                        Event.CreateArt.EditBarcode(
                            Barcode().apply {
                                artId = createdArt.id
                                // Inside apply, the bare name barcode resolves to the method
                                // parameter, so this.barcode is needed to reach the Barcode
                                // property.
                                this.barcode = barcode
                            }
                        )
                    )
                }
            }
        }
    }

    override fun joinBarcodeToArt(barcode: String) {
        launchOnMain {
            // Same order as createArt: license first, then the right to create barcodes, and only
            // then is the user asked to pick a product for the barcode.
            if (!licenseProvider.isAllowBarcodeBindingByScan()) {
                sendEvent(Event.JoinBarcode.Failed(Failure.FeatureFailure.Art.JoinBarcode.RejectedByLicense))
                return@launchOnMain
            }
            if (!userRightsProvider.isAllowCreateBarcodes()) {
                sendEvent(Event.JoinBarcode.NoRights(Failure.UserRightMissing.CreateBarcodes))
                return@launchOnMain
            }
            sendEvent(Event.JoinBarcode.ChoiceArt(barcode))
        }
    }

    override fun unloadUpdatedArts() {
        // Any running unload is cancelled before a new one starts, so at most one unload job is
        // held at a time.
        cancelUnloadUpdatedArts()
        unloadArtsJob = launchOnMain {
            sendEvent(Event.UnloadUpdatedArts.Loading)
            val loadImagesResult = withContext(Dispatchers.IO) { UnloadUpdatedArtsCall(this@ArtsViewModelImpl) }
            loadImagesResult.onFailure { error ->
                logger.writeActionIfEnabled("не удалось выгрузить измененные товары", error)
                // Remote failures from UPDATE_ART or UPDATE_BARCODE become retry failures whose
                // action restarts the whole unload; failures that are not remote are sent as they
                // are.
                if (error is Failure.MainFailure.RemoteFailure) {
                    if (error.function == ExchangeFunction.UPDATE_ART) {
                        sendEvent(
                            Event.UnloadUpdatedArts.Failed(
                                Failure.FeatureFailure.Retry.UpdateArt(error.exception) { unloadUpdatedArts() }
                            )
                        )
                    } else if (error.function == ExchangeFunction.UPDATE_BARCODE) {
                        sendEvent(
                            Event.UnloadUpdatedArts.Failed(
                                Failure.FeatureFailure.Retry.UpdateBarcode(error.exception) { unloadUpdatedArts() }
                            )
                        )
                    }
                } else {
                    sendEvent(Event.UnloadUpdatedArts.Failed(error))
                }
            }
            loadImagesResult.onSuccess {
                // The Boolean tells whether anything was unloaded: true sends Unloaded, false
                // sends NoData.
                if (it) sendEvent(Event.UnloadUpdatedArts.Unloaded)
                else sendEvent(Event.UnloadUpdatedArts.NoData)
            }
        }
    }

    override fun cancelUnloadUpdatedArts() {
        unloadArtsJob?.cancel()
        unloadArtsJob = null
    }

    override fun deleteArt(art: Art) {
        launchOnMain {
            // Deleting is gated by isAllowEditArts, the construction-time flag that combines
            // license type and the edit right.
            if (!isAllowEditArts) {
                sendEvent(Event.DeleteArt.NoRights(Failure.UserRightMissing.EditArts))
                return@launchOnMain
            }
            val deleteResult = withContext(Dispatchers.IO) { DeleteArtCall(this@ArtsViewModelImpl, art) }
            deleteResult.onFailure { error -> sendEvent(Event.DeleteArt.Failed(error)) }
            // The list is refreshed before the Deleted event, which reports how many products and
            // barcodes were removed.
            deleteResult.onSuccess { data ->
                updateList()
                sendEvent(
                    Event.DeleteArt.Deleted(
                        data.removedCountOfArts,
                        data.removedCountOfBarcodes
                    )
                )
            }
        }
    }

    override fun onRfidScanned(rfidArgs: RFIDArgs) {
        // Uses the first ticket whose epcid is not null and treats that epcid as a barcode; if no
        // ticket has one, nothing happens.
        rfidArgs.tickets.firstOrNull { it.epcid != null }?.epcid?.let {
            onBarcodeScanned(BarcodeArgs(it))
        }
    }

    override fun onNfcScanned(message: NfcMessage) {
        // Only the first NFC record's data is used as the barcode; a message with no records is
        // ignored.
        message.records.firstOrNull()?.let { onBarcodeScanned(BarcodeArgs(it.data)) }
    }

    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        barcodeScanJob = launchOnMain {
            sendEvent(Event.BarcodeScan.Loading)

            withIo { OnBarcodeScannedCall(this@ArtsViewModelImpl, barcodeArgs) }.apply {
                // Finished is sent once the call returns, before any success or failure event.
                sendEvent(Event.BarcodeScan.Finished)
                onFailure { error ->
                    logger.writeActionIfEnabled("Не удалось получить список товаров", error)
                    // A not-found failure carries the scanned barcode, a missing barcode-creation
                    // right becomes NoRights, and every other failure is sent as Failed.
                    when (error) {
                        is Failure.FeatureFailure.ArtNotFoundFailure -> {
                            sendEvent(Event.BarcodeScan.ArtNotFound(barcodeArgs.barcode))
                        }

                        is Failure.FeatureFailure.Art.CheckNew.NoRightToCreateBarcode -> {
                            sendEvent(Event.BarcodeScan.NoRights(error))
                        }

                        else -> sendEvent(Event.BarcodeScan.Failed(error))
                    }
                }

                onSuccess { result ->
                    when (result) {
                        is ArtsBarcodeScanUseCase.Result.ArtFound -> {
                            sendEvent(Event.BarcodeScan.ArtFound(result.art, result.barcode))
                        }

                        is ArtsBarcodeScanUseCase.Result.ManyArtsFound -> {
                            sendEvent(Event.BarcodeScan.ManyArtsFound(result.arts, result.barcode))
                        }

                        is ArtsBarcodeScanUseCase.Result.UnknownBarcode -> {
                            // The rights passed here are read at this moment, not taken from the
                            // construction-time flags.
                            sendEvent(
                                Event.BarcodeScan.UnknownBarcode(
                                    result.barcode,
                                    userRightsProvider.isAllowCreateBarcodes(),
                                    userRightsProvider.isAllowCreateArts()
                                )
                            )
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    override fun cancelBarcodeScanProcessing() {
        // The cancel runs inside a new main coroutine, and Canceled is sent after the job is
        // cleared.
        launchOnMain {
            barcodeScanJob?.cancel()
            barcodeScanJob = null
            sendEvent(Event.BarcodeScan.Canceled)
        }
    }
}
