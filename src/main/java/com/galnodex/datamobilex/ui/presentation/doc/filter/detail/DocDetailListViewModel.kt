/*
 * Base view model for a document's row list, driving row actions from the UI and reporting each
 * one as events. Most actions start a coroutine with launchOnMain and send an InProcess event.
 * They then run the work inside withIo and send Fail with the Failure or Finish with the result,
 * often after first calling an abstract onXxxFinished hook the subclass implements. The subclass
 * supplies the document, its info and every use case as abstract properties. Taking a photo is
 * two-phase: one call prepares the target file in preparedDocDetailsPhotoData, and a later result
 * callback saves or discards it.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.detail.menu.GetDocDetailMenuListItemsUseCase
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItem
import com.galnodex.datamobilex.common.enums.DeleteArtFromDocType
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailRequestOpenFastAccessUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailManualEnterArtUseCase
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItemPrintMode
import com.galnodex.datamobilex.common.enums.PrinterTemplateType
import com.galnodex.datamobilex.common.extensions.isWithPriceDiscount
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.PrintMaskName
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.domain.entities.BarcodeEntity
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailRequestPrintUseCase
import android.hardware.Camera
import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity
import com.galnodex.datamobilex.domain.interactors.arts.GetArtWithImagesUseCase
import com.galnodex.datamobilex.domain.interactors.doc.ReplaceTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailAcceptTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailChangePriceUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeleteArtFromDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeletePositionUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeleteTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailSavePhotoUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.GetLocalSelectedArtQuantityUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.LoadDocFormsByDocDetailUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrinterTemplatesUseCase
import java.io.File
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity

// Members of this class used here and declared elsewhere in it:
//   suspend fun sendEvent(event: Event)
//   abstract class Operations : DocDetailEvent
//   abstract class AdditionalForms : DocDetailEvent.Operations
//   abstract class TakeImage : DocDetailEvent.Operations
//   class RequestAdditionalRowForm : DocDetailEvent
//   class RequestDocDetailTakePhoto : DocDetailEvent
//   class DocDetailPhoto
// Event types sent to observers and the photo holder that pairs a detail with its image.
abstract class DocDetailListViewModel : DocBaseViewModel<DocDetailListViewModel.Event>() {
    /**
     * Only read when building the menu-item request in getMenuItems; with the default false, menu
     * items are computed as if the row is editable until a caller sets it.
     */
    var isReadOnly: Boolean = false

    /**
     * Set by onRequestDocDetailPhoto before the camera event is sent, and read by
     * handleTakeDocDetailPhotoResult. It is cleared only on a negative result; a positive result
     * saves it and leaves it in place.
     */
    private var preparedDocDetailsPhotoData: DocDetailPhoto? = null

    /**
     * Recomputed from doc and docInfo.operationType on every read, so it always follows the
     * current operation type and is never cached.
     */
    val partTemplateSettings: DocTaskSettings
        get() = doc.getSettingsByType(docInfo.operationType)

    /**
     * Same lookup pattern as partTemplateSettings, keyed on the operation type. getMenuItems
     * passes it to the menu use case as the filter.
     */
    internal val filterType: DMDocFilters
        get() = doc.getFilterTypeByTask(docInfo.operationType)

    /**
     * Получает список MenuItem
     * @param docDetail строка документа
     */
    suspend fun getMenuItems(docDetail: DocDetails): List<DocDetailMenuListItem> {
        // Runs the use case directly in the caller's coroutine; unlike the action methods below it
        // does not wrap the call in withIo or emit progress events.
        val result = getDocDetailMenuListItemsUseCase.run(
            GetDocDetailMenuListItemsUseCase.Params(
                doc, // объект дока
                docInfo, // объект информации о доке
                docInfo.operationType, // тип шаблона (по операциям)
                docDetail, // объект нашей строки под вычисления
                isReadOnly, // флаг только чтение
                filterType // объект фильтра
            )
        )
        // A failure is swallowed and yields an empty menu, so the caller cannot tell an error from
        // a row that simply has no items.
        return when (result) {
            is Either.Left -> listOf()
            is Either.Right -> result.b
        }
    }

    /**
     * Открывает карточку строки, если шаблон не использует ЕГАИС
     * и у строки не указан идентификатор ЕГАИС
     */
    fun onRequestOpenCard(docDetail: DocDetails) {
        // Both checks must pass; otherwise the method returns without sending any event, including
        // no failure event.
        if (!doc.template.isUseEgais && docDetail.egaisArt.id.isEmpty()) launchOnMain {
            sendEvent(DocDetailEvent.OpenCard(docDetail))
        }
    }

    /**
     * Overridable entry point that always clears as a non-kit row.
     */
    open fun requestClearDetailLogs(docDetails: DocDetails) =
        requestClearDetailLogs(docDetails, false)

    /**
     * Emits InProcess, then exactly one of Fail or Finish depending on the Either side; on success
     * TaskReplaced follows Finish, so observers see the operation end before the replacement
     * notice.
     */
    fun replaceTask(docDetails: DocDetails) {
        launchOnMain {
            sendEvent(DocDetailEvent.Operations.ReplaceTask.InProcess)
            val result = withIo { replaceTaskInIo(docDetails) }
            if (result is Either.Left) {
                sendEvent(DocDetailEvent.Operations.ReplaceTask.Fail(result.a))
            }
            if (result is Either.Right) {
                sendEvent(DocDetailEvent.Operations.ReplaceTask.Finish)
                sendEvent(DocDetailEvent.TaskReplaced)
            }
        }
    }

    /**
     * On success the subclass hook onDeleteTaskFinished runs before the Finish event, so subclass
     * state is already updated when observers react to Finish.
     */
    fun deleteTask(docDetail: DocDetails) {
        launchOnMain {
            sendEvent(DocDetailEvent.Operations.DeleteTask.InProcess)
            val result = withIo { deleteTaskInIo(docDetail) }
            if (result is Either.Left) {
                sendEvent(DocDetailEvent.Operations.DeleteTask.Fail(result.a))
            }
            if (result is Either.Right) {
                onDeleteTaskFinished(result.b)
                sendEvent(DocDetailEvent.Operations.DeleteTask.Finish(result.b))
            }
        }
    }

    /**
     * Same shape as deleteTask: hook first, then the Finish event carrying the same Boolean the
     * use case returned.
     */
    fun acceptTask(docDetail: DocDetails) {
        launchOnMain {
            sendEvent(DocDetailEvent.Operations.AcceptTask.InProcess)
            val result = withIo { acceptTaskInIo(docDetail) }
            if (result is Either.Left) {
                sendEvent(DocDetailEvent.Operations.AcceptTask.Fail(result.a))
            }
            if (result is Either.Right) {
                onAcceptTaskFinished(result.b)
                sendEvent(DocDetailEvent.Operations.AcceptTask.Finish(result.b))
            }
        }
    }

    	// ======= EVENTS =======
    interface Event : VMEvent{
}

	/**
	 * First stage of log clearing, reported through the DeleteLogsFromDoc.Request events. On
	 * success the quantity from the work step goes to onDeleteLogFromDocRequestFinished together
	 * with the row and isKit, and Finished echoes isKit back to observers.
	 */
	fun requestClearDetailLogs(docDetails: DocDetails, isKit: Boolean) {
		launchOnMain {
			sendEvent(DocDetailEvent.Operations.DeleteLogsFromDoc.Request.InProcess)
			withIo { clearDetailLogsWork(docDetails, isKit) }
				.onLeft { sendEvent(DocDetailEvent.Operations.DeleteLogsFromDoc.Request.Failed(it)) }
				.onRight { localSelectedQuantity ->
					onDeleteLogFromDocRequestFinished(localSelectedQuantity, docDetails, isKit)
					sendEvent(DocDetailEvent.Operations.DeleteLogsFromDoc.Request.Finished(isKit))
				}
		}
	}

	/**
	 * Entry point for a single row; it always passes isKit = false and forwards the row's sn
	 * unchanged, even when null.
	 */
	open fun clearArtDetailsLogs(
		docDetail: DocDetails,
		deleteArtFromDocType: DeleteArtFromDocType = DeleteArtFromDocType.BY_DOC,
		forceDeleteServerLogs: Boolean = false
	) {
		// Falls back to the EGAIS art when the detail has no art id
		val artId = docDetail.art?.id ?: docDetail.egaisArt.id
		clearArtDetailsLogs(artId, docDetail.sn, deleteArtFromDocType, forceDeleteServerLogs, false)
	}

	/**
	 * Second stage of log clearing, reported through the DeleteLogsFromDoc.Execution events. On
	 * success it runs the subclass hook, then notifies the shared docEventBus, then sends
	 * Finished, in that order. The Boolean from the work step is used both as the hook's argument
	 * and as Finished.isSuccess.
	 */
	protected fun clearArtDetailsLogs(
		artId: String,
		sn: String?,
		deleteArtFromDocType: DeleteArtFromDocType = DeleteArtFromDocType.BY_DOC,
		forceDeleteServerLogs: Boolean = false,
		isKit: Boolean = false
	) {
		launchOnMain {
			sendEvent(DocDetailEvent.Operations.DeleteLogsFromDoc.Execution.InProcess)
			withIo {
				clearArtDetailsLogsWork(
					artId = artId,
					sn = sn,
					isKit = isKit,
					forceDeleteServerLogs = forceDeleteServerLogs,
					deleteArtFromDocType = deleteArtFromDocType
				)
			}
				.onLeft { sendEvent(DocDetailEvent.Operations.DeleteLogsFromDoc.Execution.Failed(it)) }
				.onRight { isDeletedFromSrv ->
					onDeleteArtFromDocFinished(isDeletedFromSrv)
					// Goes to the shared event bus rather than this view model's observers, so
					// other listeners on the bus learn the art was cleared before this screen gets
					// Finished.
					docEventBus.sendEvent(DocEvent.ArtCleared)
					sendEvent(DocDetailEvent.Operations.DeleteLogsFromDoc.Execution.Finished(isKit, isDeletedFromSrv))
				}
		}
	}

	/**
	 * On success the Boolean from changePriceWork goes first to onChangePriceFinished, then into
	 * ChangePrice.Finish.
	 */
	fun changePriceForDetail(docDetail: DocDetails, newPrice: Float) {
		launchOnMain {
			sendEvent(DocDetailEvent.Operations.ChangePrice.InProcess)
			withIo { changePriceWork(docDetail, newPrice) }
				.onLeft { sendEvent(DocDetailEvent.Operations.ChangePrice.Fail(it)) }
				.onRight {
					onChangePriceFinished(it)
					sendEvent(DocDetailEvent.Operations.ChangePrice.Finish(it))
				}
		}
	}

	/**
	 * Same InProcess, Fail or hook-then-Finish sequence as changePriceForDetail, using the
	 * DeletePosition events.
	 */
	fun deletePositionFromDoc(docDetail: DocDetails) {
		launchOnMain {
			sendEvent(DocDetailEvent.Operations.DeletePosition.InProcess)
			withIo { deletePositionWork(docDetail) }
				.onLeft { sendEvent(DocDetailEvent.Operations.DeletePosition.Fail(it)) }
				.onRight {
					onDeletePositionFinished(it)
					sendEvent(DocDetailEvent.Operations.DeletePosition.Finish(it))
				}
		}
	}

    /**
     * Спроба відкрити Картку об’єкта.
     *
     * Перевіряє, чи можливо відкрити Картку об’єкта. За результатом Open відкриває її,
     * за результатом RequestSelectBarcode пропонує вибрати штрихкод.
     *
     * @param docDetail об'єкт по якому необхідно відкрити карту
     */
    fun onRequestOpenFastAccess(docDetail: DocDetails) {
        // FastAccess.InProcess locks the scanner until a Fail or Finish arrives for this group.
        launchOnMain {
            sendEvent(DocDetailEvent.Operations.FastAccess.InProcess)

            withIo { onRequestOpenFastAccessWork(docDetail) }
                .onLeft { sendEvent(DocDetailEvent.Operations.FastAccess.Fail(it)) }
                .onRight {
                    // Finish is sent before the result is acted on, so openFastAccess can still
                    // send FastAccess.Fail afterwards if the user lacks the right.
                    sendEvent(DocDetailEvent.Operations.FastAccess.Finish)

                    // A single resolved barcode opens fast access directly. Several candidates are
                    // handed to the UI in a RequestSelectBarcodeForFastAccess event instead.
                    when (it) {
                        is DocDetailRequestOpenFastAccessUseCase.Result.Open ->
                            openFastAccess(it.barcode)
                        is DocDetailRequestOpenFastAccessUseCase.Result.RequestSelectBarcode ->
                            requestSelectBarcodeForFastAccess(it.barcodes)
                    }
                }
        }
    }

    /**
     * Спроба ручного запиту артикула.
     *
     * @param docDetail об'єкт по якому необхідно знайти артикул
     */
    fun onRequestManualEnterArt(docDetail: DocDetails) {
        // All three checks must hold: the template allows manual art entry, the template does not
        // use EGAIS, and the row has no EGAIS art id. If any fails, nothing happens and no event
        // is sent.
        if (doc.template.isManualApplyArt && !doc.template.isUseEgais && docDetail.egaisArt.id.isEmpty()) {
            manualEnterArt(docDetail)
        }
    }

    /**
     * Sends ManualEnterArt.Finish before branching, then routes each result kind to a different
     * scanning step handled by the subclass.
     */
    private fun manualEnterArt(docDetail: DocDetails) {
        launchOnMain {
            sendEvent(DocDetailEvent.Operations.ManualEnterArt.InProcess)

            withIo { manualEnterArtWork(docDetail) }
                .onLeft { sendEvent(DocDetailEvent.Operations.ManualEnterArt.Fail(it)) }
                .onRight {
                    sendEvent(DocDetailEvent.Operations.ManualEnterArt.Finish)

                    when (it) {
                        is DocDetailManualEnterArtUseCase.Result.ShowAllBCOnArt -> {
                            // Several barcodes exist for the art, so the UI is asked to pick one;
                            // the scanInfo from the use case travels with the request.
                            requestSelectBarcodeForManualEnter(
                                barcodes = it.barcodes,
                                scanInfo = it.scanInfo
                            )
                        }
                        is DocDetailManualEnterArtUseCase.Result.CheckItemOnArtScan -> {
                            // Hands the row's art to the subclass with no barcode; the art may be
                            // null, since the hook accepts Art?.
                            onArtForManualEnterChosen(
                                art = it.docDetails.art,
                                barcode = null,
                                scanInfo = it.scanInfo
                            )
                        }
                        is DocDetailManualEnterArtUseCase.Result.OnBarcodeScanned -> {
                            // The use case produced barcode arguments, so the row is processed as
                            // if that barcode had just been scanned.
                            onBarcodeScanned(it.barcodeArgs, it.scanInfo)
                        }

                    }
                }
        }
    }

    /**
     * With isTaken true but nothing prepared, the call does nothing. With isTaken false, the
     * prepared photo data is dropped.
     */
    fun handleTakeDocDetailPhotoResult(isTaken: Boolean) {
        if (isTaken) {
            preparedDocDetailsPhotoData?.let { saveDocDetailPhoto(it) }
        } else {
            preparedDocDetailsPhotoData = null
        }
    }

    /**
     * Reports through the TakeImage event family, the same one onRequestDocDetailPhoto uses when
     * the device has no camera.
     */
    private fun saveDocDetailPhoto(prepareData: DocDetailPhoto) {
        launchOnMain {
            sendEvent(DocDetailEvent.Operations.TakeImage.InProcess)

            withIo { saveDocDetailPhotoWork(prepareData) }
                .onLeft { sendEvent(DocDetailEvent.Operations.TakeImage.Fail(it)) }
                .onRight { sendEvent(DocDetailEvent.Operations.TakeImage.Finish(it)) }
        }
    }

    /**
     * Відкрити екран з формою друку
     * @param docDetails Об'єкт у якому потрібно переглянути форму друку
     */
    fun onRequestOpenPrintForm(docDetails: DocDetails) {
        // Public entry point that only fixes the mode to OPEN_FORM; the shared private overload
        // does the actual work.
        onRequestDoPrint(docDetails, DocDetailMenuListItemPrintMode.OPEN_FORM)
    }

    /**
     * Надрукувати об'єкт
     * @param docDetails Об'єкт, який потрібно надрукувати
     */
    fun onRequestDoPrint(docDetails: DocDetails) {
        // Same path as onRequestOpenPrintForm, but with DO_PRINT mode.
        onRequestDoPrint(docDetails, DocDetailMenuListItemPrintMode.DO_PRINT)
    }

    /**
     * Print.Finish only ends the lookup phase. The actual print or barcode request follows, and
     * doPrint may still send Print.Fail after it.
     */
    private fun onRequestDoPrint(
        docDetails: DocDetails,
        mode: DocDetailMenuListItemPrintMode
    ) {
        launchOnMain {
            sendEvent(DocDetailEvent.Operations.Print.InProcess)
            val either = withIo { requestPrint(docDetails, mode) }
            if (either is Either.Left) {
                sendEvent(DocDetailEvent.Operations.Print.Fail(either.a))
            }
            if (either is Either.Right) {
                val result = either.b
                sendEvent(DocDetailEvent.Operations.Print.Finish)
                when (result) {
                    is DocDetailRequestPrintUseCase.Result.Success -> {
                        // Uses the row, mode and barcode returned by the use case, not the
                        // method's own arguments.
                        this@DocDetailListViewModel.doPrint(
                            docDetails = result.docDetails,
                            printMode = result.printMode,
                            barcode = result.barcode
                        )
                    }

                    is DocDetailRequestPrintUseCase.Result.RequestSelectBarcode -> {
                        // More than one barcode is possible, so the row and mode go to the UI
                        // together with the candidates.
                        requestSelectBarcodeForPrint(
                            docDetails = result.docDetails,
                            printMode = result.printMode,
                            barcodes = result.barcodes
                        )
                    }
                }
            }
        }
    }

    /**
     * A null image list in the result becomes an empty list, so ArtImagesLoaded always carries a
     * non-null list.
     */
    fun onRequestViewMainImage(docDetails: DocDetails) {
        launchOnMain {
            sendEvent(DocDetailEvent.Operations.LoadMainImage.InProcess)
            val either = withIo {
                loadMainImage(docDetails = docDetails)
            }
            if (either is Either.Left) {
                sendEvent(DocDetailEvent.Operations.LoadMainImage.Fail(either.a))
            }
            if (either is Either.Right) {
                val result = either.b
                sendEvent(DocDetailEvent.Operations.LoadMainImage.Finish)
                sendEvent(
                    DocDetailEvent.ArtImagesLoaded(
                        art = result.art,
                        images = result.images ?: emptyList()
                    )
                )
            }
        }
    }

    /**
     * Public and suspend so it can run inside another coroutine. Without the fast-access right it
     * reports FastAccess.Fail with UserRightMissing.FastAccess instead of opening anything.
     */
    suspend fun openFastAccess(barcode: String) {
        if (userRightsProvider.isAllowFastAccess()) {
            // Pairs the document's outID with the chosen barcode.
            sendEvent(DocDetailEvent.OpenFastAccess(doc.outID, barcode))
        } else {
            sendEvent(DocDetailEvent.Operations.FastAccess.Fail(Failure.UserRightMissing.FastAccess))
        }
    }

    private suspend fun requestSelectBarcodeForFastAccess(barcodes: List<BarcodeEntity>) {
        sendEvent(DocDetailEvent.RequestSelectBarcodeForFastAccess(barcodes = barcodes))
    }

    private suspend fun requestSelectBarcodeForManualEnter(
        barcodes: List<BarcodeEntity>,
        scanInfo: ScanInfo = ScanInfo()
    ) {
        sendEvent(
            DocDetailEvent.RequestSelectBarcodeForManualEnter(
                barcodes = barcodes,
                scanInfo = scanInfo
            )
        )
    }

    private suspend fun requestSelectBarcodeForPrint(
        docDetails: DocDetails,
        printMode: DocDetailMenuListItemPrintMode,
        barcodes: List<BarcodeEntity>
    ) {
        sendEvent(
            DocDetailEvent.RequestSelectBarcodeForPrint(
                docDetails = docDetails,
                printMode = printMode,
                barcodes = barcodes
            )
        )
    }

    /**
     * Resolves which print mask to use, then checks the print right. The template lookup runs even
     * when the user turns out to lack the right.
     */
    suspend fun doPrint(
        docDetails: DocDetails,
        printMode: DocDetailMenuListItemPrintMode,
        barcode: Barcode?
    ) {
        // Print settings are read fresh on each call and supply the last-resort template names.
        val settings = settingsManager.print()
        // A failed template load becomes null, and the safe calls below then skip straight to the
        // settings default. Example: the art has a discount, no own template name, and the
        // template load fails, so the result is PrintMaskName("promoart",
        // settings.printTemplateDiscount).
        val printTemplates = getPrinterTemplatesUseCase.run().getOrElse(null)
        // A row without an art counts as not discounted and uses the "art" folder.
        val isWithPriceDiscount = docDetails.art?.isWithPriceDiscount() == true
        // Template priority: the art's own template, then the first matching printer template, then the settings default
        val templateName = if (isWithPriceDiscount) {
            val template =
                docDetails.art?.printTemplateName
                    ?: printTemplates?.firstOrNull { it.templateType == PrinterTemplateType.PROMO_ART }?.templateName
                    ?: settings.printTemplateDiscount
            PrintMaskName(folderName = "promoart", fileName = template)
        } else {
            val template =
                docDetails.art?.printTemplateName
                    ?: printTemplates?.firstOrNull { it.templateType == PrinterTemplateType.ART }?.templateName
                    ?: settings.printTemplateArt
            PrintMaskName(folderName = "art", fileName = template)
        }
        // The template name is already resolved when the right is checked, so a missing right only
        // changes which event is sent.
        if (userRightsProvider.isAllowPrint()) {
            sendEvent(
                DocDetailEvent.DoPrint(
                    docDetails,
                    printMode,
                    barcode!!,
                    templateName
                )
            )
        } else {
            sendEvent(DocDetailEvent.Operations.Print.Fail(failure = Failure.UserRightMissing.Print))
        }
    }

    /**
     * Supplied by the subclass; filterType, partTemplateSettings and getMenuItems read its
     * operationType.
     */
    abstract val docInfo: DocInfo

    /**
     * Supplied by the subclass; its template flags gate card opening and manual entry, and its
     * outID is sent with fast access.
     */
    abstract val doc: Doc

    //region USE_CASE
    internal abstract val settingsManager: SettingsManager

    /**
     * Consulted just before sending OpenFastAccess or DoPrint.
     */
    internal abstract val userRightsProvider: UserRightsProvider

    internal abstract val loadDocFormsByDocDetailUseCase: LoadDocFormsByDocDetailUseCase

    internal abstract val getDocDetailMenuListItemsUseCase: GetDocDetailMenuListItemsUseCase

    internal abstract val getPrinterTemplatesUseCase: GetPrinterTemplatesUseCase

    internal abstract val getArtWithImagesUseCase: GetArtWithImagesUseCase

    internal abstract val docDetailSavePhotoUseCase: DocDetailSavePhotoUseCase

    /**
     * Receives DocEvent.ArtCleared after a successful art log deletion.
     */
    internal abstract val docEventBus: DocEventBus

    /**
     * Its resourceImagesPath is the root under which row photos are stored, one folder per art id.
     */
    internal abstract val localStorageRepository: LocalStorageRepository

    internal abstract val docDetailManualEnterArtUseCase: DocDetailManualEnterArtUseCase

    internal abstract val getLocalSelectedArtQuantityUseCase: GetLocalSelectedArtQuantityUseCase

    internal abstract val docDetailDeletePositionUseCase: DocDetailDeletePositionUseCase

    internal abstract val docDetailChangePriceUseCase: DocDetailChangePriceUseCase

    internal abstract val docDetailRequestPrintUseCase: DocDetailRequestPrintUseCase

    internal abstract val deleteTaskUseCase: DocDetailDeleteTaskUseCase

    internal abstract val acceptTaskUseCase: DocDetailAcceptTaskUseCase

    internal abstract val replaceTaskUseCase: ReplaceTaskUseCase

    internal abstract val docDetailRequestOpenFastAccessUseCase: DocDetailRequestOpenFastAccessUseCase

    internal abstract val deleteArtFromDocUseCase: DocDetailDeleteArtFromDocUseCase

    abstract var quickActions: List<DocArtQuickActionSettingsEntity>

    /**
     * Called after a successful first stage of log clearing, with the quantity returned by that
     * work step.
     */
    abstract fun onDeleteLogFromDocRequestFinished(localSelectedQuantity:Float, docDetails: DocDetails, isKit:Boolean)

    /**
     * Each of these Boolean hooks runs before the matching Finish event is sent, with the same
     * value.
     */
    abstract fun onDeleteTaskFinished(isSuccess:Boolean)

    abstract fun onDeletePositionFinished(isSuccess:Boolean)

    abstract fun onAcceptTaskFinished(isSuccess:Boolean)

    abstract fun onChangePriceFinished(isSuccess:Boolean)

    abstract fun onDeleteArtFromDocFinished(isSuccess:Boolean)

    abstract fun onArtQuantityChanged(qty: Float, docDetails: DocDetails)

    /**
     * Declared for subclasses as part of the scanning flow; it takes the row, scan info and
     * barcode arguments together.
     */
    abstract suspend fun checkItemOnArtScan(docDetail: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs)

    /**
     * Being sealed, every subclass must be declared in this file, so a `when` over these events
     * can be exhaustive.
     */
    // Events emitted by the document detail list, including the nested operation events.
    // Nested event types for changing the selected quantity, deleting logs from a document
    // and deleting a position.
    sealed class DocDetailEvent: Event {
        // Sent after a main-image load; images is never null because the loader replaces a null
        // list with an empty one.
        data class ArtImagesLoaded(
            val art: Art,
            val images: List<ImageData>
        ): DocDetailEvent()
    

        data class OpenCard(val docDetail: DocDetails) : DocDetailEvent()

        // printMaskName holds the folder ("art" or "promoart") and file name resolved in doPrint.
        data class DoPrint(
            val docDetails: DocDetails,
            val printMode: DocDetailMenuListItemPrintMode,
            val barcode: Barcode,
            val printMaskName: PrintMaskName
        ) : DocDetailEvent()

        // docOutId comes from doc.outID.
        data class OpenFastAccess(val docOutId: String, val barcode: String) : DocDetailEvent()

        // Each operation group here follows the same lifecycle: InProcess, then either Fail with a
        // Failure or Finish. In each group only the InProcess object also implements LockScanner.
        sealed class Operations : DocDetailEvent() {
            sealed class ChangePrice : Operations() {
                object InProcess : ChangePrice(), LockScanner
                data class Fail(val failure: Failure) : ChangePrice()
                data class Finish(val isSuccess: Boolean) : ChangePrice()
            }

            sealed class AcceptTask : Operations() {
                object InProcess : AcceptTask(), LockScanner
                data class Fail(val failure: Failure) : AcceptTask()
                data class Finish(val isSuccess: Boolean) : AcceptTask()
            }

            sealed class AdditionalForms : Operations() {
                object InProcess : AdditionalForms(), LockScanner
                data class Fail(val failure: Failure) : AdditionalForms()
                object Finish : AdditionalForms()
            }
        

            sealed class ChangeSelectedQty : Operations() {
                data class Fail(val failure: Failure) : ChangeSelectedQty()
                data class Finish(val isSuccess: Boolean) : ChangeSelectedQty()
                object InProcess : ChangeSelectedQty(), LockScanner
            }

            /**
             * Two stages: Request events come from requestClearDetailLogs, and Execution events
             * come from clearArtDetailsLogs.
             */
            sealed class DeleteLogsFromDoc : Operations() {

                sealed class Execution : DeleteLogsFromDoc() {
                    data class Failed(val failure: Failure) : Execution()
                    /**
                     * isSuccess carries the Boolean returned by the deletion work step.
                     */
                    data class Finished(val isKit: Boolean, val isSuccess: Boolean) : Execution()
                    object InProcess : Execution(), LockScanner
                }

                sealed class Request : DeleteLogsFromDoc() {
                    data class Failed(val failure: Failure) : Request()
                    data class Finished(val isKit: Boolean) : Request()
                    object InProcess : Request(), LockScanner
                }
            }

            sealed class DeletePosition : Operations() {
                data class Fail(val failure: Failure) : DeletePosition()
                data class Finish(val isSuccess: Boolean) : DeletePosition()
                object InProcess : DeletePosition(), LockScanner
            }
        

            sealed class DeleteTask : Operations() {
                object InProcess : DeleteTask(), LockScanner
                data class Finish(val isSuccess: Boolean) : DeleteTask()
                data class Fail(val failure: Failure) : DeleteTask()
            }

            sealed class SavePhoto : Operations() {
                object InProcess : SavePhoto(), LockScanner
                data class Finish(val isSuccess: Boolean) : SavePhoto()
                data class Fail(val failure: Failure) : SavePhoto()
            }

            sealed class ReplaceTask : Operations() {
                object InProcess : ReplaceTask(), LockScanner
                /**
                 * Carries no data; on success it is followed by the separate TaskReplaced event.
                 */
                object Finish : ReplaceTask()
                data class Fail(val failure: Failure) : ReplaceTask()
            }

            sealed class LoadMainImage : Operations() {
                object InProcess : LoadMainImage(), LockScanner
                object Finish : LoadMainImage()
                data class Fail(val failure: Failure) : LoadMainImage()
            }

            sealed class ManualEnterArt : Operations() {
                object InProcess : ManualEnterArt(), LockScanner
                object Finish : ManualEnterArt()
                data class Fail(val failure: Failure) : ManualEnterArt()
            }

            sealed class FastAccess : Operations() {
                object InProcess : FastAccess(), LockScanner
                object Finish : FastAccess()
                data class Fail(val failure: Failure) : FastAccess()
            }

            sealed class Print : Operations() {
                object InProcess : Print(), LockScanner
                object Finish : Print()
                data class Fail(val failure: Failure) : Print()
            }
        

            /**
             * Used both for the no-camera failure in onRequestDocDetailPhoto and for the save
             * result in saveDocDetailPhoto.
             */
            sealed class TakeImage : Operations() {
                object InProcess : TakeImage(), LockScanner
                data class Finish(val isSuccess: Boolean) : TakeImage()
                data class Fail(val failure: Failure) : TakeImage()
            }
        
}

        // Sent only after a successful replace, right after ReplaceTask.Finish.
        object TaskReplaced : DocDetailEvent()

        data class RequestSelectBarcodeForPrint(
            val docDetails: DocDetails,
            val printMode: DocDetailMenuListItemPrintMode,
            val barcodes: List<BarcodeEntity>,
        ) : DocDetailEvent()

        // scanInfo is carried along so the later steps of manual entry keep the scan context.
        data class RequestSelectBarcodeForManualEnter(
            val barcodes: List<BarcodeEntity>, val scanInfo: ScanInfo
        ) : DocDetailEvent()

        data class RequestSelectBarcodeForFastAccess(val barcodes: List<BarcodeEntity>) :
            DocDetailEvent()

        // file is the target path built in onRequestDocDetailPhoto.
        data class RequestDocDetailTakePhoto(val file: File) : DocDetailEvent()

        // docForms holds only the forms with manual enter mode, and logRowIds comes unchanged from
        // the loader result.
        data class RequestAdditionalRowForm(
            val docForms: List<DocFormEntity>,
            val logRowIds: List<Int>,
            val docDetails: DocDetails
        ) : DocDetailEvent()
}

    /**
     * Checks for a camera, then builds the target file. For example, with resourceImagesPath "/r",
     * art id "A1" and rowID 7, the path is "/r/A1/7.png". The prepared data is stored before the
     * camera request is sent.
     */
    fun onRequestDocDetailPhoto(docDetails: DocDetails) {
        launchOnMain {
            // With no camera the method reports a hardware failure and does not prepare any photo
            // data.
            if (Camera.getNumberOfCameras() == 0) {
                sendEvent(
                    DocDetailEvent.Operations.TakeImage.Fail(
                        Failure.MainFailure.Hardware.DeviceHasNotCamera
                    )
                )
            } else {
                val image = Image()
                image.artID = docDetails.art!!.id
                image.id = docDetails.rowID.toString()
                val subDir = File(localStorageRepository.resourceImagesPath() + "/" + image.artID + "/")
                // Creates the per-art folder when it is missing, so the photo can be written to
                // the path built below.
                if(!subDir.exists()){
                    subDir.mkdirs()
                }
                image.path = localStorageRepository.resourceImagesPath() + "/" + image.artID + "/" + image.id+".png"
                // Stored before the event is sent, so handleTakeDocDetailPhotoResult can find it
                // whatever the timing of the camera result.
                preparedDocDetailsPhotoData = DocDetailPhoto(docDetails, image)
                sendEvent(DocDetailEvent.RequestDocDetailTakePhoto(File(image.path)))
            }
        }
    }

    /**
     * Loads the row's additional forms and returns the manually entered ones together with the log
     * row ids already filled in.
     */
    suspend fun onRequestAdditionalRowForm(
        docOutId: String,
        docDetails: DocDetails,
        docInfo: DocInfo,
        templateId: String
    ) {
        launchOnMain {
            sendEvent(DocDetailEvent.Operations.AdditionalForms.InProcess)
            // fold takes the first lambda for a failure and the second for a success; Finish is
            // sent before the form request.
            withIo { loadAdditionalRowForms(docDetails, docInfo, docOutId, templateId) }
                .fold({ failure ->
                    sendEvent(DocDetailEvent.Operations.AdditionalForms.Fail(failure))
                }) { result ->
                    sendEvent(DocDetailEvent.Operations.AdditionalForms.Finish)
                    // Фильтруем список форм, по признаку того, что они вводятся вручную
                    val manualDocForms = result.rowDocForms.filter { it.enterMode == DocFormEnterMode.MANUALLY }
                    // The log row ids are passed unchanged as the list of forms already filled in
                    // for this row.
                    val docDetailsFilledForms = result.logRowIds
                    sendEvent(
                        DocDetailEvent.RequestAdditionalRowForm(
                            manualDocForms,
                            docDetailsFilledForms,
                            docDetails
                        )
                    )
                }
        }
    }

    /**
     * ========= Scanning scenario START =============
     */
    // Выбрали позицию из списка артиклей для ручного ввода кол-ва
    abstract suspend fun onArtForManualEnterChosen(
        art: Art?,
        barcode: String?,
        scanInfo: ScanInfo = ScanInfo()
    )

    // Получен штрих-код
    abstract suspend fun onBarcodeScanned(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo = ScanInfo(),
        isFromCameraScanner: Boolean = false
    )

    /**
     * Subclass hook for barcode handling; needHandleBarcodeAsUnregulatedPack defaults to true when
     * callers omit it.
     */
    abstract suspend fun handleScannedBarcode(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo = ScanInfo(),
        needHandleBarcodeAsUnregulatedPack: Boolean = true,
    )

    /**
     * Pairs a row with the Image whose artID, id and path are set before the camera is opened.
     */
    data class DocDetailPhoto(val docDetail: DocDetails, val image: Image)
}
