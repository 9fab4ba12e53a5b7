/*
 * Renders fast-access results inside cards in one of three forms: a nested title/value tree, plain
 * text, or web content loaded from a URL or from an HTML string. The tree has three drawing
 * levels. A second-level entity draws its children as third-level entities, and those draw their
 * children as leaf content items. Each level uses a different text colour, typography and chip
 * style. Both web cards build a WebViewState and hand it to FastAccessWebView, which shows a
 * spinner until the WebView is created and sends link clicks to external apps. The private
 * previews render each card with default or empty input.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.WebResourceRequest
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.WebView
import com.google.accompanist.web.WebViewState
import com.google.accompanist.web.rememberWebViewState
import com.google.accompanist.web.rememberWebViewStateWithHTMLData
import com.galnodex.datamobilex.domain.entities.FastAccessResult
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.caption
import com.galnodex.datamobilex.theme.hint
import com.galnodex.datamobilex.ui.base.view.AppCircularIndicator
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.CaptionSmallText
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.SmallText
import com.galnodex.datamobilex.ui.base.view.darkAppChipStyle
import com.galnodex.datamobilex.ui.base.view.darkChipOutlinedStyle
import com.galnodex.datamobilex.ui.base.view.lightChipOutlinedStyle

/**
 * The caller's modifier goes on the outer Box, while the card inside always fills the Box's width
 * and sits at its top-start corner.
 */
@Composable
fun FastAccessJsonCard(modifier: Modifier, result: FastAccessResult) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        AppCard(modifier = Modifier.fillMaxWidth()) {
            AppCardBox {
                // The result's title and value, then its content entries as second-level entries.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // FastAccessJsonCardContent returns a lambda that is invoked with this
                    // Column's scope as receiver, so whatever it emits is laid out in this column.
                    FastAccessJsonCardContent(result).invoke(this)
                }
            }
        }
    }
}

@Composable
fun FastAccessTextCard(modifier: Modifier, result: String) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        AppCard(modifier = Modifier.fillMaxWidth()) {
            AppCardBox {
                SmallText(text = result)
            }
        }
    }
}

/**
 * The WebViewState is created before the Box and remembered, so the same state object survives
 * recompositions of this card.
 */
@Composable
fun FastAccessWebViewWithUrlCard(modifier: Modifier, urlToRender: String) {
    val state = rememberWebViewState(urlToRender)
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        AppCard(modifier = Modifier.fillMaxWidth()) {
            AppCardBox {
                FastAccessWebView(state = state)
            }
        }
    }
}

/**
 * Same layout as the URL card, but the state starts from the given HTML data instead of a URL.
 */
@Composable
fun FastAccessWebViewWithHtmlCard(modifier: Modifier, html: String) {
    val state = rememberWebViewStateWithHTMLData(html)
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        AppCard(modifier = Modifier.fillMaxWidth()) {
            AppCardBox {
                FastAccessWebView(state = state)
            }
        }
    }
}

/**
 * The client and the loaded flag are remembered per call site, so each embedded web view keeps one
 * client instance across recompositions.
 */
@Composable
internal fun FastAccessWebView(state: WebViewState) {
    // Scrolling starts at offset 0. The outer Box scrolls vertically, so a WebView taller than the
    // available space scrolls inside the card.
    val scrollState = remember { ScrollState(0) }
    val context = LocalContext.current
    // Created once inside remember, so the client keeps the context captured during the first
    // composition.
    val client: AccompanistWebViewClient = remember {
        object : AccompanistWebViewClient() {
            // Links are opened outside of the embedded web view
            override fun shouldOverrideUrlLoading(
                view: android.webkit.WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // A null request opens nothing, but the method still returns true below.
                if (request != null) {
                    val intent = Intent(Intent.ACTION_VIEW, request.url)
                    // If no installed app handles the URL, the link is not opened.
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                }

                // Returning true tells the WebView the navigation is handled, so the embedded view
                // never leaves its initial page, even when the request was null or no app was
                // found.
                return true
            }
        }
    }
    // Only the WebView's onCreated callback sets this to true. No page-loading progress from the
    // state is checked.
    var isLoaded by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        contentAlignment = Alignment.Center
    ) {
        // The indicator and the WebView are both children of a center-aligned Box, so the spinner
        // is drawn centered on top of the web view until the flag flips.
        if (!isLoaded) {
            AppCircularIndicator()
        }
        WebView(
            state = state,
            onCreated = { isLoaded = true },
            client = client
        )
    }
}

/**
 * Draws one title/value row, then each child as a third-level entity, with an 8dp gap above each
 * child.
 */
@Composable
fun DrawFastAccessSecondLevelContentEntity(secondLevelEntity: FastAccessResult) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ConstraintLayout(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The title's end is linked to the value's start, so the chip's position sets how much
            // width the title gets.
            val (title, value) = createRefs()

            // isNotBlank means a whitespace-only title is treated like an empty one and replaced
            // by the spacer.
            if (secondLevelEntity.title.isNotBlank()) {
                CaptionSmallText(
                    text = secondLevelEntity.title,
                    modifier = Modifier
                        .constrainAs(title) {
                            start.linkTo(parent.start)
                            end.linkTo(value.start)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            // fillToConstraints stretches the title between the parent's start and
                            // the chip's start. A long title wraps in that space instead of
                            // running under the chip.
                            width = Dimension.fillToConstraints
                            height = Dimension.wrapContent
                        }
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    color = MaterialTheme.colors.hint,
                    style = MaterialTheme.typography.h4
                )
            } else {
                // The spacer has no constraints, so it sits at the parent's top-left. Its 8dp top
                // and 8dp bottom padding give the row at least 16dp of height when there is no
                // title.
                Spacer(modifier = Modifier
                    .constrainAs(title) {
                    }
                    .padding(top = 8.dp, bottom = 8.dp))
            }

            // A blank value draws no chip.
            if (secondLevelEntity.value.isNotBlank()) {
                Chip(
                    modifier = Modifier
                        .constrainAs(value) {
                            end.linkTo(parent.end)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                        },
                    text = secondLevelEntity.value,
                    style = darkAppChipStyle()
                )
            }
        }

        // A null content list draws no children, and so does an empty list.
        secondLevelEntity.content?.forEach {
            Spacer(modifier = Modifier.height(8.dp))
            DrawFastAccessThirdLevelContentEntity(fastAccessThirdLevelContentEntity = it)
        }
    }
}

/**
 * Mirrors the second-level layout with primary colour, h5 text and the dark outlined chip.
 * Children are drawn as leaf content items with a 4dp gap above each.
 */
@Composable
fun DrawFastAccessThirdLevelContentEntity(fastAccessThirdLevelContentEntity: FastAccessResult) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ConstraintLayout(
            modifier = Modifier.fillMaxWidth(),
        ) {
            val (title, value) = createRefs()

            if (fastAccessThirdLevelContentEntity.title.isNotBlank()) {
                CaptionSmallText(
                    text = fastAccessThirdLevelContentEntity.title,
                    modifier = Modifier
                        .constrainAs(title) {
                            start.linkTo(parent.start)
                            end.linkTo(value.start)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            width = Dimension.fillToConstraints
                            height = Dimension.wrapContent
                        }
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.h5
                )
            } else {
                // The unconstrained 16dp spacer stands in for a missing title, as at the second
                // level.
                Spacer(modifier = Modifier
                    .constrainAs(title) {
                    }
                    .padding(top = 8.dp, bottom = 8.dp))
            }

            if (fastAccessThirdLevelContentEntity.value.isNotBlank()) {
                Chip(
                    modifier = Modifier
                        .constrainAs(value) {
                            end.linkTo(parent.end)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                        },
                    text = fastAccessThirdLevelContentEntity.value,
                    style = darkChipOutlinedStyle()
                )
            }
        }

        // Only this level passes its children to DrawFastAccessContentItem.
        fastAccessThirdLevelContentEntity.content?.forEach {
            Spacer(modifier = Modifier.height(4.dp))
            DrawFastAccessContentItem(fastAccessContentItem = it)
        }
    }
}

/**
 * The leaf level uses no Column and reads no content list, so any children of an item are not
 * drawn.
 */
@Composable
fun DrawFastAccessContentItem(fastAccessContentItem: FastAccessResult) {
    ConstraintLayout(
        modifier = Modifier.fillMaxWidth(),
    ) {
        val (title, value) = createRefs()

        // Blank titles again fall back to an unconstrained spacer with 8dp top and bottom padding.
        if (fastAccessContentItem.title.isNotBlank()) {
            // Leaf titles use SmallText with the caption colour and h6 style, one step below the
            // third-level h5.
            SmallText(
                text = fastAccessContentItem.title,
                modifier = Modifier
                    .constrainAs(title) {
                        start.linkTo(parent.start)
                        end.linkTo(value.start)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        width = Dimension.fillToConstraints
                        height = Dimension.wrapContent
                    }
                    .fillMaxWidth()
                    .wrapContentHeight(),
                color = MaterialTheme.colors.caption,
                style = MaterialTheme.typography.h6
            )
        } else {
            Spacer(modifier = Modifier
                .constrainAs(title) {
                }
                .padding(top = 8.dp, bottom = 8.dp))
        }

        // The leaf chip uses the light outlined style, unlike the dark styles of the two levels
        // above.
        if (fastAccessContentItem.value.isNotBlank()) {
            Chip(
                modifier = Modifier
                    .constrainAs(value) {
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    },
                text = fastAccessContentItem.value,
                style = lightChipOutlinedStyle()
            )
        }
    }
}

/**
 * Previews the tree card with a default-constructed FastAccessResult inside the preview theme.
 */
@Composable
@Preview
private fun ArtCardPreview() {
    AppThemePreview() {
        FastAccessJsonCard(
            modifier = Modifier,
            result = FastAccessResult()
        )
    }
}

/**
 * Previews the text card with an empty string.
 */
@Composable
@Preview
private fun ArtCardWithEmptyPreview() {
    AppThemePreview() {
        FastAccessTextCard(
            modifier = Modifier,
            result = ""
        )
    }
}

/**
 * Previews a third-level entity built from a default FastAccessResult.
 */
@Composable
@Preview
private fun FastAccessThirdContentEntityPreview() {
    AppThemePreview() {
        DrawFastAccessThirdLevelContentEntity(
            fastAccessThirdLevelContentEntity = FastAccessResult()
        )
    }
}

/**
 * Previews a single leaf item built from a default FastAccessResult.
 */
@Composable
@Preview
private fun FastAccessContentItemPreview() {
    AppThemePreview() {
        DrawFastAccessContentItem(
            fastAccessContentItem = FastAccessResult()
        )
    }
}

/**
 * Renders the text card with an empty string, the same input as the empty-text preview above.
 */
@Composable
@Preview
private fun FastAccessTextContentPreview() {
    AppThemePreview() {
        FastAccessTextCard(
            modifier = Modifier,
            result = ""
        )
    }
}
