/*
 * Drives a barcode detail form that adds or updates a barcode, reporting every outcome to the view
 * through sendEvent. initialize stores the starting barcode and operation, then starts separate
 * loads of units, attribute settings, a date mask and edit permissions. Generating and saving run
 * their use cases on the IO dispatcher and turn the Either result into Loading, success or Failed
 * events. The generate and save jobs are kept so the cancel methods can stop them. Printing checks
 * the license and saves before asking the view to print. initialize must run first, because the
 * lateinit fields below are read by almost every other method.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import com.galnodex.datamobilex.common.enums.TypeOpenBarcodeForm
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.isOfflineModeTrigger
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.domain.interactors.arts.barcode.GenerateBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.arts.barcode.SaveBarcodeUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class BarcodeDetailsViewModelImpl(
    private val unitsRepository: UnitsRepository,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val generateBarcodeUseCase: GenerateBarcodeUseCase,
    private val saveBarcodeUseCase: SaveBarcodeUseCase,
    private val userRightsProvider: UserRightsProvider
) : BarcodeDetailsViewModel() {

    /**
     * The artId and original barcode value are sent with every generate, save and print request,
     * so an update still targets the barcode the form opened with even after the user edits the
     * field.
     */
    private lateinit var initialBarcode: Barcode
    /**
     * Reading this before initialize throws UninitializedPropertyAccessException. It decides which
     * rights are checked and whether saving creates a new barcode or updates one.
     */
    private lateinit var operation: TypeOpenBarcodeForm
    private var isFromPrinting: Boolean = false
    /**
     * Holds the running generation so cancelGenerateBarcode can stop it. A new call overwrites it
     * without cancelling the previous job.
     */
    private var generateBarcodeJob: Job? = null
    private var saveJob: Job? = null

    override fun initialize(initialBarcode: Barcode, isFromPrinting: Boolean, operation: TypeOpenBarcodeForm) {
        this.initialBarcode = initialBarcode
        this.isFromPrinting = isFromPrinting
        this.operation = operation

        // Each load starts its own launchOnMain block, so the view must accept their events in any
        // order.
        loadUnits()
        loadAttrsSettings()
        getDateMaskToGenerateParams()
        loadAbilityToEditFields()
    }

    private fun loadUnits() {
        launchOnMain {
            sendEvent(Event.Units.Loading)
            // Only one of the two branches below can match, so exactly one of Failed or Loaded
            // follows Loading.
            val result = withContext(Dispatchers.IO) { unitsRepository.getAllEither() }
            if (result is Either.Left) sendEvent(Event.Units.Failed(result.a))
            if (result is Either.Right) sendEvent(Event.Units.Loaded(result.b))
        }
    }

    private fun loadAttrsSettings() {
        launchOnMain {
            sendEvent(Event.AttrsSettings.Loading)
            val artAttrs = withContext(Dispatchers.IO) { settingsManager.artAttrs() }
            sendEvent(Event.AttrsSettings.Loaded(artAttrs))
        }
    }

    private fun getDateMaskToGenerateParams() {
        launchOnMain {
            // The mask is fixed here rather than read from settings, and it is sent without a
            // Loading event.
            val sheetDateMask = "dd.MM.yy"
            sendEvent(Event.DateMask.Loaded(sheetDateMask))
        }
    }

    private fun loadAbilityToEditFields() {
        launchOnMain {
            // Update mode uses the edit right and add mode uses the create right. That one value
            // sets every editing flag, and only printing is governed by its own right.
            val abilityToChange = when (operation) {
                TypeOpenBarcodeForm.UPDATE_BC -> userRightsProvider.isAllowEditBarcodes()
                TypeOpenBarcodeForm.ADD_NEW_BC -> userRightsProvider.isAllowCreateBarcodes()
            }
            sendEvent(
                Event.CheckPossibilities(
                    isAllowEditGenerateParam1 = abilityToChange,
                    isAllowEditGenerateParam2 = abilityToChange,
                    isAllowEditGenerateParam3 = abilityToChange,
                    isAllowGenerateBarcode = abilityToChange,
                    isAllowSaving = abilityToChange,
                    isAllowEditUseSnType = abilityToChange,
                    isAllowEditBarcode = abilityToChange,
                    isAllowEditUnit = abilityToChange,
                    isAllowEditCoef = abilityToChange,
                    isAllowEditTareWeight = abilityToChange,
                    isAllowPrint = userRightsProvider.isAllowPrint()
                )
            )
        }
    }

    override fun generateBarcode(
        unitEntity: UnitEntity,
        param1: String?,
        param2: String?,
        param3: String?,
        barcode: Barcode,
        coef: String
    ) {
        // The coefficient is passed as the raw string from the form, and the use case handles
        // parsing it.
        generateBarcodeJob = launchOnMain {
            sendEvent(Event.GenerateBarcode.Loading)
            val result = withContext(Dispatchers.IO) {
                generateBarcodeUseCase.run(
                    GenerateBarcodeUseCase.Params(
                        artId = initialBarcode.artId,
                        unitEntity = unitEntity,
                        generateParam1 = param1,
                        generateParam2 = param2,
                        generateParam3 = param3,
                        barcode = barcode.barcode,
                        coef = coef
                    )
                )
            }
            if (result is Either.Left) sendEvent(Event.GenerateBarcode.Failed(result.a))
            if (result is Either.Right) {
                val generated = result.b
                // A zero coefficient is replaced by the default of 1
                if (generated.coef == 0F) generated.coef = 1F
                sendEvent(Event.GenerateBarcode.Generated(generated))
            }
        }
    }

    override fun cancelGenerateBarcode() {
        // The Canceled event is queued before the job is cancelled. A generation stopped mid-run
        // therefore leaves Loading followed by Canceled, with no Generated or Failed event.
        launchOnMain { sendEvent(Event.GenerateBarcode.Canceled) }
        generateBarcodeJob?.cancel()
        generateBarcodeJob = null
    }

    override fun save(barcodeToSave: Barcode, unitEntity: UnitEntity, isIgnoreUniqueBarcode: Boolean) {
        saveJob = launchOnMain {
            sendEvent(Event.Save.Loading)
            val result = withIo {
                // When this is true the use case is asked to create a barcode, and when false to
                // replace oldBarcode with newBarcode.
                val isAddNew = operation == TypeOpenBarcodeForm.ADD_NEW_BC
                saveBarcodeUseCase.run(
                    params = SaveBarcodeUseCase.Params(
                        isCreateNew = isAddNew,
                        isIgnoreUniqueBarcode = isIgnoreUniqueBarcode,
                        artId = initialBarcode.artId,
                        oldBarcode = initialBarcode.barcode,
                        newBarcode = barcodeToSave.barcode,
                        coef = barcodeToSave.coef,
                        tareWeight = barcodeToSave.tareWeight,
                        unitEntity = unitEntity,
                        useSnType = barcodeToSave.useSn
                    )
                )
            }
            if (result is Either.Left) {
                val failure = result.a
                // Offline-trigger failures that were not already handled remotely are wrapped in a
                // retry failure. Its tryAgainAction repeats this call with the same arguments,
                // which starts a new job and reassigns saveJob. Any other failure is passed on
                // unchanged.
                if (failure.isOfflineModeTrigger()
                    && failure !is Failure.MainFailure.RemoteFailure.HandledError
                ) {
                    val exception = failure.exception
                    val handleFailure = Failure.FeatureFailure.Retry.UpdateBarcode(
                        exception = exception,
                        tryAgainAction = {
                            save(
                                barcodeToSave = barcodeToSave,
                                unitEntity = unitEntity,
                                isIgnoreUniqueBarcode = isIgnoreUniqueBarcode
                            )
                        }
                    )
                    sendEvent(Event.Save.Failed(handleFailure))
                } else sendEvent(Event.Save.Failed(failure))
            }
            if (result is Either.Right) {
                val saveResult = result.b
                // A successful call can still return isSaved false. That case is reported as a
                // ServerReject failure, so the form stays open.
                if (saveResult.isSaved) {
                    val saved = saveResult.barcode
                    sendEvent(Event.Save.Saved(saved))
                    // NavigateBack is sent only after Saved, so the view receives the saved
                    // barcode before it closes.
                    sendEvent(Event.NavigateBack)
                } else sendEvent(Event.Save.Failed(Failure.FeatureFailure.SaveBarcode.ServerReject))
            }
        }
    }

    override fun cancelSaving() {
        // The same ordering as cancelGenerateBarcode applies. printBarcode's save is not stored in
        // saveJob, so this method cannot stop it.
        launchOnMain { sendEvent(Event.Save.Canceled) }
        saveJob?.cancel()
        saveJob = null
    }

    override fun printBarcode(barcode: Barcode, unitEntity: UnitEntity) {
        launchOnMain {
            val isAllowPrinting = withContext(Dispatchers.IO) { licenseProvider.isAllowPrinting() }
            // When the license forbids printing, nothing is saved and the method returns early.
            if (!isAllowPrinting) {
                sendEvent(Event.PrintBarcode.Failed(Failure.FeatureFailure.PrintLabel.PrintLabelRejectedByLicense))
                return@launchOnMain
            }

            // Printing reuses the Save events, so the view shows the same progress and errors as a
            // normal save.
            sendEvent(Event.Save.Loading)
            val result = withContext(Dispatchers.IO) {
                saveBarcodeUseCase.run(
                    params = SaveBarcodeUseCase.Params(
                        isCreateNew = operation == TypeOpenBarcodeForm.ADD_NEW_BC,
                        isIgnoreUniqueBarcode = false,
                        artId = initialBarcode.artId,
                        oldBarcode = initialBarcode.barcode,
                        newBarcode = barcode.barcode,
                        coef = barcode.coef,
                        tareWeight = barcode.tareWeight,
                        unitEntity = unitEntity,
                        useSnType = barcode.useSn
                    )
                )
            }
            if (result is Either.Left) {
                sendEvent(Event.Save.Failed(result.a))
            }
            if (result is Either.Right) {
                val saveResult = result.b
                if (saveResult.isSaved) {
                    val saved = saveResult.barcode
                    sendEvent(Event.Save.Saved(saved))
                    // The print request carries the barcode passed in as the argument, not the
                    // saveResult.barcode value sent just above.
                    sendEvent(Event.PrintBarcode.PerformPrint(barcode = barcode))
                } else sendEvent(Event.Save.Failed(Failure.FeatureFailure.SaveBarcode.ServerReject))
            }
        }
    }

    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        launchOnMain {
            val isAddNew = operation == TypeOpenBarcodeForm.ADD_NEW_BC
            // The branches are checked in order, so rights come before the license. For example,
            // in update mode without the edit right, NoRights EditBarcodes is sent even if scan
            // adding is also unlicensed.
            when {
                !isAddNew && !userRightsProvider.isAllowEditBarcodes() -> {
                    sendEvent(Event.BarcodeScan.NoRights(Failure.UserRightMissing.EditBarcodes))
                }

                isAddNew && !userRightsProvider.isAllowCreateBarcodes() -> {
                    sendEvent(Event.BarcodeScan.NoRights(Failure.UserRightMissing.CreateBarcodes))
                }

                // This check is reached only when the user has the right for the current
                // operation.
                !licenseProvider.isAllowArtAddingByScan() -> {
                    sendEvent(Event.BarcodeScan.Failed(Failure.FeatureFailure.SaveBarcode.RejectedByLicense))
                }

                else -> sendEvent(Event.BarcodeScan.BarcodeData(barcodeArgs.barcode))
            }
        }
    }

    override fun onRfidScanned(rfidArgs: RFIDArgs) {
        launchOnMain {
            when {
                // With exactly one tag, its epcid is sent as barcode data, and nothing is sent if
                // that epcid is null.
                rfidArgs.tickets.size == 1 -> {
                    rfidArgs.tickets.first().epcid?.let { sendEvent(Event.RfidScan.BarcodeData(it)) }
                }

                // With several tags, the non-null epcids are offered for a choice. For example,
                // three tags with one null epcid give a list of two. When every epcid is null the
                // list is empty, and when there are no tags no event is sent at all.
                rfidArgs.tickets.size > 1 -> {
                    sendEvent(Event.RfidScan.ChooseTag(tags = rfidArgs.tickets.mapNotNull { it.epcid }))
                }
            }
        }
    }
}
