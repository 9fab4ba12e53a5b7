/*
 * Drives the label and price-check printing screen. It finds an art from a scanned barcode, an art
 * id or a user choice, loads the art's barcodes and images, checks the art against the current
 * print mode and variant, and turns print requests into PrinterData events. Scans go through
 * onBarcodeScanned, template matching and findArtsByBarcode, and end in onSelectArt, which sends
 * ArtFound. print later reuses the barcode, barcodeArgs, bcTemplate and needPrintPrice fields left
 * by that path. Mode and variant are kept in printMode and printVariant and are saved through
 * printSettingsItemsRepository and settingsManager.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.PrinterTemplateType
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.extensions.isWithPriceDiscount
import com.galnodex.datamobilex.common.extensions.toFloatSafety
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.common.obj.BluetoothDevice
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.common.obj.PrintMaskName
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.isOfflineModeTrigger
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.BluetoothDeviceProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.domain.entities.PrintTemplateItem
import com.galnodex.datamobilex.domain.entities.PrintTemplateType
import com.galnodex.datamobilex.domain.entities.PrinterTemplateEntity
import com.galnodex.datamobilex.domain.interactors.CheckPrintPriceUseCase
import com.galnodex.datamobilex.domain.interactors.FindArtsByIdUseCase
import com.galnodex.datamobilex.domain.interactors.FindArtsByScannedBCUseCase
import com.galnodex.datamobilex.domain.interactors.arts.barcode.GetArtBarcodesUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrintTemplatesUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrinterTemplatesUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.PrintLabelsUseCase
import com.galnodex.datamobilex.domain.params.FindArtsByScannedBCParams
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import kotlinx.coroutines.Job

class PrintingViewModelImpl(
    internal val bluetoothDeviceProvider: BluetoothDeviceProvider,
    private val getArtPreviewImagesUseCase: GetArtPreviewImagesUseCase,
    internal val findArtByIdUseCase: FindArtsByIdUseCase,
    private val findArtsByBarcodeUseCase: FindArtsByScannedBCUseCase,
    private val checkPrintPriceUseCase: CheckPrintPriceUseCase,
    internal val printLabelUseCase: PrintLabelsUseCase,
    internal val getArtsBarcodesUseCase: GetArtBarcodesUseCase,
    internal val getPrintTemplatesUseCase: GetPrintTemplatesUseCase,
    internal val settingsManager: SettingsManager,
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    internal val printSettingsItemsRepository: PrintSettingsItemsRepository,
    private val licenseProvider: LicenseProvider,
    private val userRightsProvider: UserRightsProvider,
    internal val getPrinterTemplatesUseCase: GetPrinterTemplatesUseCase,
    private val operationStatisticsManager: OperationStatisticsManager
) : PrintingViewModel() {

    /**
     * Set by initializeArgs and stays null when initialize got null params. While it is null,
     * getPrintingModeItems offers PRINT_CHECK_PRICES and onSelectArt skips the from-card mode
     * switch.
     */
    private var params: PrintingParams? = null
    /**
     * Kept so that initialize can ignore calls made while an earlier initialization is still
     * running.
     */
    private var initJob: Job? = null
    /**
     * The art last accepted by onSelectArt; currentPrintTemplate reads its discount and
     * printTemplateName from it.
     */
    private var art: Art? = null
    /**
     * Barcode taken from the latest scan or from params. onSelectArt uses it to narrow the art's
     * barcode list, and print passes it to the label use case.
     */
    internal var barcode: Barcode? = null
    /**
     * Holds the running scan, so only one scan is handled at a time and
     * cancelBarcodeScanProcessing can stop it.
     */
    private var barcodeScanJob: Job? = null
    /**
     * Template matched for the latest scan. It is null when nothing matched, and checkPrintPrice
     * then fails.
     */
    internal var bcTemplate: BarcodeTemplate? = null
    internal var barcodeArgs: BarcodeArgs? = null
    /**
     * Set only by selectPrintTemplate. print copies its type and name into each PrinterData as the
     * mask name, and leaves the mask alone while this is null.
     */
    private var printTemplate: PrintTemplateItem? = null
    internal var printVariant: PrintVariant? = null
    /**
     * Set by selectPrinter and copied into every PrinterData by print; while it is null the data
     * keeps the printer it already has.
     */
    internal var printer: BluetoothDevice? = null
    private var images: List<Image> = emptyList()
    /**
     * Art barcode matched in onSelectArt. It is put back into barcode when a handled remote error
     * ends a later barcode lookup.
     */
    private var selectedArtBarcode: Barcode? = null
    override fun getImages(): List<Image> = images
    internal val printSettings get() = settingsManager.print()
    /**
     * Each read fetches the settings again and overwrites isShowLimit with the user's current
     * right to view stock.
     */
    internal val printLabelSettings
        get() = settingsManager.printLabel().also {
            it.isShowLimit = userRightsProvider.isAllowViewRest()
        }
    /**
     * Starts in check-prices mode; savePrintingMode replaces it together with printVariant.
     */
    internal var printMode = PrintMode.PRINT_CHECK_PRICES
    /**
     * True only after a price template matched in handleBarcodeForCheckPrice. It is cleared on
     * every scan and manual selection, and print passes it to the label use case.
     */
    internal var needPrintPrice = false
    /**
     * Filled by selectPrinter and null until then, so currentPrintTemplate falls back to template
     * names from print settings.
     */
    internal var printerTemplates: List<PrinterTemplateEntity>? = null

    override fun initialize(params: PrintingParams?) {
        // Calls made while initJob is active are dropped. A finished or never-started job lets a
        // new run begin. With null params the InProcess and Finished events are still sent, but
        // nothing is loaded.
        if (initJob?.isActive != true) {
            initJob = launchOnMain {
                sendEvent(Event.Init.InProcess)
                withIo { params?.let { initializeArgs(it) } }
                sendEvent(Event.Init.Finished)
            }
        }
    }

    override fun getPrintVariant(mode: PrintMode): PrintVariant? {
        // Reads the variant from saved print settings for the given mode, not from the in-memory
        // printVariant.
        return printSettingsItemsRepository.getPrintingVariant(mode, printSettings)
    }

    override fun loadPrinters() {
        launchOnMain {
            sendEvent(Event.Printer.LoadBluetoothDevices.InProcess)
            val devices = withIo { bluetoothDeviceProvider.getDevices() }
            // An empty device list is reported as NoPairedDevices instead of an empty Finished
            // list.
            if (devices.isNotEmpty())
                sendEvent(Event.Printer.LoadBluetoothDevices.Finished(devices))
            else
                sendEvent(Event.Printer.LoadBluetoothDevices.NoPairedDevices)
        }
    }

    override fun selectPrinter(printer: BluetoothDevice) {
        this.printer = printer
        launchOnMain {
            sendEvent(Event.Printer.SelectCurrent(printer))
            withIo {
                val templates = getPrinterTemplatesUseCase.run()
                // On failure printerTemplates keeps its previous value.
                if (templates is Either.Right) {
                    printerTemplates = templates.b
                }
            }
            // Recomputed after loading because currentPrintTemplate prefers names from
            // printerTemplates over those in print settings.
            selectPrintTemplate(currentPrintTemplate)
        }
    }

    override fun loadPrintTemplates() {
        // Each mode asks for its own template types plus ALL; for example, PRINT_KM asks for KIZ
        // and ALL. The when has no else, so every PrintMode must be listed here.
        val printTemplateTypes = when (printMode) {
            PrintMode.PRINT_LABEL,
            PrintMode.PRINT_CHECK_PRICES -> listOf(
                PrintTemplateType.ART,
                PrintTemplateType.PROMO_ART,
                PrintTemplateType.ALL
            )

            PrintMode.PRINT_KM -> listOf(PrintTemplateType.KIZ, PrintTemplateType.ALL)
            PrintMode.PRINT_COPIES_GS1 -> listOf(
                PrintTemplateType.BARCODE_COPY,
                PrintTemplateType.ALL
            )
        }
        launchOnMain {
            sendEvent(Event.PrintTemplate.LoadList.InProcess)
            val either = withIo {
                getPrintTemplatesUseCase.run(GetPrintTemplatesUseCase.Params(printTemplateTypes))
            }
            // A Left sends Fail. A Right with an empty list sends EmptyList instead of Finished.
            if (either is Either.Left) sendEvent(Event.PrintTemplate.LoadList.Fail(either.a))
            if (either is Either.Right) {
                if (either.b.isNotEmpty()) {
                    sendEvent(Event.PrintTemplate.LoadList.Finished(either.b))
                } else {
                    sendEvent(Event.PrintTemplate.LoadList.EmptyList)
                }
            }

        }
    }

    override fun selectPrintTemplate(printTemplate: PrintTemplateItem) {
        this.printTemplate = printTemplate
        launchOnMain { sendEvent(Event.PrintTemplate.SelectCurrent(printTemplate)) }
    }

    internal fun initializeArgs(params: PrintingParams) {
        this.params = params
        // When the screen was not opened from an art choice, a barcode with a non-empty barcode or
        // fullBarcode is handled as a fresh scan of its barcode field. Otherwise barcode is
        // cleared and the art is loaded by id if one was given. When opened from a choice, the
        // passed barcode is kept and the art is loaded by id with the given quantity.
        if (!params.isFromChoiceArt) {
            if (params.barcode != null && (params.barcode.barcode.isNotEmpty() || params.barcode.fullBarcode.isNotEmpty()))
                findArtByBarcode(params.barcode.barcode)
            else {
                barcode = null
                params.artId?.let { findArtById(it) }
            }
        } else {
            barcode = params.barcode
            if (params.artId != null) findArtById(params.artId, params.quantity)
        }
    }

    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        // Cleared before the busy check, so even a rejected scan resets the flag.
        needPrintPrice = false
        // A scan that arrives while the previous one is still active is not queued. It gets a
        // Scanner.Locked failure instead.
        if (barcodeScanJob?.isActive != true)
            barcodeScanJob = launchOnMain {
                sendEvent(Event.BarcodeScan.Loading)
                // Stored before handling so that print later sends the same args to the label use
                // case.
                this@PrintingViewModelImpl.barcodeArgs = barcodeArgs
                // isCheckPrice chooses price-template matching; otherwise the general template
                // path runs.
                if (printSettings.isCheckPrice) {
                    handleBarcodeForCheckPrice(barcodeArgs)
                } else {
                    handleBarcode(barcodeArgs)
                }
            }
        else launchOnMain { sendEvent(Event.Printing.Fail(Failure.FeatureFailure.Scanner.Locked)) }
    }

    private suspend fun handleBarcodeForCheckPrice(barcodeArgs: BarcodeArgs) {
        val priceTemplates = getPriceBarcodeTemplates()
        // The check cannot run without a usable price template, so it fails before any lookup.
        if (priceTemplates.isEmpty()) {
            sendEvent(Event.CheckPrice.Fail(Failure.FeatureFailure.CheckPrice.NoTemplatesToPrintPrice))
            return
        }

        // Tries the general template match first, then a price template matched by art barcode
        // length.
        val template = getBarcodeTemplateBy(barcodeArgs.barcode)
            ?: getBarcodeTemplateByArtBarcodeLength(barcodeArgs.barcode)

        bcTemplate = template
        if (bcTemplate != null) {
            // The lookup uses the template's barcode, while fullBarcode keeps the scanned full
            // code. needPrintPrice marks that the price read from the barcode must be printed.
            barcode = getPriceBarcodeByTemplate(barcodeArgs, bcTemplate!!)
            needPrintPrice = true
            findArtsByBarcode(barcode!!, barcodeArgs)
        } else sendEvent(Event.CheckPrice.Fail(Failure.FeatureFailure.CheckPrice.NoTemplatesToPrintPrice))
    }

    private suspend fun handleBarcode(barcodeArgs: BarcodeArgs) {
        // bcTemplate may be null here; checkBarcodeTemplate then falls back to the scanned code.
        bcTemplate = getBarcodeTemplateBy(barcodeArgs.barcode)

        val result = checkBarcodeTemplate(barcodeArgs, bcTemplate)
        val barcode = result.first
        this.barcode = barcode
        val qtyFromTemplate = result.second
        // An empty string means no art weight template matched, so nothing is sent. For example,
        // kg 2 and gm 500 give "2.500", which is sent as is. A value that toFloatSafety reads as
        // 0f is sent as "1".
        if (qtyFromTemplate.isNotEmpty())
            sendEvent(
                Event.BarcodeScan.QtyFromTemplate(
                    if (qtyFromTemplate.toFloatSafety() == 0f) "1" else qtyFromTemplate
                )
            )

        findArtsByBarcode(barcode, barcodeArgs)
    }

    internal suspend fun findArtsByBarcode(barcode: Barcode, barcodeArgs: BarcodeArgs) {
        val either = withIo {
            // Only barcode.barcode is sent as the code; the full scan data travels in barcodeArgs.
            findArtsByBarcodeUseCase.run(FindArtsByScannedBCParams(barcodeArgs, barcode.barcode))
        }
        if (either is Either.Left) {
            val failure = either.a
            when {
                // The branches are tried in order, and the first match decides the event.
                failure is Failure.FeatureFailure.ArtNotFoundFailure -> sendEvent(
                    Event.BarcodeScan.ArtNotFound
                )

                // A handled error from the art-by-barcode exchange with the snackbar response code
                // puts back the art barcode chosen earlier. A following print then uses that
                // barcode instead of the code that failed.
                failure is Failure.MainFailure.RemoteFailure.HandledError
                        && failure.function == ExchangeFunction.GET_ART_ON_BARCODE
                        && failure.exception is HandledRemoteException
                        && (failure.exception as HandledRemoteException).responseCode == HandledRemoteException.EXCEPTION_FOR_SNACKBAR
                -> {
                    selectedArtBarcode?.let { this.barcode = it }
                    sendEvent(Event.BarcodeScan.HandledFail(failure))
                }

                // Offline-trigger failures are wrapped in a Retry whose action runs the same
                // lookup again with the same barcode and args.
                failure.isOfflineModeTrigger() -> sendEvent(
                    Event.BarcodeScan.Fail(
                        Failure.FeatureFailure.Retry.FindArt(
                            failure.exception
                        ) { launchOnMain { findArtsByBarcode(barcode, barcodeArgs) } }
                    )
                )

                else -> sendEvent(Event.BarcodeScan.Fail(failure))
            }
        }
        if (either is Either.Right) {
            val arts = either.b
            when {
                arts.isNotEmpty() -> {
                    // Several arts open a chooser only when the license allows multiple barcodes.
                    // Otherwise the first art is taken, the same as with a single result.
                    when (arts.size) {
                        1 -> handleFoundArt(arts.first(), barcodeArgs, bcTemplate)
                        else -> when {
                            licenseProvider.isAllowsMultiBarcode() -> sendEvent(
                                Event.BarcodeScan.ManyArtsFound(arts, barcodeArgs.barcode)
                            )

                            else -> handleFoundArt(arts.first(), barcodeArgs, bcTemplate)
                        }
                    }
                }

                // When no art is found and complex printing is on, one label is printed with no
                // art; otherwise the scan is cancelled.
                printSettings.isComplexPrint -> print(
                    null,
                    null,
                    printQty = "1",
                    qty = 1
                )

                else -> withMain { sendEvent(Event.BarcodeScan.Canceled) }
            }
        }
    }

    private suspend fun getPriceBarcodeTemplates(): List<BarcodeTemplate> = withIo {
        // Only PRICE templates with both price segments count. The same filter gates
        // savePrintingMode for check-prices mode.
        barcodeTemplatesManager.getAll().filter {
            it.templateType == BarcodeTemplateType.PRICE
                    && it.priceKopSegment != null
                    && it.priceRubSegment != null
        }
    }

    private fun checkBarcodeTemplate(
        barcodeArgs: BarcodeArgs,
        bcTemplate: BarcodeTemplate?
    ): Pair<Barcode, String> {
        val barcodeValue = Barcode()
        var barcode = barcodeArgs.getBarcode()
        var qtyFromTemplate = ""
        // For GS1 and Data Matrix scans, the lookup code is taken from GS1 application identifier
        // 01, then 02, and only then from the raw barcode. A code with neither tag is looked up
        // unchanged.
        if (barcodeArgs.barcodeType == BarcodeTypes.GS1
            || barcodeArgs.barcodeType == BarcodeTypes.DATA_MATRIX
            || barcodeArgs.barcodeType == BarcodeTypes.GS1_DATA_MATRIX
        ) {
            val gs1 = barcodeArgs.getGS1Tags()
            var productCode = gs1?.getByCode("01")?.data

            if (productCode.isNullOrEmpty()) {
                val packCode = barcodeArgs.getGS1Tags()?.getByCode("02")?.data ?: ""
                productCode = packCode
            }

            if (productCode.isEmpty()) {
                productCode = barcodeArgs.getBarcode()
            }

            barcode = productCode
        }

        // ART and ART_OLD templates carry the art code inside the scan. The template barcode
        // becomes the lookup code, the whole scan goes to fullBarcode, and kg.gm becomes the
        // quantity. For any other template, or none, qtyFromTemplate stays empty.
        if (bcTemplate != null
            && listOf(BarcodeTemplateType.ART_OLD, BarcodeTemplateType.ART).contains(bcTemplate.templateType)
        ) {
            barcodeValue.barcode = bcTemplate.barcode
            barcodeValue.fullBarcode = barcodeArgs.barcode
            qtyFromTemplate = "${bcTemplate.kg}.${bcTemplate.gm}"
        } else barcodeValue.barcode = barcode

        return barcodeValue to qtyFromTemplate
    }

    private fun getPriceBarcodeByTemplate(
        barcodeArgs: BarcodeArgs,
        barcodeTemplate: BarcodeTemplate
    ): Barcode {
        val barcodeValue = Barcode()
        barcodeValue.barcode = barcodeTemplate.barcode
        barcodeValue.fullBarcode = barcodeArgs.fullBarcode
        return barcodeValue
    }

    /**
     * Scan results go through onSelectArt with checkAndPrintIfNeed set, so ArtFound asks the UI to
     * check and print. A manual selection leaves it false.
     */
    private suspend fun handleFoundArt(
        art: Art,
        barcodeArgs: BarcodeArgs?,
        bcTemplate: BarcodeTemplate?
    ) {
        onSelectArt(
            art,
            checkAndPrintIfNeed = true,
            barcodeArgs = barcodeArgs,
            bcTemplate = bcTemplate
        )
    }

    override suspend fun tryCheckPrintPrice(
        art: Art,
        barcodeArgs: BarcodeArgs,
        bcTemplate: BarcodeTemplate?
    ) {
        // A Left reports the failure and then cancels the scan. With on-scan printing and a
        // non-null priceDB, one label is printed with priceDB as the replacement barcode.
        launchOnMain {
            val checkPrice = withIo { checkPrintPrice(art, barcodeArgs, bcTemplate) }
            if (checkPrice is Either.Left) {
                sendEvent(Event.BarcodeScan.Fail(checkPrice.a))
                sendEvent(Event.BarcodeScan.Canceled)
            }
            if (checkPrice is Either.Right) {
                val (_, priceDB) = checkPrice.b
                if (printSettings.isOnScanPrint && priceDB != null) {
                    print(
                        art,
                        null,
                        printQty = "1",
                        replacedBarcode = priceDB,
                        qty = 1
                    )
                }
            }
        }
    }

    // Сверяет цену товара с ценой из штрихкода ценника и сообщает результат
    internal suspend fun checkPrintPrice(
        art: Art,
        barcodeArgs: BarcodeArgs?,
        bcTemplate: BarcodeTemplate?
    ): Either<Failure, CheckPrintPriceUseCase.ResultCheckPrice> {
        // With price checking off, the use case is skipped and a fixed result is returned, with no
        // event and no statistics.
        if (!printSettings.isCheckPrice)
            return CheckPrintPriceUseCase.ResultCheckPrice(0.0f, "").toRight()
        // A template is needed to read the price out of the scanned barcode.
        if (bcTemplate == null)
            return Failure.FeatureFailure.CheckPrice.PriceDoesNotMatchBarcodeTemplate.toLeft()

        val params = CheckPrintPriceUseCase.Params(
            art,
            barcodeArgs,
            bcTemplate,
            printVariant
        )
        val checkPrice = checkPrintPriceUseCase.run(params)
        if (checkPrice is Either.Right) {
            val (priceScan, priceDB) = checkPrice.b
            // Statistics count only checks that returned a result.
            operationStatisticsManager.addCheckPriceIfEnabled()
            // A non-null priceDB is treated as a mismatch and a null one as a match; priceScan is
            // reported in both cases.
            if (priceDB != null)
                sendEvent(Event.CheckPrice.IncorrectPrice(priceScan))
            else
                sendEvent(Event.CheckPrice.CorrectPrice(priceScan))
        }

        return checkPrice
    }

    /**
     * Only label and check-price modes are filtered. PROMO_ONLY requires priceDiscount above 0 and
     * NO_DISCOUNT_ONLY rejects it; for example, priceDiscount 0.0 under PROMO_ONLY gives
     * NoDiscountPriceForArt. Other variants, a null variant and other modes pass the art through.
     */
    internal fun checkArtForPrintVariant(
        art: Art, printMode: PrintMode,
        printVariant: PrintVariant?
    ): Either<Failure, Art> = when (printMode) {
        PrintMode.PRINT_LABEL,
        PrintMode.PRINT_CHECK_PRICES -> when (printVariant) {
            PrintVariant.PROMO_ONLY ->
                if (art.priceDiscount > 0.0f) art.toRight()
                else Failure.FeatureFailure.PrintLabel.NoDiscountPriceForArt.toLeft()
            PrintVariant.NO_DISCOUNT_ONLY ->
                if (art.priceDiscount > 0.0f) Failure.FeatureFailure.PrintLabel.ArtHasDiscountPrice.toLeft()
                else art.toRight()
            else -> art.toRight()
        }
        else -> art.toRight()
    }

    private fun getBarcodeTemplateBy(barcode: String): BarcodeTemplate? {
        // Both template lookups pass the template list from settings.
        return barcodeTemplatesManager.getBarcodeTemplateBy(
            barcode,
            settingsManager.barcodeTemplates()
        )
    }

    private fun getBarcodeTemplateByArtBarcodeLength(
        barcode: String
    ): BarcodeTemplate? {
        return barcodeTemplatesManager.getPriceBarcodeTemplateByArtBarcodeLength(
            barcode,
            settingsManager.barcodeTemplates()
        )
    }

    override fun handleSelectedArt(art: Art) {
        // A manual selection never prints a price from a barcode template, so the flag is cleared.
        needPrintPrice = false
        launchOnMain { onSelectArt(art) }
    }

    private suspend fun onSelectArt(
        art: Art,
        qtyToPrint: Float? = null,
        checkAndPrintIfNeed: Boolean = false,
        barcodeArgs: BarcodeArgs? = null,
        bcTemplate: BarcodeTemplate? = null
    ) {
        sendEvent(Event.BarcodeScan.Loading)

        // The && binds before the ||, so demo mode loads images even when loading is turned off or
        // the license lacks images.
        val images =
            if (settingsManager.general().typeLoadPhoto != TypeLoadPhoto.NOT_LOAD
                && licenseProvider.isAllowWorkWithImages()
                || licenseProvider.isDemoMode()
            ) getArtImages(art.id) else null

        // The variant check runs first, and its failure replaces the barcode list. Barcodes are
        // fetched only for an art that the current mode allows.
        val either: Either<Failure, List<Barcode>> = withIo {
            when (val checkResult = checkArtForPrintVariant(art, printMode, printVariant)) {
                is Either.Left -> Either.Left(checkResult.a)
                is Either.Right -> getArtsBarcodesUseCase.run(GetArtBarcodesUseCase.Params(art.id))
            }
        }
        if (either is Either.Left) {
            val failure = either.a
            sendEvent(Event.BarcodeScan.Fail(failure))
            // Only the two variant failures also cancel the scan; other failures are left to the
            // UI.
            if (failure in listOf(
                    Failure.FeatureFailure.PrintLabel.NoDiscountPriceForArt,
                    Failure.FeatureFailure.PrintLabel.ArtHasDiscountPrice
                )
            )
                sendEvent(Event.BarcodeScan.Canceled)
        }
        if (either is Either.Right) {
            val barcodes = either.b
            this.art = art
            // Example: barcode "A" when the art has "A" and "B" gives [A] using the art's own
            // record, which also replaces barcode and selectedArtBarcode. If "A" is not among
            // them, the list holds only the scanned barcode. With no barcode, all of the art's
            // barcodes are kept.
            val barcodesList = barcode?.let { b ->
                barcodes.firstOrNull { it.barcode == b.barcode }
                    ?.also { f ->
                        barcode = f
                        selectedArtBarcode = f
                    }?.let { mutableListOf(it) }
                    ?: mutableListOf(b)
            } ?: barcodes.toMutableList()
            art.barcodes = barcodesList

            // When opened from a card with price checking on, the mode switches to labels for
            // usual marking and to KM otherwise. The saved variant for that mode is used, and the
            // switch happens before ArtFound is sent.
            if (params != null && params!!.isFromCard && printSettings.isCheckPrice) {
                val mode =
                    if (art.markType == MarkType.USUAL) PrintMode.PRINT_LABEL
                    else PrintMode.PRINT_KM

                val variant = printSettingsItemsRepository.getPrintingVariant(mode, printSettings)

                savePrintingMode(
                    isPrintOnScan = printSettings.isOnScanPrint,
                    mode = mode,
                    variant = variant
                )
            }

            // Sent after the mode switch, so currentPrintTemplate already reflects the new mode
            // and this art.
            sendEvent(
                Event.BarcodeScan.ArtFound(
                    art,
                    images,
                    getAttributesNames(),
                    qtyToPrint,
                    currentPrintTemplate,
                    checkAndPrintIfNeed,
                    bcTemplate,
                    barcodeArgs
                )
            )
        }
    }

    /**
     * Offline failures are wrapped in a Retry that repeats the lookup with the same id.
     */
    internal fun findArtById(artId: String, qtyToPrint: Float? = null) {
        launchOnMain {
            val either = withIo { findArtByIdUseCase.run(FindArtsByIdUseCase.Params(artId)) }
            if (either is Either.Left) {
                val failure = either.a
                if (failure.isOfflineModeTrigger()) {
                    sendEvent(
                        Event.BarcodeScan.Fail(
                            Failure.FeatureFailure.Retry.FindArt(
                                failure.exception
                            ) { findArtById(artId) }
                        )
                    )
                } else sendEvent(Event.BarcodeScan.Fail(failure))
            }
            if (either is Either.Right) onSelectArt(either.b, qtyToPrint)
        }
    }

    /**
     * Handled as a new scan of a plain code, so the one-scan-at-a-time lock applies.
     */
    override fun findArtByBarcode(barcode: String) = onBarcodeScanned(BarcodeArgs(barcode))

    override fun cancelBarcodeScanProcessing() {
        launchOnMain {
            // barcodeScanJob is cleared as well as cancelled, so the next scan is accepted at
            // once.
            barcodeScanJob?.cancel()
            barcodeScanJob = null
            sendEvent(Event.BarcodeScan.Canceled)
        }
    }

    private suspend fun reloadSettings() {
        // Mode and variant come from saved settings, not from printMode and printVariant.
        val savedPrintingMode = printSettingsItemsRepository.getPrintingMode(printSettings)
        sendEvent(
            Event.Update(
                printSettings.isOnScanPrint,
                savedPrintingMode,
                printSettingsItemsRepository.getPrintingVariant(
                    savedPrintingMode,
                    printSettings
                ),
                printLabelSettings,
                currentPrintTemplate
            )
        )
    }

    override fun savePrintOnScan(enabled: Boolean) {
        launchOnIo {
            // The repository changes the settings object, which is then saved, reloaded and pushed
            // to the UI, in that order.
            printSettingsItemsRepository.saveScanOnPrint(printSettings, enabled)
            settingsManager.savePrint(printSettings)
            reloadSettings()
        }
    }

    override suspend fun savePrintingMode(
        isPrintOnScan: Boolean,
        mode: PrintMode,
        variant: PrintVariant?
    ) {
        // Set before the template check. After the early return below, the in-memory mode has
        // changed while saved settings and the UI keep the previous values.
        printMode = mode
        printVariant = variant
        if (mode == PrintMode.PRINT_CHECK_PRICES) {
            val priceTemplates = getPriceBarcodeTemplates()
            if (priceTemplates.isEmpty()) {
                sendEvent(Event.CheckPrice.Fail(Failure.FeatureFailure.CheckPrice.NoTemplatesToPrintPrice))
                return
            }
        }

        printSettings.isOnScanPrint = isPrintOnScan
        printSettingsItemsRepository.savePrintingMode(printSettings, mode, variant)
        settingsManager.savePrint(printSettings)
        reloadSettings()
    }

    override fun getPrintingModeItems(): List<PrintMode> = buildList {
        add(PrintMode.PRINT_LABEL)
        // Check-prices mode is hidden when the screen was opened from a card, and KM needs the
        // marking license.
        if (params?.isFromCard != true) add(PrintMode.PRINT_CHECK_PRICES)
        if (licenseProvider.isAllowMarking()) add(PrintMode.PRINT_KM)
        add(PrintMode.PRINT_COPIES_GS1)
    }

    override fun print(
        art: Art?,
        sn: String?,
        printQty: String?,
        replacedBarcode: String?,
        barcodePrice: String?,
        qty: Int,
        isNeedCheckPrintVariant: Boolean
    ) {
        // The variant check runs only when requested and an art is given. Any failure, from that
        // check or from the label use case, is reported as a CheckPrice failure. Each PrinterData
        // gets the selected printer and template mask if they are set, and is sent as its own
        // event.
        launchOnMain {
            val result: Either<Failure, List<PrinterData>> = withIo {
                // The label use case also receives the scan state kept in fields: barcodeArgs,
                // barcode, bcTemplate and needPrintPrice.
                val checkResult =
                    checkArtForPrintVariantIfNeed(art, printMode, printVariant, isNeedCheckPrintVariant)
                if (checkResult is Either.Left) Either.Left(checkResult.a)
                else printLabelUseCase.run(
                    PrintLabelsUseCase.Params(
                        art, sn, printQty, replacedBarcode, qty,
                        barcodeArgs, barcode, bcTemplate, needPrintPrice
                    )
                )
            }

            if (result is Either.Left) {
                sendEvent(Event.CheckPrice.Fail(result.a))
            }
            if (result is Either.Right) {
                result.b.forEach { printerData ->
                    printer?.let { printerData.printer = it }
                    printTemplate?.let { item ->
                        printerData.printMaskName = PrintMaskName(item.type.toFolderName(), item.name)
                    }
                    sendEvent(Event.Printing.PrintWithData(printerData))
                }

            }
        }
    }

    internal fun checkArtForPrintVariantIfNeed(
        art: Art?,
        printMode: PrintMode,
        printVariant: PrintVariant?,
        isNeedCheckPrintVariant: Boolean
    ): Either<Failure, UseCase.None> =
        when {
            // Reduces the art result to None, so callers see only a pass or the failure.
            isNeedCheckPrintVariant && art != null -> when (val checkResult = checkArtForPrintVariant(
                art,
                printMode,
                printVariant
            )) {
                is Either.Left -> Either.Left(checkResult.a)
                is Either.Right -> Either.Right(UseCase.None)
            }

            else -> UseCase.None.toRight()
        }

    /**
     * Any failure gives null instead of an error, so the art is still shown without images.
     */
    private suspend fun getArtImages(artId: String): List<String>? = withIo {
        when (val either = getArtPreviewImagesUseCase.run(GetArtPreviewImagesUseCase.Params(artId, false))) {
            is Either.Left -> null
            is Either.Right -> either.b.map { it.path }
        }
    }

    /**
     * Attribute names are read from settings on every call.
     */
    private fun getAttributesNames(): Attrs {
        val attrsSettings = settingsManager.artAttrs()
        return Attrs(
            attrsSettings.attr1,
            attrsSettings.attr2,
            attrsSettings.attr3,
            attrsSettings.attr4,
            attrsSettings.attr5,
            attrsSettings.attr6,
            attrsSettings.attr7,
            attrsSettings.attr8,
            attrsSettings.attr9,
            attrsSettings.attr10,
            attrsSettings.additionalPrice1,
            attrsSettings.additionalPrice2,
            attrsSettings.additionalPrice3
        )
    }

    /**
     * The name is chosen in this order: the art's printTemplateName, then the first printer
     * template of the matching type, then print settings. For example, a discounted art with no
     * own template while printerTemplates is null gives PROMO_ART with printTemplateDiscount. KM
     * and GS1 modes ignore the art.
     */
    internal val currentPrintTemplate: PrintTemplateItem
        get() = when (printMode) {
            PrintMode.PRINT_LABEL, PrintMode.PRINT_CHECK_PRICES -> {
                if (art?.isWithPriceDiscount() == true) {
                    PrintTemplateItem(
                        PrintTemplateType.PROMO_ART,
                        art?.printTemplateName
                            ?: printerTemplates?.firstOrNull { it.templateType == PrinterTemplateType.PROMO_ART }?.templateName
                            ?: printSettings.printTemplateDiscount
                    )
                } else {
                    PrintTemplateItem(
                        PrintTemplateType.ART,
                        art?.printTemplateName
                            ?: printerTemplates?.firstOrNull { it.templateType == PrinterTemplateType.ART }?.templateName
                            ?: printSettings.printTemplateArt
                    )
                }
            }
            PrintMode.PRINT_KM -> PrintTemplateItem(
                PrintTemplateType.KIZ,
                printerTemplates?.firstOrNull { it.templateType == PrinterTemplateType.KIZ }?.templateName
                    ?: printSettings.printTemplateKiz
            )
            PrintMode.PRINT_COPIES_GS1 -> PrintTemplateItem(
                PrintTemplateType.BARCODE_COPY,
                printerTemplates?.firstOrNull { it.templateType == PrinterTemplateType.BARCODE_COPY }?.templateName
                    ?: printSettings.printTemplateBarcodeCopy
            )
        }

    /**
     * Builds the folder part of PrintMaskName; each template type maps to one fixed name, for
     * example DOC_PACK to "upl".
     */
    private fun PrintTemplateType.toFolderName(): String = when (this) {
        PrintTemplateType.ART -> "art"
        PrintTemplateType.ART_IN_DOC -> "art_in_doc"
        PrintTemplateType.DOC -> "doc"
        PrintTemplateType.DOC_PACK -> "upl"
        PrintTemplateType.KIZ -> "km"
        PrintTemplateType.PROMO_ART -> "promoart"
        PrintTemplateType.BARCODE_COPY -> "copybarcode"
        PrintTemplateType.ALL -> "all"
    }
}
