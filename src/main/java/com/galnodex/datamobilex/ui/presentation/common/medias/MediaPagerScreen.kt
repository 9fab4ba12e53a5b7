/*
 * Shows a full-screen swipeable pager of media files, with a loading view and a toolbar menu that
 * removes the page being shown. The view model is built from the id, list and flag, while a local
 * state holder starts from the same list and drives what is drawn. The pager's page count reads
 * that holder's list, so when the list changes the pager follows. Three one-time effects set up
 * the toolbar, route view model events, and start the first refresh, and the holder's content
 * state picks between the loading view and the pager.
 */
package com.galnodex.datamobilex.ui.presentation.common.medias

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.ToolbarMenuItemText
import com.galnodex.datamobilex.ui.base.view.ToolbarMenuItemsBox

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun MediaPagerScreen(
    artId: String,
    mediaList: List<ImageData>,
    isFromDoc: Boolean,
    selectedPage: Int,
    viewModel: MediaPagerViewModel = koinViewModel { parametersOf(artId, mediaList, isFromDoc) }
) {
    val navigator = LocalNavigator.current
    val resourcesProvider = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    val coroutineScope = rememberCoroutineScope()

    val screenData = rememberMediaPagerScreenState(initialMediaList = mediaList)
    // Page count is a lambda read each time it is needed, not a fixed number, so removing an item
    // from the holder's list shrinks the pager without rebuilding this state.
    val pagerState = rememberPagerState(
        initialPage = selectedPage,
        pageCount = { screenData.mediaListState.value.size }
    )

    // Keyed on Unit, so it runs once when the screen enters composition and not again on
    // recomposition. The pager state is passed in so the remove action reads the page current at
    // click time.
    LaunchedEffect(Unit) {
        screenState.canScan = false
        screenState.hasSoftFloatingScanButton = false

        toolbarState.setupToolbarState(
            resourcesProvider,
            bottomSheetState,
            navigator,
            coroutineScope,
            pagerState,
            viewModel
        )
    }

    LaunchedEffect(Unit) {
        // Collecting never returns while the screen is shown. ClosePager leaves the screen, and
        // every other event goes to the holder with the notification bus.
        viewModel.eventFlow.collect {
            when (it) {
                is MediaPagerViewModel.Event.ClosePager -> navigator.navigateUp()
                else -> screenData.handleEvent(it, notificationBus)
            }
        }
    }

    // Kept in its own effect because the collect above suspends for good and would block any call
    // placed after it in the same block.
    LaunchedEffect(Unit) {
        viewModel.refresh()
    }

    // Animates between content states. LOADING shows the spinner, and LOADED shows the pager only
    // if the list has items.
    AnimatedContent(targetState = screenData.contentState, label = "ScreenStateContent") {
        when (it) {
            MediaPagerScreenState.ContentState.LOADING -> Loading()
            // An empty list in the LOADED state draws nothing, and so does any other state through
            // the else branch.
            MediaPagerScreenState.ContentState.LOADED -> if (screenData.mediaListState.value.isNotEmpty()) {
                ContentView(
                    mediaList = screenData.mediaListState.value.map { it.imageFile },
                    pagerState = pagerState
                )
            }

            else -> {}
        }
    }
}

@Composable
private fun Loading() {
    val resourcesProvider = LocalResources.current
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TitleText(
            text = resourcesProvider.getString(R.string.dialog_loading_message),
            modifier = Modifier.padding(8.dp)
        )
        CircularProgressIndicator()
    }
}

@Composable
private fun ContentView(
    mediaList: List<File>,
    pagerState: PagerState
) {
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        // One reference for the pager and one for the indicator that sits over it.
        val (pagerRef, indicatorRef) = createRefs()

        MediaPagerView(
            modifier = Modifier.constrainAs(pagerRef) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                // The pager is tied to all four parent edges with fillToConstraints, so it takes
                // the whole layout.
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
            },
            mediaList = mediaList,
            pagerState = pagerState,
        )

        // Drawn after the pager, so it sits on top, centred and 16dp above the bottom. It reads
        // currentPage from the pager state, so swiping updates it.
        WormPageIndicator(
            modifier = Modifier.constrainAs(indicatorRef) {
                bottom.linkTo(parent.bottom, margin = 16.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.wrapContent
                height = Dimension.fillToConstraints
            },
            totalPages = mediaList.size,
            currentPage = pagerState.currentPage
        )
    }
}

/**
 * Sets up the toolbar with no title and a back arrow that navigates up and returns true. The menu
 * opens a bottom sheet whose single item removes the current page.
 */
private fun AppToolbarState.setupToolbarState(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState?,
    navigator: Navigator,
    coroutineScope: CoroutineScope,
    pagerState: PagerState,
    viewModel: MediaPagerViewModel
) {
    title = null
    navigation.isShowBack = true
    navigation.onBackClick = {
        navigator.navigateUp()
        true
    }

    setupMenu(
        AppToolbarState.MenuData(true) {
            // Shows the sheet in a coroutine launched on the main dispatcher from the remembered
            // screen scope.
            coroutineScope.launch(Dispatchers.Main) {
                bottomSheetState?.show(
                    AppBottomSheetState.Content.ToolbarMore(
                        title = resourcesProvider.getString(R.string.dialog_additional_actions_title),
                        content = {
                            ToolbarMenuItemsBox {
                                ToolbarMenuItemText(
                                    text = resourcesProvider.getString(R.string.action_remove),
                                    onClick = {
                                        coroutineScope.launch {
                                            // The content is built only when the safe call above
                                            // found a sheet state, so the plain call is allowed.
                                            // The sheet is hidden first, and then the page shown
                                            // at click time is deleted.
                                            bottomSheetState.hide()
                                            viewModel.deleteMedia(pagerState.currentPage)
                                        }
                                    },
                                )
                            }
                        }
                    )
                )
            }
        }
    )
}
