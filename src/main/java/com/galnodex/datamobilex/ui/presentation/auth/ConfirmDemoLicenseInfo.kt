/*
 * Completes login after the demo license notice.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.domain.entities.UserEntity

internal suspend fun SignInViewModelImpl.showDemoLicenseInfo(
    notShowDemoLicenseInfoAgain: Boolean, user: UserEntity, needOpenLicense: Boolean
) {
    // Clears the show-again setting only on opt-out; login continues either way.
    if (notShowDemoLicenseInfoAgain) disableIsNeedShowDemoLicenseInfoSetting()
    onLoginSuccess(user, needOpenLicense)
}
