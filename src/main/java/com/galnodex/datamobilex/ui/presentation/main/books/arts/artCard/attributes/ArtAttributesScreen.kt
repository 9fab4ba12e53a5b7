/*
 * Shows the ten attributes of one Art item as cards and lets them be edited in a bottom sheet when
 * the screen state allows it. ArtAttributesScreen reads the composition locals and starts three
 * one-time effects: one sets up the screen and toolbar, one sends the view model's events to an
 * EventCollector, and one calls model.initialize(). It then hands off to
 * ArtAttributesScreenContent. Each card's edit action launches a coroutine that opens
 * EditAttributeBottomSheetContent, and on save the sheet passes the new text to the Attr updater
 * for that card. handleNotificationEvent turns notification events into hiding the sheet and
 * sending errors to the notification bus.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.card
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Entry composable for the screen. The view model comes from Koin unless one is passed in. The art
 * argument seeds the remembered screen state, and that same state object is shared by the content
 * and the event collector.
 */
@Composable
fun ArtAttributesScreen(model: AttributesViewModel = koinViewModel(), art: Art) {
    val navigator = LocalNavigator.current
    val resourcesProvider = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    val state = rememberArtAttributesScreenState(art)

    // Keyed on Unit, so it runs once when the screen enters composition and not on recomposition.
    // It turns off scanning and the soft scan button and points the toolbar at this screen.
    LaunchedEffect(Unit) {
        screenState.canScan = false
        screenState.hasSoftFloatingScanButton = false
        setupToolbarState(
            resourcesProvider = resourcesProvider,
            toolbarState = toolbarState,
            navigator = navigator,
            scrollState = scrollState
        )
    }

    // collect suspends for as long as the flow stays open, so it gets its own effect and does not
    // hold up the others. It is cancelled when the screen leaves composition.
    LaunchedEffect(Unit) {
        // Every event goes to one EventCollector that holds the screen state, the nullable bottom
        // sheet and the notification bus.
        model.eventFlow.collect(EventCollector(state, bottomSheetState, notificationBus))
    }

    // Kept separate from the collector effect so the initialize call is not queued behind the
    // never-ending collect.
    LaunchedEffect(Unit) {
        model.initialize()
    }

    ArtAttributesScreenContent(
        scrollState = scrollState,
        model = model,
        state = state,
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope
    )
}


/** Content */
@Composable
private fun ArtAttributesScreenContent(
    scrollState: ScrollState,
    model: AttributesViewModel,
    state: ArtAttributesScreenState,
    bottomSheetState: AppBottomSheetState?,
    coroutineScope: CoroutineScope
) {
    // Read once per composition and shared by all ten rows, so they are all editable or all
    // read-only together.
    val canEditAttributes = state.isCanEditAttributes

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Each row follows the same pattern. The label is the model's attribute name, and a null
        // name becomes an empty label and sheet title through orEmpty. The value comes from
        // state.art, and the edit lambda pairs the sheet with the updater for that attribute.
        AttributeItemView(
            name = model.attributeNames.attr1.orEmpty(),
            value = state.art.attr1,
            isCanEdit = canEditAttributes
        ) {
            // The lambda reads state.art.attr1 when it is clicked, not when it is composed, so the
            // sheet opens with whatever value the state holds at the moment of the tap.
            showEditAttributeBottomSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                title = model.attributeNames.attr1.orEmpty(),
                value = state.art.attr1,
                onSaveClicked = Attr1Updater(model, state)
            )
        }
        AttributeItemView(
            name = model.attributeNames.attr2.orEmpty(),
            value = state.art.attr2,
            isCanEdit = canEditAttributes
        ) {
            showEditAttributeBottomSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                title = model.attributeNames.attr2.orEmpty(),
                value = state.art.attr2,
                onSaveClicked = Attr2Updater(model, state)
            )
        }
        AttributeItemView(
            name = model.attributeNames.attr3.orEmpty(),
            value = state.art.attr3,
            isCanEdit = canEditAttributes
        ) {
            showEditAttributeBottomSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                title = model.attributeNames.attr3.orEmpty(),
                value = state.art.attr3,
                onSaveClicked = Attr3Updater(model, state)
            )
        }
        AttributeItemView(
            name = model.attributeNames.attr4.orEmpty(),
            value = state.art.attr4,
            isCanEdit = canEditAttributes
        ) {
            showEditAttributeBottomSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                title = model.attributeNames.attr4.orEmpty(),
                value = state.art.attr4,
                onSaveClicked = Attr4Updater(model, state)
            )
        }
        AttributeItemView(
            name = model.attributeNames.attr5.orEmpty(),
            value = state.art.attr5,
            isCanEdit = canEditAttributes
        ) {
            showEditAttributeBottomSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                title = model.attributeNames.attr5.orEmpty(),
                value = state.art.attr5,
                onSaveClicked = Attr5Updater(model, state)
            )
        }
        AttributeItemView(
            name = model.attributeNames.attr6.orEmpty(),
            value = state.art.attr6,
            isCanEdit = canEditAttributes
        ) {
            showEditAttributeBottomSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                title = model.attributeNames.attr6.orEmpty(),
                value = state.art.attr6,
                onSaveClicked = Attr6Updater(model, state)
            )
        }
        AttributeItemView(
            name = model.attributeNames.attr7.orEmpty(),
            value = state.art.attr7,
            isCanEdit = canEditAttributes
        ) {
            showEditAttributeBottomSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                title = model.attributeNames.attr7.orEmpty(),
                value = state.art.attr7,
                onSaveClicked = Attr7Updater(model, state)
            )
        }
        AttributeItemView(
            name = model.attributeNames.attr8.orEmpty(),
            value = state.art.attr8,
            isCanEdit = canEditAttributes
        ) {
            showEditAttributeBottomSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                title = model.attributeNames.attr8.orEmpty(),
                value = state.art.attr8,
                onSaveClicked = Attr8Updater(model, state)
            )
        }
        AttributeItemView(
            name = model.attributeNames.attr9.orEmpty(),
            value = state.art.attr9,
            isCanEdit = canEditAttributes
        ) {
            showEditAttributeBottomSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                title = model.attributeNames.attr9.orEmpty(),
                value = state.art.attr9,
                onSaveClicked = Attr9Updater(model, state)
            )
        }
        // Last row. Adding an eleventh attribute would need a name, a value field and an updater
        // class following the same pattern.
        AttributeItemView(
            name = model.attributeNames.attr10.orEmpty(),
            value = state.art.attr10,
            isCanEdit = canEditAttributes
        ) {
            showEditAttributeBottomSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                title = model.attributeNames.attr10.orEmpty(),
                value = state.art.attr10,
                onSaveClicked = Attr10Updater(model, state)
            )
        }
    }
}

/** Sub components */
@Composable
private fun AttributeItemView(
    name: String,
    value: String,
    isCanEdit: Boolean,
    onEditClicked: () -> Unit
) {
    // Each row is its own padded card. There is no list, so all ten cards are composed even when
    // they are off screen.
    AppCard(modifier = Modifier.padding(AppPadding.card)) {
        AppCardBox {
            // AttributeItemViewContent returns a function, and that function is applied right away
            // to the AppCardBox receiver. The row content is therefore drawn in that box's scope.
            AttributeItemViewContent(
                name = name,
                value = value,
                isCanEdit = isCanEdit,
                onEditClicked = onEditClicked
            )(this)
        }
    }
}

/** Helpful Methods */
private fun setupToolbarState(
    resourcesProvider: ResourcesProvider,
    toolbarState: AppToolbarState,
    navigator: Navigator,
    scrollState: ScrollState
) {
    // The title is looked up through the ResourcesProvider each time the toolbar is set up, not
    // fixed at compile time.
    toolbarState.title = resourcesProvider.getString(R.string.title_settings_attrs)
    toolbarState.navigation.apply {
        isShowBack = true
        // Goes up one level in the navigator and then reports true back to the toolbar.
        onBackClick = {
            navigator.navigateUp()
            true
        }
    }
    // Gives the toolbar the same ScrollState that drives the Column's verticalScroll.
    toolbarState.scrollState = scrollState
}


/**
 * Suspends, unlike the other helpers, and hides the sheet inside it. A null bottomSheetState only
 * skips the hiding, so the error still goes to the bus.
 */
internal suspend fun handleNotificationEvent(
    notificationEvent: ArtAttributesScreenState.NotificationEvent,
    bottomSheetState: AppBottomSheetState?,
    notificationBus: NotificationBus
) {
    when (notificationEvent) {
        // CollapseSheet only closes the sheet and shows nothing.
        ArtAttributesScreenState.NotificationEvent.CollapseSheet -> bottomSheetState?.hide()
        is ArtAttributesScreenState.NotificationEvent.FailedNoRights -> {
            // The sheet is hidden before the error is shown. The two failure branches differ only
            // in which field supplies the error: failureResult or failure.
            bottomSheetState?.hide()
            notificationBus.showError(notificationEvent.failureResult)
        }

        is ArtAttributesScreenState.NotificationEvent.Failed -> {
            bottomSheetState?.hide()
            notificationBus.showError(notificationEvent.failure)
        }

        else -> {}
    }
}


/**
 * Editing Attribute logic
 */
private fun showEditAttributeBottomSheet(
    bottomSheetState: AppBottomSheetState?,
    coroutineScope: CoroutineScope,
    title: String,
    value: String,
    onSaveClicked: (String) -> Unit
) {
    // Runs on the Main dispatcher inside the scope remembered by the screen, so the launch is
    // cancelled if the screen leaves composition. If bottomSheetState is null, the tap does
    // nothing.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState?.apply {
            // The sheet gets a custom content block that captures title, value and onSaveClicked
            // at the moment of the tap. A save goes straight to the updater that was passed in.
            show(
                AppBottomSheetState.Content.Custom(
                    true,
                    content = {
                        EditAttributeBottomSheetContent(
                            value = value,
                            onSaveClicked = onSaveClicked,
                            title = title
                        )
                    }
                )
            )
        }
    }
}

/**
 * Design-time preview in the preview theme. It renders artAttributesScreenPreviewContent with the
 * sample data from PreviewHelper.getData().
 */
@Preview
@Composable
fun ArtAttributesScreenPreview() {
    AppThemePreview {
        artAttributesScreenPreviewContent(com.galnodex.datamobilex.theme.PreviewHelper.getData())
    }
}
