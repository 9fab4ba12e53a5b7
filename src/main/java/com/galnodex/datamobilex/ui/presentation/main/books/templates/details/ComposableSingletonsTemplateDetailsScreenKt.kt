/*
 * Provides ready-made preview content for TemplateDetailsScreen, one lambda per screen variant.
 * Each lambda builds a preview view model and a preview screen state, then renders the screen with
 * the placeholder template data "Preview" and empty strings. The two USUAL variants differ only in
 * their settings items: one lists the main template settings, the other the common settings of a
 * default Template. Both take their items from the preview helper's resourcesProvider.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.templates.details

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsMainItems
import com.galnodex.datamobilex.repositories.templates.ref.base.TemplateSettingsCommonItems
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Preview contents of the template details screen.
 */
object ComposableSingletonsTemplateDetailsScreenKt {
    /**
     * Wraps the screen in AppScaffold and shows the USUAL state filled with the main template
     * settings items.
     */
    internal val mainSettingsPreviewContent: @Composable (PreviewHelper.PreviewHelperData) -> Unit = {
        AppScaffold {
            // A fresh preview view model is created on each composition of this lambda.
            val viewModel = getPreviewViewModel()
            TemplateDetailsScreen(
                screenState = getPreviewScreenState(
                    TemplateDetailsScreenState.ScreenState.USUAL,
                    TemplateSettingsMainItems(it.resourcesProvider).get(),
                ),
                currentTemplateData =
                TemplateDetailsViewModel.SettingsCurrentTemplateData(
                    "",
                    "",
                    "Preview",
                    false,
                ),
                viewModel = viewModel,
            )
        }
    }

    /**
     * Wraps the screen in AppScaffold and shows the USUAL state with the common settings items of
     * a default Template().
     */
    internal val commonSettingsPreviewContent: @Composable (PreviewHelper.PreviewHelperData) -> Unit = {
        AppScaffold {
            val viewModel = getPreviewViewModel()
            TemplateDetailsScreen(
                screenState = getPreviewScreenState(
                    TemplateDetailsScreenState.ScreenState.USUAL,
                    TemplateSettingsCommonItems(it.resourcesProvider).get(
                        Template()
                    ),
                ),
                currentTemplateData =
                TemplateDetailsViewModel.SettingsCurrentTemplateData(
                    "",
                    "",
                    "Preview",
                    false,
                ),
                viewModel = viewModel,
            )
        }
    }

    /**
     * Takes no PreviewHelperData because the LOADING state uses an empty item list and needs no
     * resources, so it can be rendered without a scaffold.
     */
    internal val loadingScreenPreview: @Composable () -> Unit = {
        val viewModel = getPreviewViewModel()
        TemplateDetailsScreen(
            screenState = getPreviewScreenState(
                TemplateDetailsScreenState.ScreenState.LOADING,
                emptyList(),
            ),
            currentTemplateData =
            TemplateDetailsViewModel.SettingsCurrentTemplateData("", "", "Preview", false),
            viewModel = viewModel,
        )
    }

    /**
     * Puts loadingScreenPreview inside AppScaffold, so the loading variant is framed like the
     * other two.
     */
    internal val loadingPreviewContent: @Composable (PreviewHelper.PreviewHelperData) -> Unit = {
        AppScaffold {
            loadingScreenPreview()
        }
    }
}
