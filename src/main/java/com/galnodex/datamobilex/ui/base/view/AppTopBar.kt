/*
 * Draws the screen's top bar from an AppToolbarState and changes its look as the linked list
 * scrolls. AppTopBar works out the minimum height from the status bar and the sub-form flag, and
 * animates the surface colour and elevation between a flat look at the top and a raised look while
 * scrolled. Inside the surface, AppTopBarFullContent puts a wave image behind AppTopBarContent.
 * AppTopBarContent builds the row of back button, title, hint icon, subtitle, right content,
 * search, menu items and menu, then shows or hides the additional content below it by scroll
 * direction. Hint popup visibility comes from the hint manager flow, and its position comes from
 * the info icon's layout. SearchContent waits until typing pauses before it writes the search
 * value.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.Animatable
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.areStatusBarsVisible
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.extensions.description
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalHintManager
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.backgroundSecondary
import com.galnodex.datamobilex.theme.elevation
import com.galnodex.datamobilex.theme.gray
import com.galnodex.datamobilex.theme.hint
import com.galnodex.datamobilex.theme.textFieldFilledLightBorder
import com.galnodex.datamobilex.theme.toolbarHeight
import com.galnodex.datamobilex.ui.base.VerticalScrollDirection
import com.galnodex.datamobilex.ui.base.view.hintpopup.HintPopup
import com.galnodex.datamobilex.ui.base.view.hintpopup.HintPopupPosition
import com.galnodex.datamobilex.ui.base.view.hintpopup.HintPopupAlignment
import java.util.Timer
import java.util.TimerTask

/**
 * Extra pixels added below the info icon's bottom edge when placing the hint popup; it is added to
 * a window position in pixels, not dp.
 */
const val HINT_POPUP_VERTICAL_DISPLACEMENT = 20

/**
 * Milliseconds SearchContent waits after the last keystroke before it publishes the text; every
 * new keystroke restarts this wait.
 */
const val BEFORE_SEARCH_TIMER_DELAY = 500L

/**
 * Outer toolbar surface: sizes it for the status bar and animates colour and elevation from scroll
 * state. The caller's modifier goes to the inner content, not to the Surface.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AppTopBar(
    modifier: Modifier,
    state: AppToolbarState,
) {
    // The theme colours and elevation are read here during composition, so the remembered derived
    // states and the colour animation below can use them.
    val backgroundSecondary = MaterialTheme.colors.backgroundSecondary
    val backgroundPrimary = MaterialTheme.colors.background
    val elevation = AppSize.elevation
    val elevationBasic = 0.dp
    // The colour animation is remembered, so it keeps its current colour across recompositions;
    // its value is read for the Surface on every frame while it animates.
    val toolbarBackground = remember { Animatable(backgroundPrimary) }
    val scrollInProgress by remember {
        derivedStateOf {
            // The bar counts as scrolled only when a scroll state and its description exist and
            // the list is not at its top; a missing scroll state returns false, so the bar stays
            // flat.
            !(state.scrollState?.description?.isScrollStateOnTop ?: return@derivedStateOf false)
        }
    }

    // Elevation has two values: the themed elevation while scrolled and 0 dp at the top.
    val toolbarElevation by remember {
        derivedStateOf {
            if (scrollInProgress) {
                elevation
            } else {
                elevationBasic
            }
        }
    }

    // Keyed on scrollInProgress, so each flip starts a new 200 ms animation toward the new target
    // from the current colour. An animation still running is cancelled.
    LaunchedEffect(scrollInProgress) {
        toolbarBackground.animateTo(
            targetValue = if (scrollInProgress) backgroundSecondary else backgroundPrimary,
            animationSpec = tween(200))
    }

    // The top padding of the status bar insets equals the status bar height. It is wrapped in
    // derivedStateOf so a change in that height is picked up.
    val statusBarsPaddings = WindowInsets.statusBars.asPaddingValues()
    val statusBarsHeight by remember {
        derivedStateOf { statusBarsPaddings.calculateTopPadding() }
    }
    // Three cases. Visible status bars and a normal bar give toolbar height plus status bar height
    // (for example 56 dp + 24 dp = 80 dp). A sub-form element gets no minimum at all. Otherwise
    // the toolbar height is used alone.
    val minHeight =
        if (WindowInsets.areStatusBarsVisible && !state.asSubFormElement) {
            AppSize.toolbarHeight + statusBarsHeight
        } else if (state.asSubFormElement) {
            Dp.Unspecified
        } else {
            AppSize.toolbarHeight
        }

    Surface(
        modifier = Modifier
            .sizeIn(minHeight = minHeight),
        color = toolbarBackground.value,
        elevation = toolbarElevation
    ) {
        // The state is passed whole (for asSubFormElement, hint and scroll data) and also split
        // into its parts for the inner layout.
        AppTopBarFullContent(
            modifier = modifier,
            state = state,
            title = state.title,
            subtitle = state.subtitle,
            searchState = state.search,
            navigationState = state.navigation,
            additionalState = state.additional,
            rightContent = state.rightContent,
            menu = state.menu,
            menuItems = state.menuItems,
            minHeight = minHeight,
        )
    }
}

/**
 * Stacks the decorative image and the toolbar content in one Box; the image is drawn first, so the
 * content sits on top of it.
 */
@Composable
private fun AppTopBarFullContent(
    modifier: Modifier,
    state: AppToolbarState,
    title: String? = null,
    subtitle: String? = null,
    searchState: AppToolbarState.Search?,
    navigationState : AppToolbarState.Navigation,
    additionalState : AppToolbarState.Additional,
    rightContent : AppToolbarState.RightContent,
    menu: AppToolbarState.MenuData,
    menuItems: SnapshotStateList<AppToolbarState.MenuItemData>,
    minHeight: Dp,
) {
    Box {
        if (!state.asSubFormElement) {
            // The image height matches minHeight, so it also fills the status bar area. It is left
            // out for sub-form elements, whose minHeight is unspecified.
            Image(
                painter = painterResource(id = R.drawable.image_toolbar_orange_wave),
                null,
                modifier = Modifier
                    .height(minHeight)
                    .padding(top = 0.dp, bottom = 4.dp),
                contentScale = ContentScale.FillBounds
            )
        }

        AppTopBarContent(
            modifier = modifier,
            state = state,
            title = title,
            subtitle = subtitle,
            searchState = searchState,
            navigationState = navigationState,
            additionalState = additionalState,
            rightContent = rightContent,
            menu = menu,
            menuItems = menuItems,
        )
    }
}

/**
 * Lays out the toolbar row and the additional content, and owns the hint popup's visibility and
 * position.
 */
@Composable
private fun AppTopBarContent(
    modifier: Modifier = Modifier,
    state: AppToolbarState,
    title: String? = null,
    subtitle: String? = null,
    searchState: AppToolbarState.Search?,
    navigationState : AppToolbarState.Navigation,
    additionalState : AppToolbarState.Additional,
    rightContent : AppToolbarState.RightContent,
    menu: AppToolbarState.MenuData,
    menuItems: SnapshotStateList<AppToolbarState.MenuItemData>,
) {
    // The hint manager is taken from the composition local, so whatever provider is in scope
    // decides when the popup should show.
    val hintManager = LocalHintManager.current

    // Visibility is a local copy of the manager's flow. Dismissing the popup sets it false here
    // until the flow emits again.
    val isShowHintPopup = remember { mutableStateOf(false) }
    // Starts at a default position and is overwritten by the info icon's onGloballyPositioned on
    // every layout pass.
    val positionHintPopup = remember { mutableStateOf(HintPopupPosition()) }

    // Keyed on Unit, so the flow is collected once for as long as this composable stays in
    // composition.
    LaunchedEffect(Unit) {
        hintManager.isNeedShowHintPopup().collect { isNeedShowHintPopup ->
            isShowHintPopup.value = isNeedShowHintPopup
        }
    }

    AnimatedVisibility(
        visible = true,
        enter = expandVertically(
            animationSpec = tween(500)
        ),
        exit = shrinkVertically(
            animationSpec = tween(500)
        )
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Center
        ) {
            // The dispatcher is null when no owner is provided; the back button then does nothing
            // when pressed.
            val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

            // Sub-form elements skip the whole title row and show only the additional content.
            if (!state.asSubFormElement) {
                Row(
                    modifier = Modifier
                        .sizeIn(minHeight = AppSize.toolbarHeight)
                        .fillMaxWidth()
                        .padding(start = 8.dp, end = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // BackNavigationElement draws nothing when isShowBack is false, so the title
                    // then starts right after the row's padding.
                    BackNavigationElement(
                        modifier = Modifier.padding(vertical = 4.dp),
                        hasButton = navigationState.isShowBack,
                        onClick = {
                            onBackPressedDispatcher?.onBackPressed()
                        }
                    )

                    // weight(1f) gives the title column all width left over by the side items, so
                    // a long title is ellipsized rather than pushing them out.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .padding(start = 8.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The root view width is passed to the popup as the horizontal bound for
                        // its placement.
                        val rootView = LocalView.current.rootView

                        // The popup is composed inside this column but is placed by the window
                        // coordinates saved from the icon.
                        if (isShowHintPopup.value) {
                            HintPopup(positionHintPopup.value) {
                                isShowHintPopup.value = false
                            }
                        }

                        Row(
                            horizontalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            Text(
                                modifier = Modifier.wrapContentHeight(),
                                text = title ?: "",
                                textAlign = TextAlign.Start,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.h2
                            )

                            // The icon fades in and out. While it is hidden, its position callback
                            // does not run, so the popup keeps the last saved position.
                            AnimatedVisibility(
                                visible = state.isHintVisible,
                                enter = fadeIn(tween(200)),
                                exit = fadeOut(tween(200))
                            ) {
                                Icon(
                                    imageVector = Icons.Outlined.Info,
                                    contentDescription = null,
                                    tint = MaterialTheme.colors.hint,
                                    modifier = Modifier
                                        .align(Alignment.CenterVertically)
                                        .onGloballyPositioned { coordinates ->
                                            // Anchor the hint popup just below the icon
                                            val position = coordinates.positionInWindow()
                                            // The popup's x is the icon's left edge in the window,
                                            // and its y is the icon's bottom plus the
                                            // displacement. For example, an icon at (300, 60) that
                                            // is 24 px tall gives an offset of (300, 104).
                                            positionHintPopup.value = HintPopupPosition(
                                                IntOffset(
                                                    x = position.x.toInt(),
                                                    y = position.y.toInt() + coordinates.size.height +
                                                        HINT_POPUP_VERTICAL_DISPLACEMENT
                                                ),
                                                HintPopupAlignment.TopCenter,
                                                rootView.width.toFloat()
                                            )
                                        }
                                        .clickable { state.onHintClicked?.invoke() }
                                )
                            }
                        }

                        // The subtitle line is shown only when subtitle is non-null; an empty
                        // string still takes up a line.
                        if (subtitle != null) {
                            HintSmallText(
                                text = subtitle,
                                modifier = Modifier.wrapContentHeight(),
                                color = MaterialTheme.colors.gray,
                                textAlign = TextAlign.Start,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }

                    // The visible flag is re-evaluated on each recomposition, so replacing the
                    // content lambda with null animates the slot away.
                    AnimatedVisibility(
                        visible = rightContent.content != null
                    ) {
                        rightContent.content?.invoke()
                    }

                    SearchTopBarContent(search = searchState)

                    // menuItems is a snapshot list, so adding or removing items recomposes this
                    // and toggles the slot.
                    AnimatedVisibility(
                        visible = menuItems.isNotEmpty(),
                        modifier = Modifier.padding(vertical = 4.dp)
                    ) {
                        ToolbarMenuItems(menuItems = menuItems)
                    }

                    // The overflow menu hides while search is expanded. There is no exit
                    // animation, so it disappears at once and gives the search field its room.
                    // With no search state at all, the menu follows isVisible alone.
                    AnimatedVisibility(
                        visible = menu.isVisible && searchState?.isExpanded?.value != true,
                        modifier = Modifier.padding(vertical = 4.dp),
                        exit = ExitTransition.None
                    ) {
                        ToolbarMenu(menu = menu)
                    }
                }
            }

            // Copied into a local so the null check lets it be called below.
            val additionalContent = additionalState.content
            if (additionalContent != null) {
                val animationDuration = remember { 300 }
                // Whether the additional content is shown. It is written during composition from
                // the scroll direction below.
                var isAdditionalVisible by remember { mutableStateOf(true) }
                // Remembers the previous visibility. Its first value is true when the first or
                // last item is visible, or when there is no scroll data.
                var wasEdgeVisible by remember {
                    mutableStateOf(
                        (state.scrollState?.description?.isFirstItemVisible ?: true) ||
                            (state.scrollState?.description?.isLastItemVisible ?: true)
                    )
                }

                val description = state.scrollState?.description
                // The direction is read from the scroll description on each recomposition; with no
                // scroll state it is null and falls to the else branch.
                val scrollDirection = description?.getScrollDirection()

                // Scrolling up always shows the additional content, scrolling down keeps it only at the top
                isAdditionalVisible = if (scrollDirection == VerticalScrollDirection.UP) {
                    // Scrolling up always reveals the additional content.
                    true
                } else if (scrollDirection == VerticalScrollDirection.DOWN) {
                    // Scrolling down keeps it only while the first item is still visible.
                    state.scrollState?.description?.isFirstItemVisible ?: true
                } else {
                    // With no direction (for example when scrolling has stopped), the previous
                    // visibility is kept. The content is also shown when first and last items are
                    // both visible, meaning the whole list fits on screen.
                    val firstItemVisible = state.scrollState?.description?.isFirstItemVisible ?: true
                    val lastItemVisible = state.scrollState?.description?.isLastItemVisible ?: true
                    wasEdgeVisible || (firstItemVisible && lastItemVisible)
                }
                // Saved so the next recomposition with no direction keeps the state the last
                // scroll left behind.
                wasEdgeVisible = isAdditionalVisible

                // When the scroll state object itself is replaced, visibility is reset from the
                // new list's edges instead of the old direction history.
                LaunchedEffect(state.scrollState) {
                    val currentDescription = state.scrollState?.description
                    isAdditionalVisible = (currentDescription?.isFirstItemVisible ?: true) ||
                        (currentDescription?.isLastItemVisible ?: true)
                    wasEdgeVisible = isAdditionalVisible
                }

                AnimatedVisibility(
                    visible = isAdditionalVisible,
                    enter = expandVertically(
                        animationSpec = tween(animationDuration)
                    ),
                    exit = shrinkVertically(
                        animationSpec = tween(animationDuration)
                    )
                ) {
                    additionalContent()
                }
            }
        }
    }
}

/**
 * Shows nothing when search is null. Otherwise it cross-fades between the search button and the
 * search field, driven by isExpanded.
 */
@Composable
private fun SearchTopBarContent(
    search: AppToolbarState.Search?,
) {
    search?.let { s ->
        val focusRequesterSearchInput = remember { FocusRequester() }

        // The copy of isExpanded is updated in an effect, so the cross-fade target changes only
        // after the flag's new value has been composed.
        var expandedPrevState by remember {
            mutableStateOf(s.isExpanded.value)
        }
        LaunchedEffect(s.isExpanded.value) {
            expandedPrevState = s.isExpanded.value
        }
        AnimatedContent(
            targetState = expandedPrevState,
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            label = "",
            contentAlignment = Alignment.Center
        ) { state ->
            if (state) {
                // Runs each time the expanded branch enters composition. By then the focus
                // requester is attached to the field, so focus moves to the input.
                LaunchedEffect(key1 = Unit) {
                    focusRequesterSearchInput.requestFocus()
                }

                SearchContent(
                    modifier = Modifier
                        .padding(start = 8.dp, end = 8.dp)
                        .focusRequester(focusRequesterSearchInput),
                    search = s
                )
            } else {
                // The button only expands the search by setting the shared flag to true.
                SearchButton(onClick = { s.isExpanded.value = true })
            }
        }
    }
}

/**
 * Search text field. The text shown is kept locally, and it is published to searchValue after a
 * typing pause, on the IME search action, or as null when cleared.
 */
@Composable
fun SearchContent(
    modifier: Modifier = Modifier,
    search: AppToolbarState.Search? = null
) {
    // Takes the filled light text field style with a 1 dp themed border and no elevation.
    val style = filledLightTextFieldStyle().copy(
        border = BorderStroke(1.dp, MaterialTheme.colors.textFieldFilledLightBorder(true, true, false)),
        elevation = 0.dp
    )
    // Seeded once from searchValue. The remember has no key, so later outside changes to
    // searchValue do not update the shown text.
    val value = remember { mutableStateOf(search?.searchValue?.value ?: "") }

    // Holds the Timer for the pending delayed write; null when nothing is pending.
    val timer = remember { mutableStateOf<Timer?>(null) }

    // Cancels any pending write when the field leaves composition, so no value is published after
    // the field is gone.
    DisposableEffect(Unit) {
        onDispose {
            timer.value?.cancel()
            timer.value = null
        }
    }

    AppTextField(
        modifier = modifier.fillMaxWidth(),
        style = style,
        value = value.value ?: "",
        placeholder = LocalResources.current.getString(R.string.placeholder_textfield_search),
        trailingContent = textFieldIcon(
            R.drawable.ic_search,
            style.colors.trailingIconColor(enabled = true, isError = false).value
        ),
        clearButton = textFieldIconClear(value) {
            // Clearing drops any pending delayed write and sets the search value to null, not to
            // an empty string.
            timer.value?.cancel()
            timer.value = null
            search?.searchValue?.value = null
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(
            onSearch = {
                search?.searchValue?.value = value.value

            }
        ),
        singleLine = true,
        maxLines = 1,
        onValueChange = {
            value.value = it
            timer.value?.cancel()
            timer.value = null
            timer.value = Timer()
            val timerTask = object : TimerTask() {
                // Each keystroke cancels the previous Timer and schedules this task on a new one.
                // Typing "a" then "b" within 500 ms publishes only "ab", 500 ms after the "b". The
                // write runs on the Timer's own thread.
                override fun run() {
                    search?.searchValue?.value = it
                }
            }

            timer.value?.schedule(timerTask, BEFORE_SEARCH_TIMER_DELAY)
        },

    )
}

/**
 * Round back button. It draws nothing at all when hasButton is false, so callers need no separate
 * check.
 */
@Composable
fun BackNavigationElement(
    modifier: Modifier = Modifier,
    hasButton: Boolean,
    onClick: () -> Unit
) {
    // The 40 dp button is the touch target. The 26 dp circle inside carries the background, and
    // the icon is padded 4 dp within that circle.
    val buttonSize = 40.dp
    val iconSize = 26.dp

    if (hasButton) {
        IconButton(
            onClick = onClick,
            modifier = modifier.size(buttonSize)
        ) {
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .size(iconSize)
                    .background(MaterialTheme.colors.backgroundSecondary),
                contentAlignment = Alignment.Center
            ) {
                // The tint is a fixed colour literal, not a theme colour, so it does not follow
                // the theme.
                Icon(
                    modifier = Modifier
                        .padding(4.dp),
                    painter = painterResource(id = R.drawable.ic_arrow_back),
                    tint = Color(0xFFFF9124),
                    contentDescription = null
                )
            }
        }
    }
}

/**
 * Circular 40 dp search trigger with a 24 dp ripple, marked with the button role and a localized
 * content description for accessibility.
 */
@Composable
private fun SearchButton(onClick: () -> Unit) {
    val buttonSize = 40.dp

    Box(
        modifier = Modifier
            .padding(start = 4.dp, end = 0.dp)
            .size(buttonSize)
            .clip(CircleShape)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(
                    bounded = false,
                    radius = 24.dp,
                ),
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            modifier = Modifier,
            painter = painterResource(id = R.drawable.ic_search),
            tint = MaterialTheme.colors.hint,
            contentDescription = LocalResources.current.getString(R.string.action_search)
        )
    }
}

/**
 * Preview of the back button alone on a full device frame with system UI.
 */
@Preview(device = Devices.NEXUS_5, showBackground = false, showSystemUi = true)
@Composable
private fun PreviewBackButton() {
    AppThemePreview {
        BackNavigationElement(hasButton = true, onClick = {})
    }
}


/**
 * Preview of the whole toolbar with a default remembered state.
 */
@Preview
@Composable
private fun TopBarPreview() {
    AppThemePreview {
        AppTopBar(modifier = Modifier, state = rememberAppToolbarState())
    }
}

/**
 * Preview of the search field with no search state; its text starts empty and edits go nowhere.
 */
@Preview
@Composable
private fun SearchPreview() {
    AppThemePreview {
        SearchContent()
    }
}
