/*
 * Builds a screen frame: an outer Scaffold with a bottom bar and snackbar host, a
 * BottomSheetScaffold inside it that uses the sheet shared through LocalInnerBottomSheetState, and
 * an optional top snackbar host laid over both. The sheet's content, peek height and open state
 * all come from that shared holder, and two effects reset the peek height and content when the
 * sheet collapses. A back-press callback tied to the lifecycle owner closes the shared sheet
 * first, then the content sheet, then asks the screen's listener. Only after that does it pass the
 * press on down the dispatcher chain, and it removes itself on disposal.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.theme.LocalAppBackPressedManager
import com.galnodex.datamobilex.theme.LocalInnerBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalUiState
import com.galnodex.datamobilex.theme.UiMode
import kotlinx.coroutines.launch

// Каркас экрана: Scaffold со шторкой внутри, слотами снекбаров и необязательным верхним снекбаром
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun AppScaffoldContent(
    state: ScaffoldState,
    toolbarState: AppToolbarState,
    topBar: @Composable (() -> Unit) = {},
    snackbarHost: @Composable ((SnackbarHostState) -> Unit),
    bottomBar: @Composable (() -> Unit) = {},
    overlayContent: @Composable (() -> Unit),
    content: @Composable (() -> Unit),
    contentBottomSheetState: AppBottomSheetState,
    topSnackbarHost: (@Composable () -> Unit)? = null,
) {
    val uiState = LocalUiState.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val rootBackPressedOwner = LocalOnBackPressedDispatcherOwner.current
    val rootBackPressedDispatcher = rootBackPressedOwner?.onBackPressedDispatcher
    val backPressedManager = LocalAppBackPressedManager.current
    val navigator = LocalNavigator.current
    // Holds the callback that is currently registered; it is set when the callback is added and
    // cleared in onDispose.
    val rootBackPressedCallback = remember { mutableStateOf<OnBackPressedCallback?>(null) }
    // collapse() is a suspending call, so handleOnBackPressed launches it in this
    // composition-bound scope instead of calling it directly.
    val coroutineScope = rememberCoroutineScope()

    // The top snackbar host is drawn after the Scaffold in this Box, so it sits above the whole
    // screen.
    Box {
        Scaffold(
            modifier = Modifier
                .fillMaxSize(),
            scaffoldState = state,
            bottomBar = bottomBar,
            snackbarHost = snackbarHost,
        ) {
            // Общее состояние шторки экрана
            val publicBottomSheetState = LocalInnerBottomSheetState.current

            // Состояние шторки только для текущей области
            val innerBottomSheetState = rememberBottomSheetScaffoldState(
                bottomSheetState = publicBottomSheetState.sheetState
            )

            val sheetContent = publicBottomSheetState.sheetContent

            // The derived state reads sheetPeekHeight each time its value is read and is rebuilt
            // only when the sheetContent holder object changes.
            val sheetPeekHeightState = remember(sheetContent) {
                derivedStateOf { publicBottomSheetState.sheetPeekHeight }
            }

            val statusBarPaddingValues = WindowInsets.statusBars.asPaddingValues()
            // Gives the top status-bar inset; the sheet content is padded by it so an expanded
            // sheet stays below the status bar.
            val statusBarsHeightState = remember(statusBarPaddingValues) {
                derivedStateOf { statusBarPaddingValues.calculateTopPadding() }
            }

            // Действие при изменении состояния открытости шторки
            LaunchedEffect(publicBottomSheetState.sheetState.isCollapsed) {
                // Clearing the peek height on collapse means a closed sheet leaves no strip, and
                // the content column's bottom padding goes back to zero (for example 80.dp becomes
                // 0.dp).
                if (publicBottomSheetState.sheetState.isCollapsed) {
                    // Убираем ранее установленную высоту пика
                    publicBottomSheetState.sheetPeekHeight = 0.dp
                }
            }

            // Следим за состоянием шторки
            LaunchedEffect(publicBottomSheetState.sheetState.currentValue) {
                // Keyed on currentValue, so this runs when the sheet settles in a new state, not
                // on every drag frame.
                if (publicBottomSheetState.sheetState.currentValue == BottomSheetValue.Collapsed) {
                    // На широком экране контент шторки не сбрасываем
                    if (uiState.mode == UiMode.TABLET_LANDSCAPE) {
                        // In tablet landscape mode the sheet content is kept after collapse.
                        return@LaunchedEffect
                    }
                    // Обнуляем контент, чтобы он не показался на следующем экране
                    publicBottomSheetState.sheetContent.value = null
                }
            }

            // The inner scaffold is built on the shared sheetState, so collapse or expand calls
            // made through publicBottomSheetState move this sheet. Padding by the outer Scaffold's
            // insets keeps it clear of the bottom bar.
            BottomSheetScaffold(
                sheetContent = {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(top = statusBarsHeightState.value),
                        propagateMinConstraints = true,
                        content = {
                            publicBottomSheetState.sheetContent.value?.invoke()
                        },
                    )

                },
                modifier = Modifier
                    .padding(it),
                scaffoldState = innerBottomSheetState,
                // Без скруглений
                sheetShape = RoundedCornerShape(0),
                // Без возвышения
                sheetElevation = 0.dp,
                // Прозрачный фон
                sheetBackgroundColor = Color.Transparent,
                // Прозрачный цвет контента
                sheetContentColor = Color.Transparent,
                sheetPeekHeight = sheetPeekHeightState.value,
            ) {
                // The bottom padding equals the peek height, so the peeking sheet covers no
                // content; a peek of 80.dp reserves 80.dp at the bottom.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = sheetPeekHeightState.value),
                ) {
                    topBar()
                    Box(
                        modifier = Modifier
                            .fillMaxSize(),
                    ) {
                        // overlayContent comes after content in the same Box, so it is drawn on
                        // top of it.
                        content()

                        // Отдельная область с контентом, не связанным со шторкой
                        overlayContent()
                    }
                }
                // Registers again if the lifecycle owner or dispatcher changes. Because it is
                // added with a lifecycle owner, the dispatcher uses it only while that lifecycle
                // is started. The dispatcher runs the most recently added enabled callback first.
                DisposableEffect(lifecycleOwner, rootBackPressedDispatcher) {
                    val callback = object : OnBackPressedCallback(true) {
                        override fun handleOnBackPressed() {
                            // Each press does one thing only: close the expanded shared sheet, or
                            // hide the visible content sheet, or fall through.
                            when {
                                // Сначала закрываем открытую шторку экрана
                                publicBottomSheetState.sheetState.isExpanded -> coroutineScope.launch {
                                    publicBottomSheetState.sheetState.collapse()
                                }
                                // Затем шторку с контентом
                                contentBottomSheetState.isVisible -> coroutineScope.launch {
                                    contentBottomSheetState.hide()
                                }
                                else -> {
                                    // Экран разрешил возврат - передаём нажатие дальше по цепочке
                                    if (backPressedManager.listener?.onBackPressed() != true) {
                                        // The listener consumes the press only by returning true;
                                        // a missing listener or false sends it on. The callback is
                                        // turned off first, otherwise the dispatcher would pick
                                        // this same callback again and recurse.
                                        isEnabled = false
                                        rootBackPressedOwner?.onBackPressedDispatcher?.onBackPressed()
                                        // Turned back on so the next press reaches this handler
                                        // again.
                                        isEnabled = true
                                    }
                                }
                            }
                        }
                    }

                    // Добавление обработчика к жизненному циклу текущего экрана
                    rootBackPressedDispatcher?.addCallback(lifecycleOwner, callback)
                    rootBackPressedCallback.value = callback

                    // Очистка обратного вызова при удалении компонента
                    onDispose {
                        // Detaches the callback from the dispatcher so it no longer handles
                        // presses once this content leaves composition.
                        callback.remove()
                        rootBackPressedCallback.value = null
                    }
                }
            }
        }

        // The top host is laid out full width at the top of the outer Box, and only when a host is
        // passed in.
        if (topSnackbarHost != null) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                topSnackbarHost()
            }
        }

    }
}
