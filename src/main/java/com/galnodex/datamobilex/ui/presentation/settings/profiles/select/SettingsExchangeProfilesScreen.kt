/*
 * Shows the exchange-profile settings: one card for the accounting profile, and one card that
 * groups the unload-system-data and app-update profiles. Each entry has a list button for picking
 * a profile and, when allowed, a button for editing it. The entry composable passes the view
 * model's events into a screen-state holder, puts an Add action in the shared toolbar and asks the
 * model to load profiles. The content then reads the current and available profiles from that
 * holder. Picking opens a list in the shared bottom sheet; confirming hides the sheet and hands
 * the choice to the matching view-model setter, while Add and Edit navigate to the edit
 * destination with null or the profile guid.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import com.galnodex.datamobilex.ui.base.view.AppCircularIndicator
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.core.manager.ExchangeProfileManager
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.navigation.destinations.settings.SettingsDestinations
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.cardEnd
import com.galnodex.datamobilex.theme.cardStart
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.contentWithoutBottom
import com.galnodex.datamobilex.theme.divider
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.loadingContentIndicator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.HintSmallText
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.grayChipStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.reliefButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel

/**
 * Entry point of the screen; the view model comes from Koin by default, so callers and previews
 * can pass their own instance instead.
 */
@Composable
fun SettingsExchangeProfilesScreen(
    model: SettingsExchangeProfilesViewModel = getViewModel(),
) {
    val navigator = LocalNavigator.current
    val resources = LocalResources.current
    val toolbarState = LocalToolbarState.current
    val appBottomSheetState = LocalBottomSheetState.current
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    // The state holder wraps the app-wide bottom sheet state and starts in USUAL, so the cards are
    // drawn at once; events from the model can switch it later, for example to LOADING.
    val screenState = rememberSettingsExchangeProfilesScreenState(
        appBottomSheetState,
        SettingsExchangeProfilesScreenState.ScreenState.USUAL
    )

    // Collecting a flow suspends for as long as the flow stays open, so it runs in its own effect;
    // placed in the toolbar effect below, it would keep loadProfiles from ever being reached while
    // the flow stays open.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { event -> screenState.handleEvent(event) }
    }

    // Runs once when the screen enters composition: it sets the toolbar title, turns search off,
    // hands over the scroll state and installs the Add button, and only then triggers loading.
    LaunchedEffect(Unit) {
        toolbarState.apply {
            title = resources.getString(R.string.title_settings_profiles_category_item_exchange_profiles)
            setupSearch(false)
            // The explicit this is required because the local val has the same name; without it
            // the toolbar's property would not be assigned.
            this.scrollState = scrollState
            // The Add button navigates to the edit destination with a null guid, the same
            // destination the per-profile Edit button opens with a real guid.
            withAdditional {
                ActionsContent(onCreateNewClicked = {
                    navigator.navigate(
                        SettingsDestinations.Settings.ExchangeProfiles.Edit.data(null)
                    )
                })
            }
        }
        model.loadProfiles()
    }

    // The toolbar is shared, so the extra actions installed above would stay visible on the next
    // screen; on leaving, they are replaced with an empty block.
    DisposableEffect(Unit) {
        onDispose {
            toolbarState.withAdditional { }
        }
    }

    ProfilesScreenContent(
        screenState,
        model,
        coroutineScope,
        scrollState,
        navigator
    )
}

/**
 * Chooses what to draw from screenState.screenState: cards for USUAL, a spinner for LOADING, and
 * nothing for any other value.
 */
@Composable
internal fun ProfilesScreenContent(
    screenState: SettingsExchangeProfilesScreenState,
    model: SettingsExchangeProfilesViewModel,
    coroutineScope: CoroutineScope,
    scrollState: ScrollState,
    navigator: Navigator,
) {
    val resources = LocalResources.current

    Box(
        modifier = Modifier
            .padding(AppPadding.contentWithoutBottom),
        contentAlignment = Alignment.TopStart
    ) {
        when (screenState.screenState) {
            SettingsExchangeProfilesScreenState.ScreenState.USUAL -> {
                // List clicks are routed through handleSelectProfileClick with this screen's
                // coroutine scope; Edit clicks ignore the variant and navigate using only the
                // profile's guid.
                ProfilesContent(
                    screenState,
                    scrollState,
                    onSelectProfileClicked = { variant ->
                        handleSelectProfileClick(
                            screenState,
                            coroutineScope,
                            model,
                            resources,
                            variant
                        )
                    },
                    onEditProfileClicked = { _, profile ->
                        navigator.navigate(
                            SettingsDestinations.Settings.ExchangeProfiles.Edit.data(
                                profile.guid
                            )
                        )
                    },
                )
            }

            SettingsExchangeProfilesScreenState.ScreenState.LOADING -> {
                LoadingContent()
            }

            else -> Unit
        }
    }
}

/**
 * Fills the available space and centres a spinner of the standard loading size.
 */
@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.content),
        contentAlignment = Alignment.Center
    ) {
        AppCircularIndicator(
            circularIndicatorDiameter = AppSize.loadingContentIndicator,
        )
    }
}

/**
 * Scrollable column with the accounting card on top and the system-exchange card below, each
 * followed by a list spacer.
 */
@Composable
private fun ProfilesContent(
    screenState: SettingsExchangeProfilesScreenState,
    scrollState: ScrollState,
    onSelectProfileClicked: (ExchangeProfileManager.Variant) -> Unit,
    onEditProfileClicked: (ExchangeProfileManager.Variant, ExchangeProfile) -> Unit,
) {
    Column(
        modifier = Modifier
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Profile для интеграции с учетной системой.
        AccountingExchangeProfileCard(
            profile = screenState.accountingProfile,
            hasItemsInStore = screenState.accountingProfiles.isNotEmpty(),
            onSelectProfileClicked = onSelectProfileClicked,
            onEditProfileClicked = onEditProfileClicked,
        )

        Spacer(modifier = Modifier.height(AppSize.listSpacer))

        // A list button is enabled only when its list of available profiles is not empty. For
        // example, with no app-update profiles loaded, hasAppUpdateItems is false and that entry
        // can be neither opened nor edited.
        val appUpdateProfile = screenState.appUpdateProfile
        // Despite its name, this local holds the unload-system-data profile and is passed on as
        // that card's first entry.
        val accountingExProfile = screenState.unloadSystemDataProfile
        val hasUnloadSystemDataItems = screenState.unloadSystemDataProfiles.isNotEmpty()
        val hasAppUpdateItems = screenState.appUpdateProfiles.isNotEmpty()

        UnloadSystemDataExchangeCard(
            unloadSystemDataProfile = accountingExProfile,
            appUpdateProfile = appUpdateProfile,
            hasUnloadSystemDataItems = hasUnloadSystemDataItems,
            hasAppUpdateItems = hasAppUpdateItems,
            onSelectProfileClicked = onSelectProfileClicked,
            onEditProfileClicked = onEditProfileClicked,
        )

        Spacer(modifier = Modifier.height(AppSize.listSpacer))
    }
}

/**
 * Toolbar action area: a right-aligned row holding the Add button.
 */
@Composable
internal fun ActionsContent(
    onCreateNewClicked: () -> Unit,
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        ActionButtons(onCreateNewClicked)
    }
}

/**
 * One small outlined Add button, padded to line up with the card edges and pushed to the end of
 * the row.
 */
@Composable
private fun ActionButtons(
    onCreateNewClicked: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = AppPadding.cardStart,
                end = AppPadding.cardEnd,
            ),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        AppButton(
            text = LocalResources.current.getString(R.string.action_add),
            style = outlinedButtonStyle(ButtonSize.SMALL),
            startIconRes = R.drawable.icon_add,
            onClick = onCreateNewClicked,
        )
    }
}

/**
 * The accounting card has no card title; its variant name is drawn as a full title because
 * isSubItem is false.
 */
@Composable
internal fun AccountingExchangeProfileCard(
    profile: ExchangeProfile?,
    hasItemsInStore: Boolean,
    onSelectProfileClicked: (ExchangeProfileManager.Variant) -> Unit,
    onEditProfileClicked: (ExchangeProfileManager.Variant, ExchangeProfile) -> Unit,
) {
    ExchangeProfileCard {
        ExchangeProfileCardContent(
            variant = ExchangeProfileManager.Variant.ACCOUNTING,
            profile = profile,
            isSubItem = false,
            placeholder = LocalResources.current
                .getString(R.string.placeholder_exchange_profile_accounting_not_selected),
            enabled = hasItemsInStore,
            onSelectProfileClicked = onSelectProfileClicked,
            onEditProfileClicked = onEditProfileClicked,
        )
    }
}

/**
 * Card titled for system exchange, holding two sub-entries, unload system data and app update,
 * separated by a divider.
 */
@Composable
internal fun UnloadSystemDataExchangeCard(
    unloadSystemDataProfile: ExchangeProfile?,
    appUpdateProfile: ExchangeProfile?,
    hasUnloadSystemDataItems: Boolean,
    hasAppUpdateItems: Boolean,
    onSelectProfileClicked: (ExchangeProfileManager.Variant) -> Unit,
    onEditProfileClicked: (ExchangeProfileManager.Variant, ExchangeProfile) -> Unit,
) {
    ExchangeProfileCard(
        title = LocalResources.current
            .getString(R.string.title_settings_exchange_profiles_system_exchange),
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ExchangeProfileCardContent(
                variant = ExchangeProfileManager.Variant.UNLOAD_SYSTEM_DATA,
                profile = unloadSystemDataProfile,
                isSubItem = true,
                placeholder = LocalResources.current
                    .getString(R.string.placeholder_exchange_profile_unload_system_data_not_selected),
                enabled = hasUnloadSystemDataItems,
                onSelectProfileClicked = onSelectProfileClicked,
                onEditProfileClicked = onEditProfileClicked,
            )

            // Works as a 1 dp divider line: the padding comes before height and background, so
            // there are 16 dp of blank space above and below it and only the 1 dp strip is
            // coloured.
            Spacer(
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 16.dp)
                    .height(1.dp)
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.divider)
            )

            ExchangeProfileCardContent(
                variant = ExchangeProfileManager.Variant.APP_UPDATE,
                profile = appUpdateProfile,
                isSubItem = true,
                placeholder = LocalResources.current
                    .getString(R.string.placeholder_exchange_profile_app_update_has_not),
                enabled = hasAppUpdateItems,
                onSelectProfileClicked = onSelectProfileClicked,
                onEditProfileClicked = onEditProfileClicked,
            )
        }
    }
}

/**
 * Full-width card frame; the title is drawn above the content only when one is given.
 */
@Composable
private fun ExchangeProfileCard(
    title: String? = null,
    content: @Composable () -> Unit,
) {
    AppCard(
        modifier = Modifier.fillMaxWidth(),
        content = {
            AppCardBox {
                title?.let { TitleText(text = it) }
                content()
            }
        }
    )
}

/**
 * One profile entry: the variant label, a chip with the profile type when a profile is set, a list
 * button showing the profile name, and an optional Edit button.
 */
@Composable
private fun ExchangeProfileCardContent(
    variant: ExchangeProfileManager.Variant,
    profile: ExchangeProfile?,
    isSubItem: Boolean,
    placeholder: String,
    enabled: Boolean,
    onSelectProfileClicked: (ExchangeProfileManager.Variant) -> Unit,
    onEditProfileClicked: (ExchangeProfileManager.Variant, ExchangeProfile) -> Unit,
) {
    val resources = LocalResources.current

    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth(),
    ) {
        // Four layout references; buttonRef is used only when the Edit button is composed.
        val (typeRef, chipRef, editListRef, buttonRef) = createRefs()

        // A barrier at the lower edge of the chip and the label, so the list button always starts
        // below whichever of the two is taller.
        val bottomEditListBarrier = createBottomBarrier(chipRef, typeRef)

        Box(
            modifier = Modifier.constrainAs(typeRef) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(chipRef.start)
            },
            contentAlignment = Alignment.TopStart
        ) {
            // Top-level entries use a title-sized label, and sub-entries inside a grouped card use
            // the smaller hint text.
            if (!isSubItem)
                TitleText(text = variant.stringValue(resources))
            else
                HintSmallText(text = variant.stringValue(resources))
        }

        // No chip without a profile; the chip is vertically centred on the label and pinned to the
        // end of the row.
        profile?.let {
            Chip(
                modifier = Modifier
                    .constrainAs(chipRef) {
                        top.linkTo(typeRef.top)
                        bottom.linkTo(typeRef.bottom)
                        end.linkTo(parent.end)
                    },
                text = profile.profileType.stringValue(resources),
                style = grayChipStyle(
                    size = ChipSize.SMALL,
                ),
            )
        }

        // When no profile is set the text is empty, so the placeholder is shown. A click reports
        // only the variant, and handleSelectProfileClick decides which list to open.
        OutlinedEditListButton(
            modifier = Modifier
                .padding(top = 8.dp)
                .constrainAs(editListRef) {
                    top.linkTo(bottomEditListBarrier)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            text = profile?.profileName ?: "",
            enabled = enabled,
            textAlign = TextAlign.Start,
            placeholder = placeholder,
            endIconRes = R.drawable.icon_list_indicator,
            onButtonClicked = {
                onSelectProfileClicked(variant)
            }
        )

        // The Edit button appears only when the entry is enabled, a profile is set, and its type
        // is not SCANPORT_FTP. For example, a set SCANPORT_FTP profile with a non-empty list still
        // gets no Edit button.
        if (enabled && profile != null
            && profile.profileType != ExchangeProfileType.SCANPORT_FTP) {
            AppButton(
                modifier = Modifier.constrainAs(buttonRef) {
                    // Placed under the list button and aligned to the end.
                    top.linkTo(editListRef.bottom)
                    end.linkTo(parent.end)
                },
                text = resources
                    .getString(R.string.action_settings_exchange_profiles_edit_selected),
                style = reliefButtonStyle(ButtonSize.SMALL),
                startIconRes = R.drawable.icon_edit_pencil_indicator,
                onClick = { onEditProfileClicked(variant, profile) }
            )
        }
    }
}

/**
 * Maps a variant to its bottom sheet and view-model setter; variants other than the three shown do
 * nothing. The accounting helper takes the scope before resources, and the other two take them the
 * other way round.
 */
private fun handleSelectProfileClick(
    screenState: SettingsExchangeProfilesScreenState,
    coroutineScope: CoroutineScope,
    viewModel: SettingsExchangeProfilesViewModel,
    resources: ResourcesProvider,
    variant: ExchangeProfileManager.Variant
) {
    when (variant) {
        ExchangeProfileManager.Variant.ACCOUNTING -> {
            showSelectAccountingProfileBottomSheet(
                screenState,
                coroutineScope,
                resources,
            ) { selectedProfile ->
                viewModel.setAccountingProfile(selectedProfile)
            }
        }

        ExchangeProfileManager.Variant.UNLOAD_SYSTEM_DATA -> {
            showSelectUnloadSystemDataProfileBottomSheet(
                screenState,
                resources,
                coroutineScope,
            ) { selectedProfile ->
                viewModel.setUnloadSystemDataProfile(selectedProfile)
            }
        }

        // Only app update has a second action, which clears the profile through
        // removeUpdatesProfile instead of setting one.
        ExchangeProfileManager.Variant.APP_UPDATE -> {
            showSelectAppUpdateProfileBottomSheet(
                screenState,
                resources,
                coroutineScope,
                { selectedProfile -> viewModel.setAppUpdateProfile(selectedProfile) },
                { viewModel.removeUpdatesProfile() },
            )
        }

        else -> Unit
    }
}

/**
 * Opens the accounting list in the shared bottom sheet. The preselected index is where the current
 * profile's guid matches, and -1 is passed through unchanged when no item matches.
 */
private fun showSelectAccountingProfileBottomSheet(
    screenState: SettingsExchangeProfilesScreenState,
    coroutineScope: CoroutineScope,
    resources: ResourcesProvider,
    onCommit: (ExchangeProfile) -> Unit,
) {
    // The list and the current profile are read when the click happens, so the sheet shows the
    // values held at that moment.
    val profiles = screenState.accountingProfiles
    val currentProfile = screenState.accountingProfile
    // The click callback is not a coroutine, so the sheet is shown from a coroutine launched on
    // the main dispatcher of the screen's scope.
    coroutineScope.launch(Dispatchers.Main) {
        screenState.bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(
                    BottomSheetData(state = BottomSheetDataState.SUCCESS)
                ),
                selectedValueState = mutableStateOf(
                    profiles.indexOfFirst { it.guid == currentProfile?.guid }
                ),
                title = ExchangeProfileManager.Variant
                    .ACCOUNTING.stringValue(resources),
                values = profiles,
                textItem = { profile, _ -> profile.profileName },
                positive = Pair(
                    resources.getString(R.string.action_select),
                    { profile ->
                        coroutineScope.launch {
                            // Hiding comes first, so the view-model setter runs only after hide()
                            // has returned.
                            screenState.bottomSheetState.hide()
                            onCommit(profile)
                        }
                    }
                ),
            )
        )
    }
}

/**
 * Same flow as the accounting sheet, but over the unload-system-data list and its setter; a
 * missing match is again passed as index -1.
 */
private fun showSelectUnloadSystemDataProfileBottomSheet(
    screenState: SettingsExchangeProfilesScreenState,
    resources: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onCommit: (ExchangeProfile) -> Unit,
) {
    val profiles = screenState.unloadSystemDataProfiles
    val currentProfile = screenState.unloadSystemDataProfile
    coroutineScope.launch(Dispatchers.Main) {
        screenState.bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(
                    BottomSheetData(state = BottomSheetDataState.SUCCESS)
                ),
                selectedValueState = mutableStateOf(
                    profiles.indexOfFirst { it.guid == currentProfile?.guid }
                ),
                title = ExchangeProfileManager.Variant
                    .UNLOAD_SYSTEM_DATA.stringValue(resources),
                values = profiles,
                textItem = { profile, _ -> profile.profileName },
                positive = Pair(
                    resources.getString(R.string.action_select),
                    { profile ->
                        coroutineScope.launch {
                            screenState.bottomSheetState.hide()
                            onCommit(profile)
                        }
                    }
                ),
            )
        )
    }
}

/**
 * App-update sheet with a Select action and a second action that clears the profile.
 */
private fun showSelectAppUpdateProfileBottomSheet(
    screenState: SettingsExchangeProfilesScreenState,
    resources: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onCommit: (ExchangeProfile) -> Unit,
    onClearProfile: () -> Unit,
) {
    val profiles = screenState.appUpdateProfiles
    val currentProfile = screenState.appUpdateProfile
    coroutineScope.launch(Dispatchers.Main) {
        // indexOfFirst gives -1 when no item's guid equals the current one. Example: with three
        // profiles and the current one matching the third item, the index is 2.
        val selectedPosition = profiles.indexOfFirst { it.guid == currentProfile?.guid }

        // Unlike the other two sheets, -1 is replaced by 0 here, so the first profile is
        // preselected when nothing matches.
        screenState.bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(
                    BottomSheetData(state = BottomSheetDataState.SUCCESS)
                ),
                selectedValueState = mutableStateOf(
                    if (selectedPosition == -1) 0 else selectedPosition
                ),
                title = ExchangeProfileManager.Variant
                    .APP_UPDATE.stringValue(resources),
                values = profiles,
                textItem = { profile, _ -> profile.profileName },
                positive = Pair(
                    resources.getString(R.string.action_select),
                    { profile ->
                        coroutineScope.launch {
                            screenState.bottomSheetState.hide()
                            onCommit(profile)
                        }
                    }
                ),
                negative = Pair(
                    resources.getString(R.string.dialog_profiles_no_updates),
                    {
                        // After the sheet is hidden, onClearProfile calls removeUpdatesProfile
                        // instead of setting a profile.
                        coroutineScope.launch {
                            screenState.bottomSheetState.hide()
                            onClearProfile()
                        }
                    }
                ),
            )
        )
    }
}

//region Previews
@Preview(showBackground = true)
@Composable
private fun ExchangeProfileCardPreview() {
    // Shows the accounting card with a sample profile and a non-empty store flag, so its list
    // button is enabled.
    AppThemePreview {
        Box {
            AccountingExchangeProfileCard(
                profile = PreviewHelper.getExchangeProfile("Профиль 1"),
                hasItemsInStore = true,
                onSelectProfileClicked = {},
                onEditProfileClicked = { _, _ -> },
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun ExchangeProfileContentPreview() {
    AppThemePreview {
        Box {
            // Renders the full content with a fake view model and a fixed USUAL state, using the
            // composition's bottom sheet state and navigator.
            ProfilesScreenContent(
                screenState = getStatePreview(LocalBottomSheetState.current),
                model = getPreviewViewModel(),
                coroutineScope = rememberCoroutineScope(),
                scrollState = rememberScrollState(),
                navigator = LocalNavigator.current
            )
        }
    }
}

/**
 * A bare anonymous subclass, so nothing in it is overridden for the preview.
 */
internal fun getPreviewViewModel(): SettingsExchangeProfilesViewModel =
    object : SettingsExchangeProfilesViewModel() {}

/**
 * Fixed state for previews: handleEvent ignores every event, and all three current profiles are
 * set, so every entry shows a chip.
 */
internal fun getStatePreview(
    state: AppBottomSheetState
): SettingsExchangeProfilesScreenState =
    object : SettingsExchangeProfilesScreenState {
        override fun handleEvent(event: SettingsExchangeProfilesViewModel.Event) {
        }

        override val screenState =
            SettingsExchangeProfilesScreenState.ScreenState.USUAL
        override val bottomSheetState: AppBottomSheetState = state
        override var accountingProfile: ExchangeProfile? = PreviewHelper.getExchangeProfile("Профиль 1")
        override var unloadSystemDataProfile: ExchangeProfile? = PreviewHelper
            .getExchangeProfile("Профиль " +
                "Профиль Профиль Профиль Профиль Профиль Профиль1 2")
        override var appUpdateProfile: ExchangeProfile? = PreviewHelper.getExchangeProfile("Профиль 3")
        // All three lists are empty, so in the preview every list button is disabled and no Edit
        // button appears, even though a profile is set.
        override var accountingProfiles: List<ExchangeProfile> = mutableListOf()
        override var unloadSystemDataProfiles: List<ExchangeProfile> = mutableListOf()
        override var appUpdateProfiles: List<ExchangeProfile> = mutableListOf()
    }
//endregion
