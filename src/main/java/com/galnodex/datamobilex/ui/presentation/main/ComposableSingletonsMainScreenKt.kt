/*
 * Keeps two composable lambdas used by the main screen: the logout button's icon and a preview of
 * MainScreen. Each is built once through composableLambdaInstance with a fixed key and stored in a
 * mutable internal field, so callers reuse the same instance across recompositions.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.lifecycle.Lifecycle

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.errorSecondaryVariant
import com.galnodex.datamobilex.ui.base.view.ButtonIcon

@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsMainScreenKt {
    /**
     * Draws the logout drawable in the theme's error colour on an errorSecondaryVariant
     * background. Both colours are read from MaterialTheme at composition time, so they follow
     * whichever theme is active.
     */
    internal var logoutButtonIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(795987563, false) @Composable {
        ButtonIcon(
            iconId = R.drawable.icon_logout,
            contentColor = MaterialTheme.colors.error,
            iconBackground = MaterialTheme.colors.errorSecondaryVariant
        )
    } as Function2<Composer, Int, Unit>

    // Preview content: the main screen backed by a view model that does nothing.
    internal var mainScreenPreviewContent: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> =
        composableLambdaInstance(1391165806, false) @Composable { previewData: PreviewHelper.PreviewHelperData ->
            MainScreen(
                navController = null,
                activityEventBus = previewData.activityEventBus,
                viewModel = object : MainViewModel() {
                    // Every override is empty, so actions the screen invokes, such as logout or a
                    // lifecycle-driven cloud check, change nothing. navController is passed as
                    // null, so the preview has no navigation host.
                    override fun applyOfflineMode() {}
                    override fun applyOnlineMode() {}
                    override fun cancelCheckNewData() {}
                    override fun changeAppProfile(profile: AppProfile) {}
                    override fun initialize() {}
                    override fun loadActiveProfile() {}
                    override fun loadAppProfiles() {}
                    override fun loadBooks() {}
                    override fun logout() {}
                    override fun onCommitSynchronize() {}
                    override fun openLoadDataScreenAndStartLoad() {}
                    override fun processCloudStateCheck(event: Lifecycle.Event) {}
                }
            )
        } as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>
}
