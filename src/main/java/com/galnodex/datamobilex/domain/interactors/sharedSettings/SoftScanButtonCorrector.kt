/*
 * Keeps the saved soft scanner button mode within what the current device supports. NONE and
 * CAMERA are allowed everywhere, and INTERNAL_SCANNER only when the active scanner reports it can
 * change the scan button. A mode outside that list is replaced and saved, while an allowed one is
 * left untouched.
 */
package com.galnodex.datamobilex.domain.interactors.sharedSettings

import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager

class SoftScanButtonCorrector(
  private val settingsManager: SettingsManager,
  private val scannerProvider: ScannerProvider
) : SimpleUseCase {
  fun run(): Either<Failure, UseCase.None> {
    val settings = settingsManager.general()
    if (!getAllowedModes().any { it == settings.softScannerButtonMode }) {
      // Example: INTERNAL_SCANNER saved on a scanner that cannot change the button becomes CAMERA
      // when barcodeScanner is UNIVERSAL, and NONE otherwise.
      settings.softScannerButtonMode = if (settingsManager.device().barcodeScanner == ScannerProvider.ScannerVendor.UNIVERSAL)
        SoftScannerButtonMode.CAMERA
      else
        SoftScannerButtonMode.NONE
      settingsManager.saveGeneral(settings)
    }
    return UseCase.None.toRight()
  }

  private fun getAllowedModes(): List<SoftScannerButtonMode> {
    val res = mutableListOf<SoftScannerButtonMode>()
    res.add(SoftScannerButtonMode.NONE)
    res.add(SoftScannerButtonMode.CAMERA)
    if (scannerProvider.get().canChangeScanButton()) {
      res.add(SoftScannerButtonMode.INTERNAL_SCANNER)
    }
    return res
  }
}
