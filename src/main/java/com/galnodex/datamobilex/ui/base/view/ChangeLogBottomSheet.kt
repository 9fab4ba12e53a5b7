/*
 * Loads changelog HTML off the main thread and shows it in an app bottom sheet, or reports an
 * error when loading fails. showChangeLogBottomSheet calls loadChangeLog on the IO dispatcher. On
 * success it switches to Main and shows content from changeLogBottomSheetContent, which wraps
 * ChangeLogWebView. ChangeLogWebView renders the HTML in a WebView capped at the screen height
 * minus the status bar, shows a progress indicator until the WebView is created, and opens tapped
 * links in external apps. The optional close callback runs when the sheet is dismissed or after a
 * load failure.
 */
package com.galnodex.datamobilex.ui.base.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewStateWithHTMLData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.presentation.ChangeLogComponent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showChangeLogBottomSheet(
    bottomSheetState: AppBottomSheetState,
    changeLogComponent: ChangeLogComponent,
    notificationBus: NotificationBus,
    onCloseChangelog: (() -> Unit)? = null
) {
    // Only the load runs on IO; the sheet and notification calls below each switch back to Main.
    withContext(Dispatchers.IO) {
        changeLogComponent
            .loadChangeLog()
            .onSuccess { html ->
                withContext(Dispatchers.Main) {
                    bottomSheetState.show(
                        content = changeLogBottomSheetContent(html),
                        onDismiss = { onCloseChangelog?.invoke() }
                    )
                }
            }
            .onFailure { e ->
                withContext(Dispatchers.Main) {
                    notificationBus.showError(Failure.MainFailure.LoadChangeLog(e))
                }
                // On failure no sheet is shown, so no dismissal can ever fire the callback; it is
                // called here directly, still inside the IO context.
                onCloseChangelog?.invoke()
            }
    }
}

@Composable
private fun ChangeLogWebView(html: String) {
    val scrollState = remember { ScrollState(0) }
    val context = LocalContext.current

    // The base URL makes relative paths in the changelog HTML resolve against the app's changelog
    // asset folder.
    val htmlState = rememberWebViewStateWithHTMLData(html, "file:///android_asset/app/changelog/html/")
    val client = remember {
        object : AccompanistWebViewClient() {
            // Links are opened in an external app instead of inside the web view.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
                request?.let {
                    // If no installed app handles the URL, the link is not opened.
                    try {
                        context.startActivity(Intent(Intent.ACTION_VIEW, it.url))
                    } catch (e: ActivityNotFoundException) {
                    }
                }
                // Returning true for every request, including a null one, keeps the WebView on the
                // changelog page.
                return true
            }
        }
    }

    // The status-bar inset is converted from pixels to dp so it can be subtracted from
    // screenHeightDp.
    val topInset = with(LocalDensity.current) { WindowInsets.statusBars.getTop(this).toDp() }
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    // For example, an 800dp screen with a 24dp status bar gives a 776dp box.
    val maxHeight = screenHeight - topInset

    // Set once the WebView is created; until then the indicator is drawn centred over it.
    var isCreated by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .height(maxHeight)
            .verticalScroll(scrollState),
        contentAlignment = Alignment.Center,
    ) {
        if (!isCreated) {
            AppCircularIndicator()
        }

        WebView(
            state = htmlState,
            captureBackPresses = false,
            onCreated = { isCreated = true },
            client = client,
        )
    }
}

internal fun changeLogBottomSheetContent(html: String): AppBottomSheetState.Content =
    AppBottomSheetState.Content.Custom {
        ChangeLogWebView(html)
    }

@Preview(showSystemUi = true)
@Composable
private fun ChangeLogContentPreview() {
    AppThemePreview {
        ChangeLogWebView(html = "")
    }
}
