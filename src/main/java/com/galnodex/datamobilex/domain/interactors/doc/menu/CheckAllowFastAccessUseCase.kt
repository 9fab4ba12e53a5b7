/*
 * Allows fast documents only when the license permits them and either the accounting exchange
 * profile is ONLINE or the license is in demo mode. The license check comes first, so a rejected
 * license yields FastAccessRejected whatever the profile is.
 */
package com.galnodex.datamobilex.domain.interactors.doc.menu

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager

/** Проверка лицензии и профиля обмена обмена с бухгалтерией на возможность использовать Быстрые доки. */
class CheckAllowFastAccessUseCase(
  private val licenseProvider: LicenseProvider,
  private val settingsManager: SettingsManager
) :
  UseCase<None, None>() {

  override suspend fun run(params: None): Either<Failure, None> {
    return if (licenseProvider.isAllowFastAccess()) {
      // Demo mode lifts the ONLINE profile requirement.
      if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        || licenseProvider.isDemoMode()
      ) {
        None.toRight()
      } else {
        // Example: licensed, BPO profile, not demo gives RequireOnlineExchangeProfile.
        Failure.FeatureFailure.RequireOnlineExchangeProfile.toLeft()
      }
    }  else Failure.License.FastAccessRejected.toLeft()
  }
}
