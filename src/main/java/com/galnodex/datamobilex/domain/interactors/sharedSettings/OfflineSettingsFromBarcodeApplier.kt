/*
 * Passes a scanned barcode string to the shared settings repository, which reads offline settings
 * from it, and returns that call's Either result, a Failure or a Boolean, unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.sharedSettings

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.data.sharedSettings.SharedSettingsRepository

class OfflineSettingsFromBarcodeApplier(
  private val sharedSettingsRepository: SharedSettingsRepository
) : SimpleUseCase {
  fun run(barcode: String): Either<Failure, Boolean> {
    return sharedSettingsRepository.readOfflineSettingsFromQrCode(barcode)
  }
}
