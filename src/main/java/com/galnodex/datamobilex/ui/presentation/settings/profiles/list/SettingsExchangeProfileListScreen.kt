/*
 * Shows the settings list of exchange profiles, drawing either a loading indicator or a list of
 * swipeable cards depending on the remembered screen state. The entry composable sets up the
 * shared toolbar, collects view-model events into that screen state and asks the model to load
 * profiles. The state's screenState and exchangeProfiles then decide what ProfilesScreenContent
 * draws. Tapping a card navigates to the edit destination for that profile's guid. Swiping a card
 * reveals a delete action, which opens a confirmation bottom sheet and calls model.deleteProfile
 * only on the positive answer.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import com.galnodex.datamobilex.ui.base.view.AppCircularIndicator
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.DismissDirection
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.navigation.destinations.settings.SettingsDestinations
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.cardEnd
import com.galnodex.datamobilex.theme.cardStart
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.loadingContentIndicator
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.swipeCardItemDeleteBackground
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.RevealSwipe
import com.galnodex.datamobilex.ui.base.view.RevealSwipeItem
import com.galnodex.datamobilex.ui.base.view.rememberRevealSwipeState
import com.galnodex.datamobilex.ui.presentation.settings.profiles.list.SettingsExchangeProfileListScreenState.ScreenState
import unnamed.AppCircularIndicator
import org.koin.androidx.compose.getViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The screen starts in ScreenState.USUAL, so the list is drawn straight from the state's
 * exchangeProfiles, and nothing appears while that is null. The view model defaults to a Koin
 * lookup, and previews pass their own instance instead.
 */
@Composable
fun SettingsExchangeProfileListScreen(
    model: SettingsExchangeProfileListViewModel = getViewModel()
) {
    val navigator = LocalNavigator.current
    val res = LocalResources.current
    val toolbarState = LocalToolbarState.current
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val screenState =
        rememberSettingsExchangeProfileListScreenState(ScreenState.USUAL)

    // When screen init
    LaunchedEffect(Unit) {
        // The collector is built around the screen state, so model events are what change
        // screenState and the profile list here. Collecting suspends for as long as this effect
        // lives, which is why toolbar setup and loading are placed in a separate LaunchedEffect.
        model.eventFlow.collect(SettingsExchangeProfileListEventCollector(screenState))
    }
    LaunchedEffect(Unit) {
        // Because the effect is keyed on Unit, this setup runs once each time the screen enters
        // composition. Search is switched off, the toolbar is given this list's LazyListState, and
        // the add action is installed as the toolbar's additional content.
        toolbarState.apply {
            title = res.getString(R.string.title_settings_profiles_category_item_exchange_profiles_list)
            setupSearch(false)
            scrollState = listState
            withAdditional {
                SettingsExchangeProfileListToolbarAdditional(navigator = navigator)
            }
        }
        // Profiles are requested once per entry into composition, after the toolbar has been
        // configured.
        model.loadProfiles()
    }
    DisposableEffect(Unit) {
        // This removes the additional content installed above, so the add action does not stay on
        // the shared toolbar after this screen leaves composition.
        onDispose { toolbarState.hideAdditional() }
    }

    ProfilesScreenContent(screenState, model, listState, coroutineScope)
}

@Composable
internal fun ProfilesScreenContent(
    state: SettingsExchangeProfileListScreenState,
    model: SettingsExchangeProfileListViewModel,
    listState: LazyListState,
    coroutineScope: CoroutineScope
) {
    val res = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current
    val navigator = LocalNavigator.current

    Box(
        modifier = Modifier
    ) {
        // Only USUAL and LOADING draw anything; any other ScreenState value leaves the Box empty.
        when (state.screenState) {
            // A tap navigates to the edit destination keyed by the profile guid. Delete does not
            // act directly: it first shows a confirmation sheet, and model.deleteProfile runs only
            // from that sheet's positive button.
            ScreenState.USUAL -> DataContent(
                state = state,
                listState = listState,
                onItemClicked = {
                    navigator.navigate(
                        SettingsDestinations.Settings.ExchangeProfiles.Edit.data(it.guid)
                    )
                },
                onItemDeleteClicked = { profile ->
                    showCommitDeleteProfileBottomSheet(
                        resourcesProvider = res,
                        bottomSheetState = bottomSheetState,
                        profile = profile,
                        onCommitDelete = { model.deleteProfile(profile) },
                        coroutineScope = coroutineScope
                    )
                }
            )
            ScreenState.LOADING -> LoadingContent()
            else -> {}
        }
    }
}

@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.content),
        contentAlignment = Alignment.Center
    ) {
        AppCircularIndicator(circularIndicatorDiameter = AppSize.loadingContentIndicator)
    }
}

@Composable
internal fun DataContent(
    state: SettingsExchangeProfileListScreenState,
    listState: LazyListState,
    onItemClicked: (ExchangeProfile) -> Unit,
    onItemDeleteClicked: (ExchangeProfile) -> Unit,
) {
    // This just passes everything through to the list composable.
    ExchangeProfilesListContent(state, listState, onItemClicked, onItemDeleteClicked)
}

/**
 * Places the add button at the end of a row and forwards its click unchanged.
 */
@Composable
internal fun ActionsContent(
    onCreateNewClicked: () -> Unit,
) {
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.End
    ) {
        ActionButtons { onCreateNewClicked() }
    }
}

@Composable
private fun ActionButtons(onCreateNewClicked: () -> Unit) {
    //Actions
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.End,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = AppPadding.cardStart,
                end = AppPadding.cardEnd
            )
    ) {
        val res = LocalResources.current
        AppButton(
            text = res.getString(R.string.action_add),
            style = outlinedButtonStyle(size = ButtonSize.SMALL),
            startIcon = R.drawable.icon_add,
            onClick = { onCreateNewClicked() }
        )
    }
}

@Composable
private fun ExchangeProfilesListContent(
    state: SettingsExchangeProfileListScreenState,
    listState: LazyListState,
    onItemClicked: (ExchangeProfile) -> Unit,
    onItemDeleteClicked: (ExchangeProfile) -> Unit,
) {
    // Padding is set on the start, top and end only, so the last card gets no extra space below
    // it.
    val contentPadding = PaddingValues(start = 8.dp, top = 4.dp, end = 8.dp)
    LazyColumn(
        state = listState,
        contentPadding = contentPadding
    ) {
        // When exchangeProfiles is null the LazyColumn gets no items at all, which looks the same
        // as an empty list.
        state.exchangeProfiles?.let { profiles ->
            items(profiles) { profile ->
                ExchangeProfileItemContent(profile, onItemClicked, onItemDeleteClicked)
            }
        }
    }
}

@Composable
internal fun ExchangeProfileItemContent(
    profile: ExchangeProfile,
    onItemClicked: (ExchangeProfile) -> Unit,
    onItemDeleteClicked: (ExchangeProfile) -> Unit,
) {
    // Swiping works only from end to start and is switched off for the default profile, so its
    // delete action can never be revealed.
    val state = rememberRevealSwipeState(
        directions = setOf(DismissDirection.EndToStart),
        isEnabled = !profile.isDefault
    )
    val coroutineScope = rememberCoroutineScope()

    RevealSwipe(
        state = state,
        modifier = Modifier.fillMaxWidth(),
        hiddenItemsStart = emptyList(),
        hiddenItemsEnd = listOf(
            RevealSwipeItem(
                icon = R.drawable.icon_delete,
                color = MaterialTheme.colors.swipeCardItemDeleteBackground,
                iconTint = MaterialTheme.colors.error,
                onClick = {
                    coroutineScope.launch { state.reset() }
                    onItemDeleteClicked(profile)
                }
            )
        ),
        content = { ExchangeProfileItemCardContent(profile, onItemClicked) },
    )
}

/**
 * This is a plain function rather than a composable, so it needs the resources provider, the sheet
 * state and a scope passed in. Showing and hiding are both launched on Dispatchers.Main in that
 * scope. The positive action calls onCommitDelete with the profile and then hides the sheet; the
 * negative action only hides it.
 */
fun showCommitDeleteProfileBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    profile: ExchangeProfile,
    onCommitDelete: (ExchangeProfile) -> Unit,
    coroutineScope: CoroutineScope
) {
    // The trailing Unit makes this lambda return Unit instead of the Job that launch returns.
    val hide = {
        coroutineScope.launch(Dispatchers.Main) { bottomSheetState.hide() }
        Unit
    }

    coroutineScope.launch(Dispatchers.Main) {
        // The message text is formatted with the profile's profileName, so the sheet names the
        // profile that is about to be deleted.
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_delete_exchange_profile_title),
                text = resourcesProvider.getString(
                    R.string.dialog_delete_exchange_profile_message,
                    profile.profileName
                ),
                question = resourcesProvider.getString(R.string.dialog_delete_exchange_profile_question),
                positive = Pair(
                    first = resourcesProvider.getString(R.string.action_yes),
                    second = {
                        onCommitDelete(profile)
                        hide()
                    },
                ),
                negative = Pair(
                    first = resourcesProvider.getString(R.string.action_no),
                    second = { hide() },
                ),
            )
        )
    }
}

@Composable
internal fun ExchangeProfileItemCardContent(
    profile: ExchangeProfile,
    onItemClicked: (ExchangeProfile) -> Unit
) {
    // The whole card is the click target, and each click passes back the profile it was built for.
    AppCard(
        onClick = { onItemClicked(profile) },
        modifier = Modifier.fillMaxWidth()
    ) {
        AppCardBox {
            ExchangeProfileCardBody(profile)
        }
    }
}

@Composable
@Preview
private fun ExchangeProfilesCardsPreview() {
    AppThemePreview {
        // The card preview takes its items directly from the preview model's profiles, without
        // loading or events.
        val model = getPreviewViewModel()
        LazyColumn {
            items(items = model.profiles) { profile ->
                ExchangeProfileItemContent(
                    profile = profile,
                    onItemClicked = {},
                    onItemDeleteClicked = {}
                )
            }
        }
    }
}

@Composable
@Preview
private fun SettingsExchangeProfileListScreenPreview() {
    AppThemePreview {
        // This renders the full screen with the preview model in place of the Koin lookup.
        SettingsExchangeProfileListScreen(model = getPreviewViewModel())
    }
}

/**
 * Returns an anonymous subclass that overrides nothing, so previews can run without dependency
 * injection.
 */
internal fun getPreviewViewModel(): SettingsExchangeProfileListViewModel {
    return object : SettingsExchangeProfileListViewModel() {}
}
