package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Builds the toolbar state once per composition. Defaults give a back button and search, with no
 * menu, no selection mode and no loading.
 */
@Composable
fun rememberAppToolbarState(
    title: String? = null,
    subtitle: String? = null,
    isBackVisible: Boolean = true,
    isMenuVisible: Boolean = false,
    isSearchVisible: Boolean = true,
    isSelectionMode: Boolean = false,
    visible: (() -> Boolean)? = null,
    elevation: Dp = 8.dp,
    searchHint: String? = null,
    scrollState: ScrollableState? = null,
    menuData: AppToolbarState.MenuData = AppToolbarState.MenuData(false, null),
    menuItems: List<AppToolbarState.MenuItemData>? = null,
    isLoading: Boolean = false,
    onNavigationClick: (() -> Unit)? = null,
    navigationIcon: (@Composable (() -> Unit))? = null,
    actions: (@Composable (() -> Unit))? = null,
): AppToolbarState {
    // remember has no keys, so the arguments are read only on first composition. Later changes to
    // title, flags or callbacks are ignored until this call leaves the composition.
    return remember {
        AppToolbarState(
            title = title,
            subtitle = subtitle,
            isBackVisible = isBackVisible,
            isMenuVisible = isMenuVisible,
            isSearchVisible = isSearchVisible,
            isSelectionMode = isSelectionMode,
            visible = visible,
            elevation = elevation,
            searchHint = searchHint,
            scrollState = scrollState,
            menuData = menuData,
            menuItems = menuItems,
            isLoading = isLoading,
            onNavigationClick = onNavigationClick,
            navigationIcon = navigationIcon,
            actions = actions,
        )
    }
}
