package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.enums.ParentDocGroupType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.interactors.template.docs.DocumentsBarcodeScanUseCase

class DocumentsViewModelImpl(
    private val logger: Logger,
) : DocumentsViewModel() {

    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        launchWithCheckScanner(
            true,
            {
                sendEvent(Event.BarcodeScan.Failed.LockScanner(Failure.FeatureFailure.Scanner.Locked))
            },
            {
                handleScannedBarcode(barcodeArgs)
            },
            {
                scanManager.addToQueue(barcodeArgs)
            }
        )
    }

    private suspend fun handleScannedBarcode(barcodeArgs: BarcodeArgs) {
        sendEvent(Event.BarcodeScan.Loading)
        val result = withIo { scanDocumentsBarcode(barcodeArgs.barcode) }
        if (result is Either.Left) {
            sendEvent(Event.BarcodeScan.Failed.Usual(result.a))
        }
        if (result is Either.Right) {
            when (val obj = result.b) {
                is DocumentsBarcodeScanUseCase.Result.FindDoc -> {
                    // The raw scanned barcode is passed on, not data from the use-case result.
                    val docBarcode = barcodeArgs.barcode
                    handleDocBarcodeScan(docBarcode)
                }
                is DocumentsBarcodeScanUseCase.Result.CreateNewDoc -> {
                    checkCreateNewDoc()
                }
                is DocumentsBarcodeScanUseCase.Result.UserBarcode -> {
                    val userNameBarcode = barcodeArgs.barcode
                    handleReauthorizationBarcodeScan(userNameBarcode)
                }
            }
        }
    }

    private suspend fun handleDocBarcodeScan(docBarcode: String) {
        // Document loading is stopped before the lookup. It is restarted only on failure and only
        // in auto mode. A found document leaves it stopped.
        stopLoadDocs()

        sendEvent(Event.BarcodeScan.DocScan.Loading)
        val result = withIo { findAndSelectDoc(docBarcode) }
        if (result is Either.Left) {
            val failure = result.a
            // A missing document gets its own event carrying the scanned barcode. Every other
            // failure is reported generically.
            if (failure is Failure.FeatureFailure.DocNotFoundFailure) {
                sendEvent(Event.BarcodeScan.DocScan.DocNotFound(docBarcode))
            } else {
                sendEvent(Event.BarcodeScan.Failed.Usual(failure))
            }

            // Разблокировать сканнер после обработки
            unlockScanner()

            // Запустить загрузку документов, если включен автоматический режим
            startLoadDocsIfAutoMode()
        }
        if (result is Either.Right) {
            val document = result.b
            //Проверяем, нужно ли показать список дочерних документов
            if (document.isParent && document.parentDocGroupType == ParentDocGroupType.SHOW_CHILD_DOC_LIST) {
                document.apply {
                    sendEvent(Event.PerformTemplateWithChildDocs(template, outID))
                }
            } else {
                // Открыть документ
                performOpenDoc(document)
            }
        }
    }

    private fun handleReauthorizationBarcodeScan(userNameBarcode: String) {
        // Runs in its own coroutine on main, so handleScannedBarcode returns without waiting for
        // the user change to finish.
        launchOnMain {
            sendEvent(Event.BarcodeScan.Reauthorization.Loading)
            val result = withIo { handleReauthorizationIo(userNameBarcode) }
            if (result is Either.Left) {
                val failure = result.a
                logger.writeUserActionIfEnabled("Не удалось сменить пользователя", failure)
                // UserNotFound is reported as an incorrect sign-in user name. Other failures pass
                // through unchanged. The log above keeps the original failure.
                if (failure is Failure.FeatureFailure.UserNotFound) {
                    sendEvent(Event.BarcodeScan.Failed.Usual(Failure.FeatureFailure.SignIn.IncorrectUserNameToSignIn))
                } else {
                    sendEvent(Event.BarcodeScan.Failed.Usual(failure))
                }

                // On failure only the scanner is unlocked. On success the items are reloaded
                // instead.
                unlockScanner()
            }
            if (result is Either.Right) {
                val user = result.b

                logger.writeUserActionIfEnabled(
                    "Смена пользователя на ${user.userName}"
                )

                sendEvent(Event.BarcodeScan.Reauthorization.UserChanged(user.userName))

                loadItems()
            }
        }
    }
}
