/*
 * Shows the additional form values stored for one article of the current document. On first
 * composition the screen starts three effects. The first asks the view model to load values for
 * the document's outID, the article and an optional row. The second sets up the bottom bar and
 * toolbar. The third collects view-model events into the screen state, and the resulting
 * notification events drive progress and error messages. The UI then follows screenState.state: a
 * FormsLoaded state draws a titled list of cards, EmptyScreen draws a centred header, and any
 * other state draws nothing.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form.formvalues

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.DocFormContentEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocBottomBar
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.cardTop
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.contentSide
import com.galnodex.datamobilex.theme.contentTop
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.TitleSubtitleView
import com.galnodex.datamobilex.ui.base.view.TitleText

import org.koin.androidx.compose.getViewModel

/**
 * Every LaunchedEffect here is keyed on Unit, so each runs once when the screen enters composition
 * and is not restarted on recomposition. A later change to artId or rowId therefore does not
 * trigger a reload.
 */
@Composable
fun AdditionalFormValuesScreen(
    model: AdditionalFormValuesViewModel = getViewModel(),
    artId: String,
    artName: String,
    rowId: Int? = null,
) {
    // Vars
    val navigator = LocalNavigator.current
    val resourcesProvider = LocalResources.current
    val doc = LocalDoc.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val bottomBarState = LocalDocBottomBar.current
    val screenState = rememberAdditionalFormValuesScreenState()

    // Initialize start data
    LaunchedEffect(Unit) {
        // When rowId is null it is passed through unchanged, leaving the view model to decide what
        // a missing row means.
        model.loadFormValues(doc.outID, artId, rowId)
    }

    // Setup bottom bar and toolbar
    LaunchedEffect(Unit) {
        // The bottom-bar flag and the toolbar setup share one effect, so both are applied together
        // each time the screen is entered.
        bottomBarState.isToolbarActionsVisible = true

        setupToolbarState(resourcesProvider, toolbarState, navigator)
    }

    // Subscribe to screen events
    LaunchedEffect(Unit) {
        // collect suspends for as long as the effect lives and is cancelled when the screen leaves
        // composition. Events sent before collection starts are not handled here.
        model.eventFlow.collect { event ->
            screenState.handleScreenEvent(
                event = event,
                notificationEvent = { notificationEvent ->
                    handleNotificationEvent(notificationEvent, notificationBus, resourcesProvider)
                }
            )
        }
    }

    // Views
    when (val state = screenState.state) {
        is AdditionalFormValuesScreenState.AdditionalFormValuesState.FormsLoaded -> {
            // FormsLoaded can hold an empty list. In that case AdditionalFormValuesContent draws
            // only the article name, with no list below it.
            AdditionalFormValuesContent(
                artName = artName,
                docFormValues = state.docForms
            )
        }

        // The empty-state text reuses the toolbar title string rather than a separate message.
        AdditionalFormValuesScreenState.AdditionalFormValuesState.EmptyScreen -> {
            EmptyScreenContent(resourcesProvider)
        }

        else -> {}
    }
}

@Composable
fun AdditionalFormValuesContent(
    artName: String,
    docFormValues: List<DocFormContentEntity>
) {
    // Vars
    val listState = rememberLazyListState()

    // Views
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppPadding.contentSide),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TitleText(
            artName,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = AppPadding.contentSide),
            textAlign = TextAlign.Center
        )

        // Items
        if(docFormValues.isNotEmpty()) {
            // The list is added only when there are values. It fills the remaining space below the
            // title, with cards spaced by AppPadding.cardTop.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = AppPadding.content,
                verticalArrangement = Arrangement.spacedBy(AppPadding.cardTop),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // No key is given, so rows are identified by their position in docFormValues.
                items(
                    items = docFormValues,
                ) { docForm ->
                    FormValueItemView(docForm)
                }
            }
        }
    }
}

@Composable
private fun FormValueItemView(formValue: DocFormContentEntity) {

    // The subtitle falls back to the content id when the content title is empty. For example, a
    // title of "" with an id of "F1" shows "F1". If both are empty, the card is drawn with nothing
    // inside it.
    val contentForm = formValue.formContentTitle.ifEmpty { formValue.formContentId }
    AppCard {
        AppCardBox {
            // Container
            if (contentForm.isNotEmpty()) {
                TitleSubtitleView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = AppPadding.contentTop),
                    title = formValue.formTitle,
                    subtitle = contentForm,
                )
            }
        }
    }
}

@Composable
private fun EmptyScreenContent(resourcesProvider: ResourcesProvider) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        TitleText(
            resourcesProvider.getString(R.string.title_additional_forms_values_header)
        )
    }
}

// region Setup UI state

private fun setupToolbarState(
    resourcesProvider: ResourcesProvider,
    toolbarState: AppToolbarState,
    navigator: Navigator
) {
    // The toolbar title is set on every entry, overwriting whatever the previous screen left.
    // Search is also turned off.
    toolbarState.title =
        resourcesProvider.getString(R.string.title_additional_forms_values_header)
    toolbarState.setupSearch(false)
    toolbarState.navigation.isShowBack = true
    // Back navigation pops this screen via navigator.navigateUp before returning true.
    toolbarState.navigation.onBackClick = {
        navigator.navigateUp()
        true
    }
}

/**
 * The function is suspend because it runs inside the event collector's coroutine and calls the
 * notification bus from there.
 */
private suspend fun handleNotificationEvent(
    notificationEvent: AdditionalFormValuesScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    when (notificationEvent) {
        AdditionalFormValuesScreenState.NotificationEvent.Finished -> {
            notificationBus.hideProgress()
        }

        is AdditionalFormValuesScreenState.NotificationEvent.Failed -> {
            // A failure first clears the progress indicator that InProcess showed, then reports
            // the error with the failure object.
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
        }

        AdditionalFormValuesScreenState.NotificationEvent.InProcess -> {
            // InProcess shows a progress indicator titled with the wait string. It stays visible
            // until a later Finished or Failed event arrives.
            notificationBus.showProgress(
                ProgressParams(
                    title = resourcesProvider.getString(R.string.title_do_wait)
                )
            )
        }

        else -> {}
    }
}

// endregion
