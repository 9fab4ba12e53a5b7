/*
 * Suspending action that closes the sheet before changing screens.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.auth.SignInDestinations
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/** Скрывает bottom sheet и выполняет переход к [SignInDestinations.CloudAccount]. */
internal class NavigateToCloudAccount(
  private val state: AppBottomSheetState,
  private val navigator: Navigator,
) {
  suspend operator fun invoke() {
    // Navigation runs only after hide() returns; if hide throws or the coroutine is cancelled, no
    // navigation happens.
    state.hide()
    navigator.navigate(SignInDestinations.CloudAccount.data())
  }
}
