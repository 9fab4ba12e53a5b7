/*
 * Signs out of the cloud account by resetting the cloud license through its use case and returning
 * the Boolean result.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.license.cloud.ResetCloudLicenseUseCase

internal suspend fun LicenseViewModelImpl.logoutCloud(): Either<Failure, Boolean> {
    // Выход из внешнего аккаунта
    val params = ResetCloudLicenseUseCase.Params(
        isNeedResetMerchantId = true, // Удаляем токен
    )
    // The params also ask for the merchant id to be reset; a failure comes back as Left.
    return resetCloudLicenseUseCase.run(params)
}
