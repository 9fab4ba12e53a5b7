/*
 * Builds a hint dialog in Jetpack Compose that is pinned to the bottom of the screen and pages
 * through hint texts. AppUserHintDialog supplies the window and the rounded background.
 * HintDialogContent creates one PagerState and shares it with the title, the pager with its arrow
 * buttons and the footer indicator, so all three follow the same current page. Titles are matched
 * to hint texts by index, but the page count comes from hintTexts alone. The hints switch only
 * reports changes through a callback, and its checked state always comes from the caller.
 */
package com.galnodex.datamobilex.ui.base.view.dialog

import android.view.Gravity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.hints.HintContent
import com.galnodex.datamobilex.theme.AppGradient
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.appHintActiveTabColor
import com.galnodex.datamobilex.theme.appHintInactiveTabColor
import com.galnodex.datamobilex.theme.appHintTitle
import com.galnodex.datamobilex.theme.cornerCardItem
import com.galnodex.datamobilex.theme.hintDialogGradient
import com.galnodex.datamobilex.theme.outerHintDialog
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.PagerIndicator
import com.galnodex.datamobilex.ui.base.view.RoundButton
import com.galnodex.datamobilex.ui.base.view.RoundIcon
import com.galnodex.datamobilex.ui.base.view.SmallText
import kotlinx.coroutines.launch

/**
 * Реализация диалогового окна AppUserHintDialog
 */

private const val INITIAL_PAGE = 0
/**
 * Reserves space for at least four lines of hint text, so a page with a short hint keeps that
 * height.
 */
private const val MIN_LINES = 4

@Composable
fun AppUserHintDialog(onCloseClicked: () -> Unit, content: @Composable () -> Unit) {
    // Turning off usePlatformDefaultWidth lets the dialog span the full screen width. A back press
    // or an outside tap calls onCloseClicked, the same callback the close icon uses.
    Dialog(onDismissRequest = onCloseClicked, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // The cast expects the view's parent to be the DialogWindowProvider that Dialog creates.
        // Setting BOTTOM gravity on that window anchors the dialog to the bottom edge, and this
        // runs on every recomposition of the dialog content.
        val dialogWindow = (LocalView.current.parent as DialogWindowProvider).window
        dialogWindow.setGravity(Gravity.BOTTOM)
        // Padding comes before background, so it forms a margin outside the card. Clipping with
        // the same rounded shape stops the content, such as the gradient title bar, from drawing
        // past the corners.
        Box(modifier = Modifier
            .fillMaxWidth()
            .padding(AppPadding.outerHintDialog)
            .background(
                color = MaterialTheme.colors.background, shape = RoundedCornerShape(AppSize.cornerCardItem)
            )
            .clip(RoundedCornerShape(AppSize.cornerCardItem)), contentAlignment = Alignment.Center) {
            content()
        }
    }
}

@Composable
fun HintDialogContent(
    titles: List<String>,
    hintTexts: List<String>,
    isHintsEnabled: Boolean,
    onHintEnableChanged: (Boolean) -> Unit,
    onCloseClicked: () -> Unit
) {
    // The page count lambda reads hintTexts.size, so an empty list gives zero pages.
    val pagerState = rememberPagerState(
        initialPage = INITIAL_PAGE, initialPageOffsetFraction = 0f
    ) { hintTexts.size }

    // derivedStateOf recomputes the title only when currentPage changes. getOrNull falls back to
    // an empty title when titles is shorter than hintTexts. For example, with 2 titles and 3
    // texts, page index 2 shows an empty title.
    val title by remember {
        derivedStateOf {
            titles.getOrNull(pagerState.currentPage) ?: ""
        }
    }
    // The value is true only for exactly one text. An empty list gives false, so the arrows and
    // the indicator still appear.
    val isSingleHint by remember {
        derivedStateOf {
            hintTexts.size == 1
        }
    }
    Column {
        HintTitle(
            modifier = Modifier
                .fillMaxWidth()
                .background(brush = AppGradient.hintDialogGradient)
                .padding(horizontal = 12.dp, vertical = 16.dp),
            title = title,
            onCloseClicked = onCloseClicked
        )
        Spacer(modifier = Modifier.height(24.dp))
        HintPager(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
            state = pagerState,
            list = hintTexts,
            isSingleHint = isSingleHint)
        HintFooter(
            modifier = Modifier.fillMaxWidth(),
            state = pagerState,
            isHintsEnabled = isHintsEnabled,
            isSingleHint = isSingleHint,
            onHintCheckChanged = onHintEnableChanged
        )
    }
}

@Composable
private fun HintPager(
    modifier: Modifier,
    state: PagerState,
    list: List<String>,
    isSingleHint: Boolean
) {
    // The scope belongs to this composition, so an arrow-triggered scroll animation is cancelled
    // if the pager leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Arrows are shown only when there is more than one hint. The back arrow is disabled while
        // the pager cannot scroll backward, for example on page 0.
        if(!isSingleHint) {
            HintPagerButton(R.drawable.ic_arrow_hint_back, state.canScrollBackward) {
                // The target page is one before currentPage, the page nearest the snap position.
                // On page 2 this animates to page 1.
                coroutineScope.launch { state.animateScrollToPage(state.currentPage - 1) }
            }
        }
        // weight(1f) gives the pager all the row width that is left after the two 24dp arrows and
        // the 20dp gaps.
        HorizontalPager(
            state = state,
            modifier = Modifier.weight(1f)
        ) { index ->
            val text = list[index]
            SmallText(
                text = text, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth(), minLines = MIN_LINES
            )
        }
        if(!isSingleHint) {
            HintPagerButton(R.drawable.ic_arrow_hint_next, state.canScrollForward) {
                // Mirrors the back arrow. It is disabled on the last page, where canScrollForward
                // is false.
                coroutineScope.launch { state.animateScrollToPage(state.currentPage + 1) }
            }
        }
    }
}

@Composable
private fun HintFooter(
    modifier: Modifier,
    state: PagerState,
    isHintsEnabled: Boolean,
    isSingleHint: Boolean,
    onHintCheckChanged: (Boolean) -> Unit
) {
    // The image is drawn first, so the centered column paints over it. Its 16dp x-offset pushes it
    // partly past the right edge of the footer.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Image(painter = painterResource(id = R.drawable.icon_half_dog),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .offset(x = 16.dp))
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp).align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(32.dp)
        ) {
            if(!isSingleHint) {
                // The indicator reads the same PagerState as the pager and shows one dot per hint
                // text, highlighting the current page.
                PagerIndicator(state, Modifier.padding(4.dp), state.pageCount, activeColor = MaterialTheme.colors.appHintActiveTabColor, inactiveColor = MaterialTheme.colors.appHintInactiveTabColor, indicatorRadius = 12.dp)
            }
            // The switch is shown whether there is one hint or several.
            HintSwitch(isHintsEnabled, onHintCheckChanged)
        }
    }
}

@Composable
private fun HintSwitch(
    isHintsEnabled: Boolean,
    onHintCheckChanged: (Boolean) -> Unit
) {
    val resources = LocalResources.current
    // RoundedCornerShape(50) means 50 percent of the size, which turns the card into a pill shape.
    AppCard(
        shape = RoundedCornerShape(50)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AppText(
                text = resources.getString(R.string.title_hint_dialog_hints),
                textAlign = TextAlign.Center
            )
            // The switch is controlled: toggling it only calls onHintCheckChanged. The visible
            // state changes only when the caller passes a new isHintsEnabled.
            AppSwitch(
                checked = isHintsEnabled,
                onCheckedChange = onHintCheckChanged
            )
        }
    }
}

@Composable
private fun HintTitle(
    modifier: Modifier,
    title: String,
    onCloseClicked: () -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RoundIcon(iconId = R.drawable.icon_hint_variant, iconBackground = Color.Transparent)
        // The title takes the width left between the two icons. maxLines = 1 keeps the header on a
        // single line.
        AppText(
            text = title,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colors.appHintTitle,
            maxLines = 1
        )
        // The close icon calls the same onCloseClicked that dialog dismissal uses.
        RoundIcon(
            modifier = Modifier.size(24.dp),
            contentPadding = PaddingValues(6.dp),
            iconId = R.drawable.icon_close,
            iconColor = Color.White,
            iconBackground = Color.Transparent,
            onClick = onCloseClicked
        )
    }
}

@Composable
private fun HintPagerButton(iconId: Int, enabled: Boolean, onClick: () -> Unit) {
    RoundButton(
        modifier = Modifier.size(24.dp),
        iconId = iconId,
        enabled = enabled,
        background = if (enabled) MaterialTheme.colors.primary else MaterialTheme.colors.primary.copy(alpha = 0.2f),
        iconColor = Color.White,
        onClick = onClick
    )
}

/*----------------------------------------------Preview------------------------------------------*/

@Preview(showSystemUi = true, showBackground = true)
@Composable
private fun HintDialogPreview() {
    // The preview holds one HintContent with one text, so isSingleHint is true and the arrows and
    // indicator are hidden.
    val hints = listOf(
        HintContent(
            "Подсказка!",
            hintTexts = listOf("Вы находитесь на вкладке  \"Дашборд\". Это ваш рабочий стол, на котором отображаются актуальные документы, быстрые операции и действия. Адаптировать Дашборд под себя можно в настройках приложения.")
        )
    )

    // Each content's title is repeated once per text, so titles line up index for index with
    // texts. A content with title T and three texts gives [T, T, T].
    val titles = hints.flatMap { content ->
        content.hintTexts.map { content.title }
    }
    val texts = hints.flatMap { content ->
        content.hintTexts
    }

    AppThemePreview {
        AppUserHintDialog(onCloseClicked = {}, content = {
            HintDialogContent(titles = titles, hintTexts = texts, onCloseClicked = {}, onHintEnableChanged = {}, isHintsEnabled = true)
        })
    }
}

/**
 * Renders the same single hint on a small round Wear OS screen with the hints switch off, to check
 * the layout in little space.
 */
@Preview(showSystemUi = true, showBackground = true, device = Devices.WEAR_OS_SMALL_ROUND)
@Composable
private fun HintDialogPreviewSmallScreen() {
    val hints = listOf(
        HintContent(
            "Подсказка!",
            hintTexts = listOf("Вы находитесь на вкладке  \"Дашборд\". Это ваш рабочий стол, на котором отображаются актуальные документы, быстрые операции и действия. Адаптировать Дашборд под себя можно в настройках приложения.")
        )
    )

    val titles = hints.flatMap { content ->
        content.hintTexts.map { content.title }
    }
    val texts = hints.flatMap { content ->
        content.hintTexts
    }

    AppThemePreview {
        AppUserHintDialog(onCloseClicked = {}, content = {
            HintDialogContent(titles = titles, hintTexts = texts, onCloseClicked = {}, onHintEnableChanged = {}, isHintsEnabled = false)
        })
    }
}

/**
 * Uses a hint with embedded line breaks on the small round screen to check how multi-line text
 * fits the minimum-line pager.
 */
@Preview(showSystemUi = true, showBackground = true, device = Devices.WEAR_OS_SMALL_ROUND)
@Composable
private fun HintDialogVariantPreviewSmallScreen() {
    val hints = listOf(
        HintContent(
            "Подсказка!",
            hintTexts = listOf("Вкладка \"Операции\". Здесь собраны действия связанные со сканированием:\n-Проверяйте и получайте информацию о  коде маркировки или штрихкоде\n-Печатайте ценники и этикетки.")
        )
    )

    val titles = hints.flatMap { content ->
        content.hintTexts.map { content.title }
    }
    val texts = hints.flatMap { content ->
        content.hintTexts
    }

    AppThemePreview {
        AppUserHintDialog(onCloseClicked = {}, content = {
            HintDialogContent(titles = titles, hintTexts = texts, onCloseClicked = {}, onHintEnableChanged = {}, isHintsEnabled = true)
        })
    }
}
