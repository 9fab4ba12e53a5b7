/*
 * Holds composable lambdas for the load-data screen: a logout icon button and three preview
 * bodies, each a LoadDataScreenContent wrapped in a preview AppScaffold. Each preview body builds
 * its state through getPreviewScreenState, which remembers a LoadDataScreenState for the given
 * ScreenState using LocalResources and then copies a book-progress map into bookProgressItems.
 * That putAll sits outside remember, so it repeats on every recomposition; because the keys are
 * the same each time, it overwrites entries instead of adding new ones.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.LocalResources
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
     * The colours are read from MaterialTheme when this lambda is composed, so it picks up the
     * error colours of whatever theme encloses it.
     */
    internal val logoutButtonIcon: @Composable () -> Unit = {
        ButtonIcon(
            iconId = R.drawable.icon_logout,
            contentColor = MaterialTheme.colors.error,
            iconBackground = MaterialTheme.colors.errorSecondaryVariant
        )
    }

    /**
     * Shows the LOADING state with every BookElement at qtyLoaded 100. The callbacks are no-ops,
     * and onCloseClick is null, so the content gets no close handler.
     */
    internal val filledLoadingContentPreview: @Composable () -> Unit = {
        LoadDataScreenContent(
            screenState = getPreviewScreenState(
                screenState = ScreenState.LOADING,
                items = filledBookItems
            ),
            gridState = rememberLazyGridState(),
            onElementErrorClicked = {},
            onLoadClick = {},
            onCancelClick = {},
            onCloseClick = null
        )
    }

    /**
     * Wraps filledLoadingContentPreview in AppScaffold with isPreview = true. The PreviewHelperData receiver is not
     * read here.
     */
    internal val filledLoadingPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold(isPreview = true, content = filledLoadingContentPreview)
    }

    /**
     * Matches filledLoadingContentPreview except for an empty list, showing LOADING with no items.
     */
    internal val emptyLoadingContentPreview: @Composable () -> Unit = {
        LoadDataScreenContent(
            screenState = getPreviewScreenState(
                screenState = ScreenState.LOADING,
                items = emptyMap()
            ),
            gridState = rememberLazyGridState(),
            onElementErrorClicked = {},
            onLoadClick = {},
            onCancelClick = {},
            onCloseClick = null
        )
    }

    /**
     * Preview scaffold around emptyLoadingContentPreview.
     */
    internal val emptyLoadingPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold(isPreview = true, content = emptyLoadingContentPreview)
    }

    /**
     * Unlike the empty loading preview, which passes no entries, this shows USUAL with an entry
     * for every BookElement, each at qtyLoaded 0.
     */
    internal val usualContentPreview: @Composable () -> Unit = {
        LoadDataScreenContent(
            screenState = getPreviewScreenState(
                screenState = ScreenState.USUAL,
                items = emptyBookItems
            ),
            gridState = rememberLazyGridState(),
            onElementErrorClicked = {},
            onLoadClick = {},
            onCancelClick = {},
            onCloseClick = null
        )
    }

    /**
     * Preview scaffold around usualContentPreview.
     */
    internal val usualPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold(isPreview = true, content = usualContentPreview)
    }
}

/**
 * Preview state: the given screen state with the given per-book progress.
 */
@Composable
private fun getPreviewScreenState(
    screenState: ScreenState,
    items: Map<LoadDataScreenState.BookElement, LoadDataScreenState.BookData>
): LoadDataScreenState =
    rememberLoadDataScreenState(screenState = screenState, resourcesProvider = LocalResources.current)
        .apply { bookProgressItems.putAll(items) }

/**
 * Has one key per BookElement entry. associateWith runs the lambda once per key, so each key gets
 * its own BookData instance, not a shared one.
 */
private val filledBookItems =
    LoadDataScreenState.BookElement.entries.associateWith { LoadDataScreenState.BookData(qtyLoaded = 100) }

/**
 * Has the same keys as filledBookItems, but each count is 0. This map differs from emptyMap(),
 * which leaves bookProgressItems without entries.
 */
private val emptyBookItems =
    LoadDataScreenState.BookElement.entries.associateWith { LoadDataScreenState.BookData(qtyLoaded = 0) }
