/*
 * Prepares a new profile in two ordered steps. First it copies the demo barcode templates into the
 * template repository, and then it may turn the soft scanner button off. A Failure from reading or
 * inserting templates comes back as Left and skips the scanner step, so settings stay untouched.
 * The scanner step cannot fail and returns Right(None).
 */
package com.galnodex.datamobilex.domain.interactors.data

import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.common.helpers.ScannerAutoDetect
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import com.galnodex.datamobilex.data.db.DemoDataRepository

class FillDefaultDataForNewProfileUseCase(
    private val settingsManager: SettingsManager,
    private val demoDataRepository: DemoDataRepository,
    private val barcodeTemplatesRepository: BarcodeTemplatesRepository
) : UseCase<None, FillDefaultDataForNewProfileUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, None> {
        return when (val filled = fillBarcodeTemplates()) {
            is Either.Left -> Either.Left(filled.a)
            is Either.Right -> setSoftScannerButtonMode()
        }
    }

    /**
     * Reads the demo templates, then inserts them as one list. Either step's Failure is passed
     * through, and a successful insert's value is replaced by None.
     */
    private fun fillBarcodeTemplates(): Either<Failure, None> {
        return when (val barcodeTemplates = demoDataRepository.getBarcodeTemplates()) {
            is Either.Left -> Either.Left(barcodeTemplates.a)
            is Either.Right -> when (val inserted = barcodeTemplatesRepository.insertList(barcodeTemplates.b)) {
                is Either.Left -> Either.Left(inserted.a)
                is Either.Right -> Either.Right(None)
            }
        }
    }

    private fun setSoftScannerButtonMode(): Either<Failure, None> {
        val scannerVend = settingsManager.device().barcodeScanner
        // The mode is forced to NONE only when the configured scanner is not UNIVERSAL and
        // auto-detection found a vendor. A UNIVERSAL setting leaves the user's mode alone.
        if (scannerVend != ScannerProvider.ScannerVendor.UNIVERSAL && ScannerAutoDetect.getDetectedScannerVendor() != null) {
            settingsManager.general().apply {
                // General settings are saved only on a real change, so a mode that is already NONE
                // causes no write.
                if (softScannerButtonMode != SoftScannerButtonMode.NONE) {
                    softScannerButtonMode = SoftScannerButtonMode.NONE
                    settingsManager.saveGeneral(this)
                }
            }
        }
        return None.toRight()
    }

    class Params
}
