package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.remember

/**
 * Represents the state of a toolbar in the application.
 *
 * This class holds the state for various toolbar components such as navigation, menu, search, etc.
 * It is used to manage the UI state of the toolbar dynamically.
 *
 * @property initialIsVisible Initial visibility of the toolbar.
 * @property initialAsSubFormElement Indicates if the toolbar functions as a sub-form element.
 * @property initialTitle Initial title of the toolbar.
 * @property initialSubtitle Initial subtitle of the toolbar, optional.
 * @property initialIsShowBack Initial visibility state of the back navigation button.
 * @property initialIsHasSearch Initial state indicating whether the toolbar has a search component.
 * @property initialOnBackClick Initial callback invoked when the back button is clicked.
 * @property initialElevation Initial elevation of the toolbar.
 * @property initialSearchValue Initial state for the value of the search input, if present.
 * @property initialIsShowKeyboard Initial visibility of the keyboard when searching.
 * @property initialScrollState Initial scroll state of the toolbar, optional.
 * @property initialMenuData Initial data for the toolbar menu.
 * @property initialMenuItemsData Initial list of items to display in the toolbar, optional.
 * @property initialIsHintVisible Initial visibility of hints in the toolbar.
 * @property initialOnHintClicked Initial callback invoked when a hint is clicked.
 * @property initialAdditionalContent Initial composable content that can be displayed additionally in the toolbar.
 * @property initialRightContent Initial composable content displayed on the right side of the toolbar.
 */
open class AppToolbarState(
    private val initialIsVisible: Boolean,
    private val initialAsSubFormElement: Boolean,
    private val initialTitle: String?,
    private val initialSubtitle: String? = null,
    private val initialIsShowBack: Boolean = true,
    private val initialIsHasSearch: Boolean = false,
    private val initialOnBackClick: (() -> Boolean)? = null,
    private val initialElevation: Dp = 8.dp,
    private val initialSearchValue: String? = null,
    private val initialIsShowKeyboard: Boolean = false,
    private val initialScrollState: ScrollableState? = null,
    private val initialMenuData: MenuData,
    private val initialMenuItemsData: List<MenuItemData>?,
    private val initialIsHintVisible: Boolean = false,
    private val initialOnHintClicked: (() -> Unit)? = null,
    private val initialAdditionalContent: (@Composable () -> Unit)? = null,
    private val initialRightContent: (@Composable () -> Unit)? = null
) {
    /**
     * The title of the toolbar.
     */
    var title by mutableStateOf(initialTitle)

    /**
     * The subtitle of the toolbar.
     */
    var subtitle by mutableStateOf(initialSubtitle)

    /**
     * The visibility state of the toolbar.
     */
    var isVisible by mutableStateOf(initialIsVisible)

    /**
     * Indicates whether the toolbar is part of a sub-form element.
     */
    var asSubFormElement by mutableStateOf(initialAsSubFormElement)

    /**
     * The elevation of the toolbar.
     */
    var elevation by mutableStateOf(initialElevation)

    /**
     * Indicates whether hints are visible in the toolbar.
     */
    var isHintVisible by mutableStateOf(initialIsHintVisible)

    /**
     * Callback invoked when a hint is clicked.
     */
    var onHintClicked: (() -> Unit)? by mutableStateOf(initialOnHintClicked)

    /**
     * The navigation components of the toolbar.
     */
    var navigation by mutableStateOf(
        Navigation(
            initialIsShowBack = initialIsShowBack,
            initialOnBackClick = initialOnBackClick
        )
    )

    /**
     * The search components of the toolbar.
     */
    var search by mutableStateOf<Search?>(
        if (initialIsHasSearch) Search(
            initialIsVisible = initialIsVisible,
            initialIsExpanded = false,
            initialIsShowKeyboard = initialIsShowKeyboard,
            initialValue = initialSearchValue
        ) else null
    )
        /**
         * Only setupSearch and setupInitialState replace this; null means the toolbar has no
         * search, and each setup builds a new Search, so expansion and text do not carry over from
         * the previous one.
         */
        private set

    /**
     * The additional composable content displayed in the toolbar.
     */
    var additional by mutableStateOf(Additional(initialAdditionalContent))

    /**
     * The right composable content displayed on the toolbar.
     */
    var rightContent by mutableStateOf(RightContent(initialRightContent))

    /**
     * The scroll state of the toolbar.
     */
    var scrollState by mutableStateOf(initialScrollState)

    /**
     * The menu data for the toolbar.
     */
    var menu by mutableStateOf(initialMenuData)
        private set

    /**
     * The list of menu items to display in the toolbar.
     */
    var menuItems: SnapshotStateList<MenuItemData> by mutableStateOf((initialMenuItemsData ?: emptyList()).toMutableStateList())
        /**
         * The list is a copy of the input, so later changes to the caller's list are not seen.
         * In-place edits are observed through the snapshot list, and the property itself is
         * state-backed, so reassigning it swaps the whole list object and triggers recomposition.
         */
        private set

    /**
     * Sets the additional content for the toolbar.
     *
     * @param content Optional composable content to display.
     */
    fun withAdditional(content: (@Composable () -> Unit)?) {
        // Writes into the existing Additional holder rather than replacing it, so readers of the
        // same holder see the new content.
        additional.content = content
    }

    /**
     * Hides the additional content by setting it to null.
     */
    fun hideAdditional() {
        // Clears only the content; the holder stays, so withAdditional can set content again
        // later.
        additional.content = null
    }

    /**
     * Sets up the menu for the toolbar.
     *
     * @param menuData The data for the menu, or null to create a default menu.
     */
    fun setupMenu(menuData: MenuData?) {
        // Null yields a hidden menu with no click handler, not the initial menu; setupInitialState
        // restores initialMenuData instead.
        menu = menuData ?: MenuData(isVisible = false, onClick = null)
    }

    /**
     * Sets up the search functionality for the toolbar.
     *
     * @param hasSearch Indicates whether the toolbar has search functionality.
     * @param isVisible Initial visibility of the search component (default is true).
     * @param isShowKeyboard Initial visibility of the keyboard (default is false).
     * @param isExpanded Initial expansion state of the search input (default is false).
     * @param value Initial value of the search input (default is null).
     * @param valueState Initial mutable state value of the search input (default is null).
     */
    fun setupSearch(
        hasSearch: Boolean,
        isVisible: Boolean = true,
        isShowKeyboard: Boolean = false,
        isExpanded: Boolean = false,
        value: String? = null,
        valueState: MutableState<String?>? = null,
    ) {
        // Showing the keyboard forces the field open: isShowKeyboard = true with isExpanded =
        // false still gives isExpanded = true. The default isVisible here is true, while the
        // constructor uses the toolbar's own visibility.
        search = if (hasSearch) Search(
            initialIsVisible = isVisible,
            initialIsExpanded = isExpanded || isShowKeyboard,
            initialIsShowKeyboard = isShowKeyboard,
            initialValue = value,
            initialValueState = valueState
        ) else null
    }

    /**
     * Sets up the menu items for the toolbar.
     *
     * @param items The list of menu items to display, or null to clear.
     */
    fun setupMenuItems(items: List<MenuItemData>?) {
        // Null clears the items to an empty list rather than keeping the old ones.
        menuItems = (items ?: emptyList()).toMutableStateList()
    }

    /**
     * Initializes the toolbar state to the default values.
     *
     * @param isShowBack Optional initial state for back navigation visibility.
     */
    fun setupInitialState(isShowBack: Boolean? = null) {
        // Main visibility and appearance
        isVisible = initialIsVisible
        // Title, subtitle, hint state and right content are not reset here and keep whatever was
        // last set.
        elevation = initialElevation

        // Reset navigation to initial state
        navigation.isShowBack = isShowBack ?: initialIsShowBack
        // The back handler always returns to the initial one, even when isShowBack overrides the
        // visibility.
        navigation.onBackClick = initialOnBackClick

        // Remove search
        search = null

        // Reset additional content
        additional.content = initialAdditionalContent

        // Reset scrollState
        scrollState = initialScrollState

        // Reset menu to initial state
        menu = initialMenuData
        // A fresh copy of the initial items, so edits made to the previous list do not carry into
        // the reset state.
        menuItems = (initialMenuItemsData ?: emptyList()).toMutableStateList()
    }

    /**
     * Sets up hint visibility and callback.
     *
     * @param isVisible Whether hint should be visible.
     * @param onClick Callback invoked when hint is clicked.
     */
    fun setupHint(
        isVisible: Boolean,
        onClick: (() -> Unit)?
    ) {
        // Visibility and callback are set together, so a visible hint can end up with a null
        // callback if onClick is null.
        isHintVisible = isVisible
        onHintClicked = onClick
    }

    /**
     * Hides the hint and clears its callback.
     */
    fun resetHint() {
        isHintVisible = false
        onHintClicked = null
    }

    /**
     * Represents the additional content for the toolbar.
     *
     * @param initialContent The initial composable content.
     */
    class Additional(
        initialContent: (@Composable () -> Unit)?
    ) {
        /**
         * State-backed so that swapping the content triggers recomposition without replacing the
         * holder.
         */
        var content by mutableStateOf(initialContent)
    }

    /**
     * Represents the menu data for the toolbar.
     *
     * @property isVisible Indicates whether the menu is visible.
     * @property onClick Callback invoked when the menu is clicked.
     */
    data class MenuData(
        val isVisible: Boolean,
        val onClick: (() -> Unit)?
    )

    /**
     * Represents an individual menu item in the toolbar.
     *
     * @property iconId The resource ID of the icon for the menu item.
     * @property tint Optional tint color for the icon.
     * @property onClick Callback invoked when the menu item is clicked.
     */
    data class MenuItemData(
        val iconId: Int,
        val tint: Int? = null,
        val onClick: () -> Unit
    )

    /**
     * Represents the search component state in the toolbar.
     *
     * @param initialIsVisible Indicates whether the search component is visible.
     * @param initialIsExpanded Initial state indicating whether the search input is expanded.
     * @param initialIsShowKeyboard Indicates if the keyboard is visible when searching.
     * @param initialValue Initial value of the search input.
     * @param initialValueState Initial mutable state for the search input value.
     */
    class Search(
        initialIsVisible: Boolean = false,
        initialIsExpanded: Boolean = false,
        initialIsShowKeyboard: Boolean = false,
        initialValue: String? = null,
        initialValueState: MutableState<String?>? = null
    ) {
        /**
         * Read-only and never written after construction; changing visibility requires a new
         * Search through setupSearch.
         */
        val isVisible by mutableStateOf(initialIsVisible)
        /**
         * Exposed as MutableState, unlike isVisible and isShowKeyboard, so the UI can open and
         * close the field in place.
         */
        val isExpanded: MutableState<Boolean> = mutableStateOf(initialIsExpanded)
        /**
         * When a valueState is passed, the search text lives in that same state object, so typing
         * writes straight into the caller's state and value is ignored. Otherwise a new state
         * starts from value.
         */
        val searchValue: MutableState<String?> =
            initialValueState ?: mutableStateOf(initialValue)
        /**
         * Fixed for the life of this Search, like isVisible.
         */
        val isShowKeyboard by mutableStateOf(initialIsShowKeyboard)
    }

    /**
     * Represents the navigation components of the toolbar.
     *
     * @property isShowBack Indicates whether the back navigation button is visible.
     * @property onBackClick Callback invoked when the back button is clicked.
     */
    class Navigation(
        initialIsShowBack: Boolean,
        initialOnBackClick: (() -> Boolean)?
    ) {
        var isShowBack by mutableStateOf(initialIsShowBack)
        var onBackClick by mutableStateOf(initialOnBackClick)
    }

    /**
     * Represents the right content of the toolbar.
     *
     * @param initialContent The initial composable content for the right side of the toolbar.
     */
    class RightContent(initialContent: (@Composable () -> Unit)?) {
        /**
         * State-backed for the same reason as Additional.content.
         */
        var content by mutableStateOf(initialContent)
    }
}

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
            initialIsVisible = visible?.invoke() ?: true,
            initialAsSubFormElement = false,
            initialTitle = title,
            initialSubtitle = subtitle,
            initialIsShowBack = isBackVisible,
            initialIsHasSearch = isSearchVisible,
            initialOnBackClick = onNavigationClick?.let { onClick -> { onClick(); true } },
            initialElevation = elevation,
            initialScrollState = scrollState,
            initialMenuData = menuData.copy(isVisible = menuData.isVisible || isMenuVisible),
            initialMenuItemsData = menuItems,
            initialRightContent = actions,
        )
    }
}
