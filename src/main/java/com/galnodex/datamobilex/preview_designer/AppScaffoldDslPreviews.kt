/*
 * Compose previews of AppScaffold in three setups: a toolbar with title and subtitle, a toolbar
 * with its search field open, and a screen with floating indicators. Each passes isPreview = true
 * and places a single "Content" text inside the scaffold. The search preview sets up the
 * remembered toolbar state before the scaffold is drawn. The indicators preview builds its own
 * screen state and hands it to the scaffold.
 */
package com.galnodex.datamobilex.preview_designer

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.reliefPrimaryVariant
import com.galnodex.datamobilex.theme.reliefVariant
import com.galnodex.datamobilex.ui.base.view.AppFloatingIndicator
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.rememberAppScreenState
import com.galnodex.datamobilex.ui.base.view.rememberAppToolbarState

/** Предпросмотр каркаса экрана с заголовком в верхней панели. */
@Composable
fun AppScaffoldDslPreview() {
    AppScaffold(
        isPreview = true,
        toolbarState = rememberAppToolbarState(title = "Title", subtitle = "Subtitle", isSearchVisible = false),
    ) {
        AppText(text = "Content")
    }
}

/** Предпросмотр каркаса экрана с поиском в верхней панели. */
@Composable
fun AppScaffoldWithFilterDslPreview() {
    val toolbarState = rememberAppToolbarState(title = "Title", isSearchVisible = true)
    // Called on the remembered state before AppScaffold, so the first frame already shows the
    // search field open with "Filter" in it.
    toolbarState.setupSearch(hasSearch = true, isExpanded = true, value = "Filter")
    AppScaffold(
        isPreview = true,
        toolbarState = toolbarState,
    ) {
        AppText(text = "Content")
    }
}

/** Предпросмотр каркаса экрана с плавающими индикаторами. */
@Composable
fun AppScaffoldDslIndicatorsPreview() {
    // Read from MaterialTheme.colors, so it takes whatever theme wraps the preview. Both
    // indicators below share this one colour pair.
    val colors = ColorPair(
        primary = MaterialTheme.colors.reliefPrimaryVariant,
        secondary = MaterialTheme.colors.reliefVariant
    )
    val screenState = rememberAppScreenState(
        isHasFloatingIndicators = true,
        floatingIndicators = listOf(
            AppFloatingIndicator(title = "Demo", icon = R.drawable.icon_demo_indicator, colors = colors),
            AppFloatingIndicator(id = 1, title = "Offline", icon = R.drawable.icon_offline_mode, colors = colors),
        )
    )
    // The same screenState is both provided as LocalScreenState and passed to the scaffold, so
    // anything inside that reads the local sees the same indicators as the scaffold.
    CompositionLocalProvider(LocalScreenState provides screenState) {
        AppScaffold(
            isPreview = true,
            appScreenState = screenState,
            toolbarState = rememberAppToolbarState(title = "Title", isSearchVisible = false),
        ) {
            AppText(text = "Content")
        }
    }
}
