/*
 * Queues print jobs in an Android service and sends them to a printer one at a time, either
 * locally (Bluetooth or file, through PrinterManager) or through a remote web service. Callers go
 * through the companion functions. If no instance is running, jobs wait in PrinterBackStack until
 * onStartCommand moves them into the service's own stack. Otherwise they go straight into
 * addToStack. A print pass runs on an IO coroutine: it sends each queued item, removes it from the
 * stack once sent, and then either starts another pass or broadcasts the outcome on ACTION. After
 * a successful run, disconnectIfNeed stops the service at once or after the configured Bluetooth
 * timeout, and a new job cancels that timer.
 */
package com.galnodex.datamobilex.common

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.PrinterTemplateType
import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.common.enums.TypePrint
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.PrintMaskName
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.common.obj.PrinterMaskNotFoundException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.printing.PrinterManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.entities.PrinterTemplateEntity
import com.galnodex.datamobilex.domain.interactors.DeletePrintedMarkUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrinterTemplatesUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * Open service whose queue, retry and auto-stop logic depend on the shared stack, the timer and
 * the static instanse reference staying consistent.
 */
open class PrinterService : Service() {

    /**
     * Entry points that let callers queue print data without holding a reference to the running
     * service.
     */
    companion object {
        /**
         * Broadcast action used by both sendBroadcastResult variants; receivers read "isOk" plus
         * either "message" on success or "exception" on failure.
         */
        const val ACTION = "com.galnodex.datamobilex.common.printerservice.result"

        /**
         * Routes one job either to the running instance or, when there is none, to
         * PrinterBackStack followed by a service start, so the job survives until onStartCommand
         * drains it.
         */
        fun print(context: Context, data: PrinterData) {
            if (instanse == null) {
                val pirntService = Intent(context, PrinterService::class.java)
                // The job is buffered before startService because onStartCommand reads the back
                // stack as soon as the service starts.
                PrinterBackStack.getInstance().stack.add(data)
                context.startService(pirntService)
            } else {
                instanse?.addToStack(data)
            }
        }

        /**
         * Same routing as print, but for a batch; on a running instance each item is added
         * separately, so only an addition that makes the stack size exactly 1 starts a pass.
         */
        fun printList(context: Context, dataList: List<PrinterData>) {
            if (instanse == null) {
                val pirntService = Intent(context, PrinterService::class.java)
                PrinterBackStack.getInstance().stack.addAll(dataList)
                context.startService(pirntService)
            } else {
                for (data in dataList) {
                    instanse?.addToStack(data)
                }
            }
        }

        /**
         * Set in onBind and onStartCommand and cleared in onDestroy; while it is null the
         * companion functions take the startService path.
         */
        var instanse: PrinterService? = null
    }

    /**
     * Set to true while a print pass runs, and reset to false in its finally block and in close().
     */
    private var printerIsBusy = false
    /**
     * IO-bound scope that owns every print pass; onDestroy cancels it, which stops any pass still
     * running.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    private val docsRepository: DocsRepository by inject()
    private val docDetailsRepository: DocDetailsRepository by inject()
    private val barcodesRepository: BarcodesRepository by inject()
    private val remoteExchangeProvider: RemoteExchangeProvider by inject()
    private val settingsManager: SettingsManager by inject()
    private val licenseProvider: LicenseProvider by inject()
    private val printerManager: PrinterManager by inject()
    private val resourceProvider: ResourcesProvider by inject()
    private val getPrinterTemplatesUseCase: GetPrinterTemplatesUseCase by inject()
    private val deletePrintedMarkUseCase: DeletePrintedMarkUseCase by inject()
    /**
     * Pending jobs in arrival order; CopyOnWriteArrayList lets the print loop iterate a snapshot
     * while addToStack appends from other threads, so items added mid-pass are picked up by the
     * hasMore check rather than by the current loop.
     */
    private var stack = CopyOnWriteArrayList<PrinterData>()
    /**
     * Getter, so each access reads the current print settings instead of a value cached at
     * creation.
     */
    private val printingSettings get() = settingsManager.print()
    /**
     * Pending auto-stop scheduled by disconnectIfNeed; null when no stop is scheduled.
     */
    private var timer: Timer? = null

    /**
     * Binding also registers the instance and queues the "data" extra, but null is returned, so
     * clients get no binder interface.
     */
    override fun onBind(intent: Intent?): IBinder? {
        instanse = this
        onHandleIntent(intent)
        return null
    }

    /**
     * Moves every job buffered by the companion into the live stack; addToStack starts a pass on
     * the first of them when the stack was empty.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        instanse = this
        PrinterBackStack.getInstance().stack.forEach { data -> addToStack(data) }
        // Cleared after forwarding so the same jobs are not queued again by a later start command.
        PrinterBackStack.getInstance().stack.clear()
        // START_REDELIVER_INTENT asks the system to restart the service with the last intent if
        // the process is killed.
        return Service.START_REDELIVER_INTENT
    }

    /**
     * instanse is cleared first so that companion calls made during shutdown buffer their data and
     * start a new service instead of queuing into this one.
     */
    override fun onDestroy() {
        instanse = null
        resetTimer()
        coroutineScope.cancel()
        close()
        super.onDestroy()
    }

    /**
     * Queues the parcelable "data" extra; a missing intent or extra returns silently, and any
     * exception while reading it is swallowed, so a bad intent queues nothing.
     */
    private fun onHandleIntent(data: Intent?) {
        try {
            val dataParse = data?.getParcelableExtra<PrinterData>("data") ?: return
            addToStack(dataParse)
        } catch (e: Exception) {
            //do nothing
        }
    }

    /**
     * Synchronized with addToStack and print; exceptions from printerManager.stop() are only
     * logged, so callers such as onDestroy and the retry path keep going.
     */
    @Synchronized
    open fun close() {
        printerIsBusy = false
        try {
            printerManager.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Synchronized with the removal inside the print loop, so checking the size here and removing
     * items there cannot interleave. A pass starts only when this add makes the size 1: with A
     * still printing, adding B gives size 2, so B waits for the current pass to find it through
     * hasMore.
     */
    @Synchronized
    fun addToStack(data: PrinterData) {
        // A new job cancels any scheduled stopSelf, so the service stays up while work is queued.
        resetTimer()
        stack.add(data)
        if (stack.size == 1)
            print()
    }

    /**
     * Success result broadcast; the message is the localized text passed in by print().
     */
    private fun sendBroadcastResult(isOk: Boolean, message: String) {
        val intent = Intent()
        intent.action = ACTION
        intent.putExtra("isOk", isOk)
        intent.putExtra("message", message)
        sendBroadcast(intent)
    }

    /**
     * Failure result broadcast; the exception travels as a Serializable extra under "exception",
     * with "isOk" false.
     */
    private fun sendBroadcastResult(exception: Exception) {
        val intent = Intent()
        intent.action = ACTION
        intent.putExtra("isOk", false)
        intent.putExtra("exception", exception)
        sendBroadcast(intent)
    }

    /**
     * The lock covers only launching the coroutine; the pass itself runs on the IO scope after
     * this method returns.
     */
    @Synchronized
    private fun print(isTryAgainAfterFail: Boolean = true) {
        coroutineScope.launch {
            // Settings are read once per pass, so the printing type used for initialization and
            // retry stays fixed for the whole pass.
            val settings = settingsManager.print()
            try {
                printerIsBusy = true
                // Ensures the Bluetooth printer is initialized once per pass, before the first
                // item, using that item's printer.
                var isFirstPrintAction = true
                var hasMore = false
                // Iterates the snapshot taken when the loop starts; each item is removed only
                // after it has been sent successfully.
                for (data in stack) {
                    //Для блютуз принтера каждый раз переиницализация процесса печати.
                    if (isFirstPrintAction && settings.printingType == PrintingType.BLUETOOTH) {
                        printerManager.initPrinter(data.printer)
                        isFirstPrintAction = false
                    }
                    // Throws on any send failure, which skips the removal below, so the failed
                    // item stays at the head of the stack for the retry.
                    sendDataToPrinter(data)

                    withContext(Dispatchers.IO) {
                        // Время бдет разное на каждый тип принтера.
                        printerManager.printerIoStep()
                    }

                    // Removal and the emptiness check share the addToStack monitor, so hasMore
                    // reflects every job added up to this point.
                    hasMore = synchronized(this@PrinterService) { stack.remove(data); stack.isNotEmpty() }
                    // A printed mark is deleted only after its item has been sent and removed.
                    data.printKiz?.let {
                        val deleteParams = DeletePrintedMarkUseCase.Params(it)
                        deletePrintedMarkUseCase.run(deleteParams)
                    }
                }
                // After the last item, hasMore is true only if jobs arrived during the pass, and a
                // new pass then handles them. An empty stack skips the loop, leaves hasMore false
                // and ends in the success broadcast.
                if (hasMore) {
                    print()
                } else {
                    sendBroadcastResult(
                        true,
                        resourceProvider.getString(R.string.notification_print_service_data_send_success)
                    )
                    disconnectIfNeed()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                // Only Bluetooth failures are retried, and only once: the retry calls
                // print(false), so a second failure falls into the else branch.
                val isBluetoothPrinter = settings.printingType == PrintingType.BLUETOOTH
                if (isTryAgainAfterFail && isBluetoothPrinter) {
                    //Пытаемся отправить данные еще раз, после переподключения блютуз принтера.
                    close()
                    // Время бдет разное на каждый тип принтера.
                    withContext(Dispatchers.IO) {
                        printerManager.printerIoAfterClose()
                    }
                    print(false)
                } else {
                    // Every pending job is dropped, not just the failed one, and the exception is
                    // broadcast; no auto-stop timer is scheduled on this path.
                    stack.clear()
                    sendBroadcastResult(ex)
                }
            } finally {
                // Runs as soon as this coroutine ends; a retry pass launched from the catch block
                // is a separate coroutine that sets the flag again.
                printerIsBusy = false
            }
        }
    }

    /**
     * Stops the service at once when the timeout is 0; otherwise it schedules stopSelf, for
     * example 30 seconds becomes a 30000 ms timer. onDestroy then closes the printer.
     */
    private fun disconnectIfNeed() {
        val timeoutSec = settingsManager.print().bluetoothConnectTimeoutSec
        if (timeoutSec == 0) {
            stopSelf()
        } else {
            val delayMs = TimeUnit.SECONDS.toMillis(timeoutSec.toLong())
            // Any earlier timer is cancelled first, so only one stop is ever pending.
            resetTimer()
            timer = Timer()
            // The task runs on the Timer's own thread; addToStack cancels it if a new job arrives
            // before it fires.
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    stopSelf()
                }
            }, delayMs)
        }
    }

    /**
     * Cancels the pending stop and forgets it, so a cancelled Timer is never reused.
     */
    private fun resetTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * Выполняет отправку данных на печать в зависимости от метода печати.
     *
     * Производит формирование данных в зависимости от типа печати:
     * - Если печать выполняется по bluetooth или в файл - формируется результат на стороне мобильного приложения.
     * - Если печать выполняется по сервису WEB-сервис - данные передаются серверу для печати.
     */
    private suspend fun sendDataToPrinter(data: PrinterData) {
        // An item with no type is sent nowhere, yet the caller still treats it as printed and
        // removes it.
        val typePrint = data.type ?: return
        val settings = settingsManager.print()
        // Templates are loaded for each item; a failed lookup yields null, and the template names
        // then fall back to the print settings.
        val templates = getPrinterTemplatesUseCase.run().getOrElse(null)

        // Web-service printing needs a license for server printing, and it fails unless the
        // exchange type is ONLINE or the app is in offline mode.
        if (settings.printingType == PrintingType.WEB_SERVICE) {
            if (!licenseProvider.isAllowPrintServer()) {
                throw Exception(resourceProvider.getString(R.string.error_license_rejected_for_printing))
            }

            val exchangeSettings = settingsManager.exchange()
            val accountingType = exchangeSettings.accounting.type
            val isOnlineExchange = accountingType == AccountingExchangeType.ONLINE
            val isOfflineMode = settingsManager.app().isOfflineMode

            if (!isOnlineExchange && !isOfflineMode) {
                throw Exception(resourceProvider.getString(R.string.error_remote_need_active_network_connection))
            }
        }

        when (typePrint) {
            TypePrint.ART -> {
                when (settings.printingType) {
                    PrintingType.WEB_SERVICE -> {
                        // Commas replace dots, and the first space-separated token is split on a
                        // comma into the integer and fraction parts. "2.5 kg" becomes "2,5 kg" and
                        // then ("2", "5"). "3 pcs" has no comma in "3", so the pair is ("3 pcs",
                        // ""), and a missing coefficient becomes ("1", "").
                        val coefficientInfo = data.coefficient?.replace(".", ",")?.trim() ?: "1"
                        val (coefficientName, coefficientValue) = when {
                            coefficientInfo.substringBefore(" ").contains(",") -> {
                                val parts = coefficientInfo.split(" ")[0].split(",")
                                parts[0] to parts[1]
                            }
                            else -> coefficientInfo to ""
                        }

                        // The art and barcode are required here; a null value raises an exception
                        // that the print loop handles like any other send failure.
                        val result = remoteExchangeProvider.service.sendArtToPrint(
                            sn = settingsManager.app().deviceId,
                            userName = settingsManager.session().userName,
                            artID = data.art!!.id,
                            price = data.art!!.price,
                            barcode = data.barcode!!.barcode,
                            fullBarcode = data.barcode!!.fullBarcode,
                            count = data.qty,
                            qtyInt = coefficientName,
                            qtyFrac = coefficientValue,
                            artSn = data.sn.orEmpty(),
                            gs1 = data.gs1barcode.orEmpty(),
                            isNeedPrintCopy = data.isNeedPrintCopy,
                            measureType = data.measureType.orEmpty(),
                        )

                        // A Left result is rethrown as its own exception, or as a generic
                        // localized one, so print() applies its retry and broadcast rules to it.
                        when (result) {
                            is Either.Left -> {
                                val failure = result.a
                                throw failure.exception ?: Exception(
                                    resourceProvider.getString(R.string.error_send_print_data)
                                )
                            }

                            is Either.Right -> result.b.get() as Boolean
                        }
                    }

                    // Mask priority: the mask attached to the job, then the first ART template
                    // from the repository, then the ART template name from the print settings.
                    PrintingType.BLUETOOTH, PrintingType.TO_FILE -> {
                        val printMaskName = data.printMaskName ?: PrintMaskName(
                            "art",
                            templates?.firstOrNull { it.templateType == PrinterTemplateType.ART }?.templateName
                                ?: printingSettings.printTemplateArt
                        )

                        // Article labels are sent without a marking code, and missing art or
                        // barcode data is replaced by empty objects instead of failing.
                        val result = printerManager.sendArtData(
                            art = data.art ?: Art(),
                            barcode = data.barcode ?: Barcode(),
                            printKiz = null,
                            qty = data.qty,
                            coefficient = data.coefficient,
                            printMaskName = printMaskName,
                            sn = data.sn,
                            measureType = data.measureType,
                        )

                        // handlePrintFailure always throws, so a failed local print interrupts the
                        // pass the same way a remote failure does.
                        if (result is Either.Left) {
                            handlePrintFailure(
                                result.a, printMaskName.fileName,
                                resourceProvider.getString(R.string.error_send_print_data)
                            )
                        }
                    }

                    else -> {} //nothing
                }
            }

            // Marking-code labels follow the ART flow, but the remote call sets isKM, and local
            // printing passes printKiz and uses the KIZ template.
            TypePrint.KM -> {
                when (settings.printingType) {
                    PrintingType.WEB_SERVICE -> {
                        val coefficientInfo = data.coefficient?.replace(".", ",")?.trim() ?: "1"
                        val (coefficientName, coefficientValue) = when {
                            coefficientInfo.substringBefore(" ").contains(",") -> {
                                val parts = coefficientInfo.split(" ")[0].split(",")
                                parts[0] to parts[1]
                            }

                            else -> coefficientInfo to ""
                        }

                        val result = remoteExchangeProvider.service.sendArtToPrint(
                            sn = settingsManager.app().deviceId,
                            userName = settingsManager.session().userName,
                            artID = data.art!!.id,
                            price = data.art!!.price,
                            barcode = data.barcode!!.barcode,
                            fullBarcode = data.barcode!!.fullBarcode,
                            count = data.qty,
                            qtyInt = coefficientName,
                            qtyFrac = coefficientValue,
                            artSn = data.sn.orEmpty(),
                            gs1 = data.gs1barcode.orEmpty(),
                            isNeedPrintCopy = data.isNeedPrintCopy,
                            measureType = data.measureType.orEmpty(),
                            isKM = true
                        )

                        when (result) {
                            is Either.Left -> {
                                val failure = result.a
                                throw failure.exception ?: Exception(
                                    resourceProvider.getString(R.string.error_send_print_data)
                                )
                            }

                            is Either.Right -> result.b.get() as Boolean
                        }
                    }

                    PrintingType.BLUETOOTH, PrintingType.TO_FILE -> {
                        val printMaskName = data.printMaskName ?: PrintMaskName(
                            "km",
                            templates?.firstOrNull { it.templateType == PrinterTemplateType.KIZ }?.templateName
                                ?: printingSettings.printTemplateKiz
                        )

                        val result = printerManager.sendArtData(
                            art = data.art ?: Art(),
                            barcode = data.barcode ?: Barcode(),
                            printKiz = data.printKiz,
                            qty = data.qty,
                            coefficient = data.coefficient,
                            printMaskName = printMaskName,
                            sn = data.sn,
                            measureType = data.measureType
                        )

                        if (result is Either.Left) {
                            handlePrintFailure(
                                result.a, printMaskName.fileName,
                                resourceProvider.getString(R.string.error_send_print_data)
                            )
                        }
                    }

                    else -> {} //nothing
                }
            }

            // Document article labels go only through the web service, which receives the
            // document's outID as artID and a price of 0 when no art is attached; other printing
            // types do nothing.
            TypePrint.DOC_ART_LABELS -> {
                when (settings.printingType) {
                    PrintingType.WEB_SERVICE -> {
                        val coefficientInfo = data.coefficient?.replace(".", ",")?.trim() ?: "1"
                        val (coefficientName, coefficientValue) = when {
                            coefficientInfo.substringBefore(" ").contains(",") -> {
                                val parts = coefficientInfo.split(" ")[0].split(",")
                                parts[0] to parts[1]
                            }

                            else -> coefficientInfo to ""
                        }

                        val result = remoteExchangeProvider.service.sendArtToPrint(
                            sn = settingsManager.app().deviceId,
                            userName = settingsManager.session().userName,
                            artID = data.doc!!.outID,
                            price = data.art?.price ?: 0f,
                            barcode = data.barcode!!.barcode,
                            fullBarcode = data.barcode!!.fullBarcode,
                            count = data.qty,
                            qtyInt = coefficientName,
                            qtyFrac = coefficientValue,
                            artSn = data.sn.orEmpty(),
                            gs1 = data.gs1barcode.orEmpty(),
                            isNeedPrintCopy = data.isNeedPrintCopy,
                            measureType = data.measureType.orEmpty(),
                        )

                        when (result) {
                            is Either.Left -> {
                                val failure = result.a
                                throw failure.exception ?: Exception(
                                    resourceProvider.getString(R.string.error_send_print_data)
                                )
                            }

                            is Either.Right -> result.b.get() as Boolean
                        }
                    }

                    else -> {} //nothing
                }
            }

            // Complex labels send empty quantity parts remotely, because no coefficient is parsed
            // on this path.
            TypePrint.COMPLEX -> {
                when (settings.printingType) {
                    PrintingType.WEB_SERVICE -> {
                        val result =
                            remoteExchangeProvider.service.sendArtToPrint(
                                sn = settingsManager.app().deviceId,
                                userName = settingsManager.session().userName,
                                artID = data.art?.id.orEmpty(),
                                price = data.art?.price ?: 0f,
                                barcode = data.barcode!!.barcode,
                                fullBarcode = data.barcode!!.fullBarcode,
                                count = data.qty,
                                qtyInt = "",
                                qtyFrac = "",
                                artSn = data.sn.orEmpty(),
                                gs1 = data.gs1barcode.orEmpty(),
                                isNeedPrintCopy = data.isNeedPrintCopy,
                                measureType = data.measureType.orEmpty(),
                            )

                        when (result) {
                            is Either.Left -> {
                                val failure = result.a
                                throw failure.exception ?: Exception(
                                    resourceProvider.getString(R.string.error_send_print_data)
                                )
                            }

                            is Either.Right -> result.b.get() as Boolean
                        }
                    }

                    PrintingType.BLUETOOTH, PrintingType.TO_FILE -> {
                        val printMaskName = data.printMaskName ?: PrintMaskName(
                            "copybarcode",
                            templates?.firstOrNull { it.templateType == PrinterTemplateType.BARCODE_COPY }?.templateName
                                ?: printingSettings.printTemplateBarcodeCopy
                        )

                        // Without explicit barcode arguments, they are built from the barcode
                        // string, or from an empty string when no barcode is attached.
                        val barcodeArgs = data.barcodeArgs
                            ?: BarcodeArgs(data.barcode?.barcode ?: "")

                        val result = printerManager.sendCodeData(
                            barcodeArgs = barcodeArgs,
                            aiTags = data.aiTags,
                            art = data.art,
                            printKiz = null,
                            qty = data.qty,
                            coefficient = data.coefficient,
                            sn = data.sn,
                            barcode = data.barcode ?: Barcode(),
                            measureType = data.measureType,
                            printMask = printMaskName,
                        )

                        if (result is Either.Left) {
                            handlePrintFailure(
                                result.a, printMaskName.fileName,
                                resourceProvider.getString(R.string.error_send_print_data)
                            )
                        }
                    }

                    else -> {} //nothing
                }
            }

            // Documents print locally for Bluetooth and file; every other printing type, including
            // the web service, sends the document outID to the server.
            TypePrint.DOC -> {
                when (settings.printingType) {
                    PrintingType.BLUETOOTH, PrintingType.TO_FILE -> {
                        sendDocDataToPrinterManager(data, templates)
                    }

                    else -> {
                        val result = remoteExchangeProvider.service.sendDocToPrint(
                            sn = settingsManager.app().deviceId,
                            userName = settingsManager.session().userName,
                            docOutId = data.doc!!.outID
                        )

                        when (result) {
                            is Either.Left -> {
                                val failure = result.a
                                throw failure.exception ?: Exception(
                                    resourceProvider.getString(R.string.error_send_print_doc)
                                )
                            }

                            is Either.Right -> result.b.get() as Boolean
                        }
                    }
                }
            }

            // Local pack printing requires both the document and the pack, while the remote call
            // substitutes an empty pack.
            TypePrint.PACK -> {
                when (settings.printingType) {
                    PrintingType.BLUETOOTH, PrintingType.TO_FILE -> {
                        val printMaskName = data.printMaskName ?: PrintMaskName(
                            "upl",
                            templates?.firstOrNull { it.templateType == PrinterTemplateType.PACK }?.templateName
                                ?: printingSettings.printTemplatePack
                        )

                        val result = printerManager.sendPackData(
                            doc = data.doc!!,
                            pack = data.pack!!,
                            printMaskName = printMaskName
                        )

                        if (result is Either.Left) {
                            handlePrintFailure(
                                result.a, printMaskName.fileName,
                                resourceProvider.getString(R.string.error_send_print_data)
                            )
                        }
                    }

                    else -> {
                        val result = remoteExchangeProvider.service.sendPackToPrint(
                            sn = settingsManager.app().deviceId,
                            userName = settingsManager.session().userName,
                            docOutId = data.doc!!.outID,
                            pack = data.pack ?: ""
                        )

                        when (result) {
                            is Either.Left -> {
                                val failure = result.a
                                throw failure.exception ?: Exception(
                                    resourceProvider.getString(R.string.error_send_print_data)
                                )
                            }

                            is Either.Right -> result.b.get() as Boolean
                        }
                    }
                }
            }

            else -> {} //nothing
        }
    }

    /**
     * Chains the steps: load the document with attributes when its template enables additional
     * forms, then fetch the label barcodes, then gather totals and print. Any Left in the first
     * two steps short-circuits the chain.
     */
    private fun sendDocDataToPrinterManager(data: PrinterData, templates: List<PrinterTemplateEntity>?) {
        // A document job without a document returns without printing, and the loop then removes it
        // as done.
        val doc = data.doc ?: return

        // Mask priority: the mask attached to the job, then the first DOC template from the
        // repository, then the DOC template name from the print settings.
        val printMaskName = data.printMaskName?:  PrintMaskName(
            "doc",
            templates?.firstOrNull { it.templateType == PrinterTemplateType.DOC }?.templateName
                ?: printingSettings.printTemplateDoc
        )

        val result = docsRepository
            .getByOutId(
                doc.outID,
                isUseAttributes = doc.template.additionalFormsSettings.isUseAdditionalForms
            )
            .flatMap { getBarcodesToPrint(it) }
            .flatMap { barcode ->
                val selectQty = docDetailsRepository.getDocPlaсeQty(doc.outID, OperationType.SELECT)
                    .fold({ null }) { it.toInt() }
                // Failed count or sum lookups become null instead of failing the print, so the
                // document prints without those totals.
                val insertQty = docDetailsRepository.getDocPlaсeQty(doc.outID, OperationType.INSERT)
                    .fold({ null }) { it.toInt() }
                val selectSum = docDetailsRepository
                    .getTotalSumOfPositionsByDocEither(OperationType.SELECT, doc.outID)
                    .fold({ null }) { it?.toFloat() }
                val insertSum = docDetailsRepository
                    .getTotalSumOfPositionsByDocEither(OperationType.INSERT, doc.outID)
                    .fold({ null }) { it?.toFloat() }

                // The barcode from the chain is passed as barcodeData, and the barcode stored on
                // the document as scannedBarcode.
                printerManager.sendDocData(
                    doc = doc,
                    qty = data.qty,
                    barcodeData = barcode,
                    scannedBarcode = doc.barcode,
                    selectedPositionsCount = selectQty,
                    insertedPositionsCount = insertQty,
                    selectedPositionsTotalSum = selectSum,
                    insertedPositionsTotalSum = insertSum,
                    printMaskName = printMaskName
                )
            }
        // A failure anywhere in the chain, including inside sendDocData, ends here and is turned
        // into an exception.
        if (result is Either.Left) {
            handlePrintFailure(
                result.a, printMaskName.fileName,
                resourceProvider.getString(R.string.error_send_print_doc)
            )
        }

    }

    /**
     * Returns the barcode text for the document's label, as a Failure-or-String result that the
     * chain in sendDocDataToPrinterManager can continue from.
     */
    private fun getBarcodesToPrint(doc: Doc): Either<Failure, String> {
        return barcodesRepository.getBarcodesToPrintLabel(doc.outID)
    }

    /**
     * Never returns normally. A missing file becomes PrinterMaskNotFoundException naming the mask
     * file; any other failure rethrows its own exception or a new one with the given message.
     */
    private fun handlePrintFailure(failure: Failure, maskName: String, message: String) {
        if (failure is Failure.Exchange.FileNotFound) {
            throw PrinterMaskNotFoundException(maskName, failure.exception?.message)
        }
        throw failure.exception ?: Exception(message)
    }
}
