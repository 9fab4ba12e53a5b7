package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.errorSecondaryVariant
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.ButtonIcon
import com.galnodex.datamobilex.ui.presentation.main.operations.loadData.LoadDataScreenState.ScreenState

/**
 * Composable lambda singletons for the LoadDataScreen: the logout icon button
 * and the contents of the screen previews.
 */
object LoadDataScreenSingletons {

    /**
     * Logout icon in the theme error colour, switching to errorSecondaryVariant while pressed.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        ButtonIcon(
            iconRes = R.drawable.icon_logout,
            tintColor = MaterialTheme.colors.error,
            pressedColor = MaterialTheme.colors.errorSecondaryVariant
        )
    }

    /**
     * LOADING preview with the books round on and filledBookItems. All callbacks are no-ops and
     * onCloseClick is null, so taps do nothing. The grid state is remembered inside this
     * composition.
     */
    internal val `lambda-2`: @Composable () -> Unit = {
        LoadDataScreenContent(
            screenState = getPreviewScreenState(
                screenState = ScreenState.LOADING,
                isBooksRound = true,
    items = filledBookItems
            ),
            gridState = rememberLazyGridState(),
            onModeSelected = {},
            onRoundStatusSelected = {},
            onBookSelect = {},
            onAddItemClick = {},
            onCloseClick = null
        )
    }

    /**
     * Wraps `lambda-2` in AppScaffold with isPreview = true. The PreviewHelperData receiver is not
     * read here.
     */
    internal val `lambda-3`: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold(isPreview = true, content = `lambda-2`)
    }

    /**
     * Matches `lambda-2` except for an empty list, showing LOADING with no items.
     */
    internal val `lambda-4`: @Composable () -> Unit = {
        LoadDataScreenContent(
            screenState = getPreviewScreenState(
                screenState = ScreenState.LOADING,
                isBooksRound = true,
                items = emptyList()
            ),
            gridState = rememberLazyGridState(),
            onModeSelected = {},
            onRoundStatusSelected = {},
            onBookSelect = {},
            onAddItemClick = {},
            onCloseClick = null
        )
    }

    /**
     * Preview scaffold around `lambda-4`.
     */
    internal val `lambda-5`: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold(isPreview = true, content = `lambda-4`)
    }

    /**
     * The only USUAL-state preview, with isBooksRound false and emptyBookItems.
     */
    internal val `lambda-6`: @Composable () -> Unit = {
        LoadDataScreenContent(
            screenState = getPreviewScreenState(
                screenState = ScreenState.USUAL,
                isBooksRound = false,
                items = emptyBookItems
            ),
            gridState = rememberLazyGridState(),
            onModeSelected = {},
            onRoundStatusSelected = {},
            onBookSelect = {},
            onAddItemClick = {},
            onCloseClick = null
        )
    }

    /**
     * Preview scaffold around `lambda-6`.
     */
    internal val `lambda-7`: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold(isPreview = true, content = `lambda-6`)
    }
}
