/*
 * Turns a scanned barcode or NFC message into scanner events. It announces loading, expands GS1
 * codes into text with AI tags on the Default dispatcher, then reports the text or the failure.
 * NFC input goes through the same barcode path using its first record.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.scanner

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.domain.interactors.barcode.BuildGs1BarcodeWithAiTagsUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScannerViewModelImpl(
    private val buildGs1BarcodeWithTagsUseCase: BuildGs1BarcodeWithAiTagsUseCase
) : ScannerViewModel() {

    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        launchOnMain {
            sendEvent(Event.BarcodeScan.Loading)
            // withContext returns to the launching coroutine's context, so the events after it are
            // sent in the same context as Loading.
            val result = withContext(Dispatchers.Default) {
                // Only GS1 barcodes are expanded with AI tags; others yield an empty string
                when (barcodeArgs.barcodeType) {
                    BarcodeTypes.GS1, BarcodeTypes.GS1_DATA_MATRIX -> {
                        buildGs1BarcodeWithTagsUseCase.run(
                            BuildGs1BarcodeWithAiTagsUseCase.Params(
                                barcodeArgs.rawBarcode,
                                "\n",
                                " "
                            )
                        )
                    }

                    else -> "".toRight()
                }
            }

            // A Left result becomes a Failed event and a Right result becomes BarcodeScanned with
            // the built text.
            if (result is Either.Left) {
                sendEvent(Event.BarcodeScan.Failed(result.a))
            }
            if (result is Either.Right) {
                sendEvent(Event.BarcodeScan.BarcodeScanned(barcodeArgs, result.b))
            }
        }
    }

    override fun onNfcScanned(message: NfcMessage) {
        // Only the first record is used; an empty record list sends no event at all, not even
        // Loading.
        message.records.firstOrNull()?.let {
            onBarcodeScanned(BarcodeArgs(it.data))
        }
    }
}
