/*
 * Holds observable toolbar state for the main screen as a subclass of AppToolbarState, which
 * always passes false as the sub-form-element flag and adds one Compose-observable flag,
 * canChangeProfile. rememberMainToolbarState builds the state once per composition position and
 * keeps it across recompositions. Its initial* arguments are therefore read only on first
 * composition, and later changes must go through the state's own properties.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * All constructor arguments except initialCanChangeProfile go straight to AppToolbarState, and
 * initialAsSubFormElement is not a parameter here. Unlike rememberMainToolbarState,
 * initialMenuData and initialMenuItemsData have no defaults, so callers must supply them.
 */
open class MainToolbarState(
    initialIsVisible: Boolean,
    initialTitle: String?,
    initialSubtitle: String? = null,
    initialIsShowBack: Boolean = true,
    initialIsHasSearch: Boolean = false,
    initialOnBackClick: (() -> Boolean)? = null,
    initialElevation: Dp = 8.dp,
    initialSearchValue: String? = null,
    initialIsShowKeyboard: Boolean = false,
    initialScrollState: ScrollableState? = null,
    initialMenuData: AppToolbarState.MenuData,
    initialMenuItemsData: List<AppToolbarState.MenuItemData>?,
    initialIsHintVisible: Boolean = false,
    initialOnHintClicked: (() -> Unit)? = null,
    initialAdditionalContent: (@Composable () -> Unit)? = null,
    initialRightContent: (@Composable () -> Unit)? = null,
    initialCanChangeProfile: Boolean = false,
) : AppToolbarState(
    initialIsVisible = initialIsVisible,
    initialAsSubFormElement = false,
    initialTitle = initialTitle,
    initialSubtitle = initialSubtitle,
    initialIsShowBack = initialIsShowBack,
    initialIsHasSearch = initialIsHasSearch,
    initialOnBackClick = initialOnBackClick,
    initialElevation = initialElevation,
    initialSearchValue = initialSearchValue,
    initialIsShowKeyboard = initialIsShowKeyboard,
    initialScrollState = initialScrollState,
    initialMenuData = initialMenuData,
    initialMenuItemsData = initialMenuItemsData,
    initialIsHintVisible = initialIsHintVisible,
    initialOnHintClicked = initialOnHintClicked,
    initialAdditionalContent = initialAdditionalContent,
    initialRightContent = initialRightContent,
) {
    // Backed by mutableStateOf, so composables that read it recompose when it is reassigned.
    var canChangeProfile by mutableStateOf(initialCanChangeProfile)
}

/**
 * remember has no keys, so the instance is created on first composition and reused afterwards;
 * passing a different initialTitle on a later recomposition does not update the toolbar. The
 * defaults here are visible, no title, MenuData(false, null) and no menu items.
 */
@Composable
fun rememberMainToolbarState(
    initialTitle: String? = null,
    initialSubtitle: String? = null,
    initialIsVisible: Boolean = true,
    initialIsShowBack: Boolean = true,
    initialIsHasSearch: Boolean = false,
    initialOnBackClick: (() -> Boolean)? = null,
    initialElevation: Dp = 8.dp,
    initialSearchValue: String? = null,
    initialScrollState: ScrollableState? = null,
    initialMenuData: AppToolbarState.MenuData = AppToolbarState.MenuData(false, null),
    initialMenuItemsData: List<AppToolbarState.MenuItemData>? = null,
    initialRightContent: (@Composable () -> Unit)? = null,
    initialAdditionalContent: (@Composable () -> Unit)? = null,
    initialCanChangeProfile: Boolean = false,
    initialIsHintVisible: Boolean = false,
    initialOnHintClicked: (() -> Unit)? = null,
): MainToolbarState = remember {
    // initialIsShowKeyboard is not exposed by this function, so states built here always start
    // with the constructor default of false.
    MainToolbarState(
        initialIsVisible = initialIsVisible,
        initialTitle = initialTitle,
        initialSubtitle = initialSubtitle,
        initialIsShowBack = initialIsShowBack,
        initialIsHasSearch = initialIsHasSearch,
        initialOnBackClick = initialOnBackClick,
        initialElevation = initialElevation,
        initialSearchValue = initialSearchValue,
        initialScrollState = initialScrollState,
        initialMenuData = initialMenuData,
        initialMenuItemsData = initialMenuItemsData,
        initialIsHintVisible = initialIsHintVisible,
        initialOnHintClicked = initialOnHintClicked,
        initialAdditionalContent = initialAdditionalContent,
        initialRightContent = initialRightContent,
        initialCanChangeProfile = initialCanChangeProfile,
    )
}
