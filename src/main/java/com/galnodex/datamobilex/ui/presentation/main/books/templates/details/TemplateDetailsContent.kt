/*
 * Renders a template's settings as a lazy list of cards and routes each card's clicks. A basic
 * click on a category item goes to navigate, which maps the item's id to a destination route that
 * carries the item and the optional current template data. A basic click on any other item goes to
 * handleItemBasicClick. That method picks a list, multi-select or plain editor handler, and the
 * committed value is saved through the view model. Hint clicks are launched in the supplied
 * coroutine scope, and the single bottom sheet state read at composition is passed to every
 * handler.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.templates.details

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItemContent
import com.galnodex.datamobilex.ui.presentation.settings.sheet.handleSettingsItemClick
import com.galnodex.datamobilex.ui.presentation.settings.sheet.handleSettingsListItemClick
import com.galnodex.datamobilex.ui.presentation.settings.sheet.handleSettingsMultiListItemClick
import com.galnodex.datamobilex.ui.presentation.settings.sheet.showSettingsHint

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Draws nothing when state.templateSettingsItems is null. The data argument is never read here; it
 * is only forwarded to navigate for category clicks. Items whose clickMode is not BASIC get no
 * action on a normal click, but their hint clicks still work.
 */
@Composable
fun TemplateSettingsListContent(
    state: TemplateDetailsScreenState,
    scrollState: LazyListState,
    viewModel: TemplateDetailsViewModel,
    navigator: Navigator,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    data: TemplateDetailsViewModel.SettingsCurrentTemplateData? = null,
) {
    // The composition local is read once here, in the composable body, because the click lambdas
    // below run outside composition and cannot read it themselves. They capture this value
    // instead.
    val bottomSheetState = LocalBottomSheetState.current

    // The caller owns scrollState, so the scroll position lives outside this function and is not
    // reset when the list recomposes.
    LazyColumn(
        state = scrollState,
        contentPadding = AppPadding.content
    ) {
        // Nothing is emitted for a null list. The column only gets content once the state holds a
        // list, even an empty one.
        state.templateSettingsItems?.let { list ->
            if (list.isEmpty()) {
                // For an empty list this single text row is the whole content, because the items
                // call below adds zero rows.
                item { AppText(text = resourcesProvider.getString(R.string.state_doc_details_is_empty)) }
            }
            // Items are keyed by position only, since no key lambda is given.
            items(list) { item ->
                when {
                    list.isEmpty() -> AppText(text = resourcesProvider.getString(R.string.state_doc_details_is_empty))

                    else -> {
                        // Each setting sits in its own card, followed by a spacer.
                        AppCard {
                            item.let { categoryItem ->
                                SettingsItemContent(
                                    categoryItem,
                                    onClick = { itemToClick ->
                                        if (itemToClick.clickMode == SettingsItem.ClickMode.BASIC) {
                                            // Category items open another screen whatever their
                                            // elementType. Every other basic item is edited in
                                            // place through a bottom sheet.
                                            if (itemToClick is SettingsItem.CategoryItem) {
                                                navigate(navigator, itemToClick, data)
                                            } else {
                                                // The view model and scope are passed along so the
                                                // chosen handler can open the sheet and save the
                                                // result.
                                                handleItemBasicClick(
                                                    resourcesProvider,
                                                    bottomSheetState,
                                                    viewModel,
                                                    coroutineScope,
                                                    itemToClick
                                                )
                                            }
                                        }
                                    },
                                    onHintClicked = { itemToClick ->
                                        coroutineScope.launch {
                                            // showSettingsHint suspends, so the click callback
                                            // cannot call it directly. It runs inside a coroutine
                                            // in the caller's scope instead.
                                            handleHintClick(bottomSheetState, itemToClick)
                                        }
                                    }
                                )
                            }
                        }
                        // The spacer follows every card, including the last one, so the list also
                        // ends with a gap before the content padding.
                        Spacer(modifier = Modifier.height(AppSize.listSpacer))
                    }
                }
            }
        }
    }
}

/**
 * Fills all available space and pins the indicator to the top center. The indicator is pushed down
 * by AppPadding.loadDataIndicator rather than centered vertically.
 */
@Composable
fun LoadingContent() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter
    ) {
        // Takes no parameters and reads no state, so this always shows the same indicator.
        LoadDataIndicator()
    }
}

/**
 * Dispatches on elementType first and on the item's class second. A LIST-typed item that is
 * neither a ListItem nor a MultiSelectListItem falls into the empty else branch and nothing
 * happens. Every other type goes to the generic handler, and nulls are replaced before saving. For
 * example, a cleared number field commits null and 0 is saved, and a cleared text field saves an
 * empty string.
 */
private fun handleItemBasicClick(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: TemplateDetailsViewModel,
    coroutineScope: CoroutineScope,
    item: SettingsItem
) {
    when (item.elementType) {
        // The star-projected matches are passed to the private generic overloads below, which bind
        // T so the commit callback gets a typed value.
        SettingsItem.Type.LIST ->
            when (item) {
                is SettingsItem.Detail.ListItem<*> ->
                    handleSettingsListItemClick(
                        resourcesProvider,
                        bottomSheetState,
                        viewModel,
                        coroutineScope,
                        item
                    )

                is SettingsItem.Detail.MultiSelectListItem<*> ->
                    handleSettingsMultiListItemClick(
                        resourcesProvider,
                        bottomSheetState,
                        viewModel,
                        coroutineScope,
                        item
                    )

                else -> {}
            }

        else -> handleSettingsItemClick(
            resourcesProvider,
            bottomSheetState,
            coroutineScope,
            item,
            onBooleanCommit = { changedItem, changedValue ->
                viewModel.save(changedItem, changedValue)
            },
            onStringCommit = { changedItem, changedValue ->
                viewModel.save(changedItem, changedValue.orEmpty())
            },
            onIntCommit = { changedItem, changedValue ->
                viewModel.save(changedItem, changedValue ?: 0)
            },
            onFloatCommit = { changedItem, changedValue ->
                viewModel.save(changedItem, changedValue ?: 0f)
            },
        )
    }
}

/**
 * Adapts the shared list handler to this screen by routing its onCommit to viewModel.saveFromList
 * with the chosen value and its index.
 */
private fun <T> handleSettingsListItemClick(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: TemplateDetailsViewModel,
    coroutineScope: CoroutineScope,
    item: SettingsItem.Detail.ListItem<T>
) {
    // This call takes no view model argument, so it resolves to the imported settings.sheet
    // handler and not to this private overload. It does not recurse.
    handleSettingsListItemClick(
        resourcesProvider,
        bottomSheetState,
        coroutineScope,
        item,
        onCommit = { changedItem, changedValue, changedItemIndex ->
            viewModel.saveFromList(
                changedItem,
                changedValue,
                changedItemIndex
            )
        })
}

/**
 * This is the multi-select counterpart of the list overload above. Commits go to
 * viewModel.saveFromMultiList with the changed value and index.
 */
private fun <T> handleSettingsMultiListItemClick(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: TemplateDetailsViewModel,
    coroutineScope: CoroutineScope,
    item: SettingsItem.Detail.MultiSelectListItem<T>
) {
    // Like the list case, the missing view model argument makes this call resolve to the imported
    // handler.
    handleSettingsMultiListItemClick(
        resourcesProvider,
        bottomSheetState,
        coroutineScope,
        item,
        onCommit = { changedItem, changedValue, changedItemIndex ->
            viewModel.saveFromMultiList(
                changedItem,
                changedValue,
                changedItemIndex
            )
        }
    )
}

/**
 * Suspends until showSettingsHint returns, which keeps the coroutine launched from the hint click
 * alive for that long.
 */
private suspend fun handleHintClick(bottomSheetState: AppBottomSheetState, item: SettingsItem) {
    showSettingsHint(bottomSheetState, item)
}

/**
 * Maps a category id to its route and passes both the item and dataIn into the route's data. The
 * when has no else branch, so a category whose id matches no entry is clicked without any
 * navigation. Both TEMPLATES_BASE_SCANNING and TEMPLATES_BASE_DOC_SET_HEADER_FORMS open the
 * AdditionForms route.
 */
private fun navigate(
    navigator: Navigator,
    item: SettingsItem.CategoryItem,
    dataIn: TemplateDetailsViewModel.SettingsCurrentTemplateData? = null
) {
    val itemId = item.id
    // Ids are compared as whole, case-sensitive strings. For example, INSERT_SN matches only its
    // own entry and opens Insert.SN, not the Insert route, even though it starts with INSERT.
    when (itemId) {
        "INSERT" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Insert.data(
                item,
                dataIn
            )
        )

        "TEMPLATES_BASE_SCANNING" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.AdditionForms.data(
                item,
                dataIn
            )
        )

        "SELECT_PACK" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Select.Upl.data(
                item,
                dataIn
            )
        )

        "INSERT_SN" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Insert.SN.data(
                item,
                dataIn
            )
        )

        "SELECT" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Select.data(
                item,
                dataIn
            )
        )

        "INSERT_VALIDATIONS" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Insert.Validations.data(
                item,
                dataIn
            )
        )

        "INSERT_SCANNING" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Insert.Scanning.data(
                item,
                dataIn
            )
        )

        "TEMPLATES_BASE_PACK" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Upl.data(
                item,
                dataIn
            )
        )

        "INSERT_ADDRESS_STORAGE_GROUP_TARE" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Insert.AddressStorage.Tare.data(
                item,
                dataIn
            )
        )

        "SELECT_ADDRESS_STORAGE_GROUP_TARE" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Select.AddressStorage.Tare.data(
                item,
                dataIn
            )
        )

        "TEMPLATES_BASE_EGAIS" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Egais.data(
                item,
                dataIn
            )
        )

        "SELECT_SCANNING" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Select.Scanning.data(
                item,
                dataIn
            )
        )

        "SELECT_VALIDATIONS" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Select.Validations.data(
                item,
                dataIn
            )
        )

        "INSERT_ADDRESS_STORAGE_GROUP_CELLS" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Insert.AddressStorage.Cells.data(
                item,
                dataIn
            )
        )

        "SELECT_ADDRESS_STORAGE" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Select.AddressStorage.data(
                item,
                dataIn
            )
        )

        "INSERT_COMMON" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Insert.Common.data(
                item,
                dataIn
            )
        )

        "TEMPLATES_BASE_MARKING" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Marking.data(
                item,
                dataIn
            )
        )

        "INSERT_ADDRESS_STORAGE" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Insert.AddressStorage.data(
                item,
                dataIn
            )
        )

        "TEMPLATES_BASE_COMMON" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Common.data(
                item,
                dataIn
            )
        )

        "TEMPLATES_BASE_MULTI_DOC" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.MutliDoc.data(
                item,
                dataIn
            )
        )

        "SELECT_SN" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Select.SN.data(
                item,
                dataIn
            )
        )

        "SELECT_ADDRESS_STORAGE_GROUP_CELLS" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Select.AddressStorage.Cells.data(
                item,
                dataIn
            )
        )

        "SELECT_COMMON" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Select.Common.data(
                item,
                dataIn
            )
        )

        "TEMPLATES_BASE_DOC_SET_HEADER_FORMS" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.AdditionForms.data(
                item,
                dataIn
            )
        )

        "INSERT_PACK" -> navigator.navigate(
            MainDestinations.Books.Templates.Details.TemplateBaseRoute.Insert.Upl.data(
                item,
                dataIn
            )
        )
    }
}
