/*
 * Shows an article's barcodes in three states: a loading indicator, an empty-list placeholder, or
 * a scrolling list of barcode cards that can be swiped to reveal actions. BarcodesContent picks
 * the placeholder or the list. It passes the permission flags and callbacks unchanged to each
 * BarcodeItem. BarcodeItem builds the end-side swipe actions and wraps BarcodeItemView, which lays
 * out the barcode text, unit, quantity and tare weight. The previews use sample barcodes from
 * getPreviewBarcode.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.DismissDirection
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.card
import com.galnodex.datamobilex.theme.cardContent
import com.galnodex.datamobilex.theme.swipeCardItemDeleteBackground
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder
import com.galnodex.datamobilex.ui.base.view.RevealSwipe
import com.galnodex.datamobilex.ui.base.view.RevealSwipeItem
import com.galnodex.datamobilex.ui.base.view.TitleSubtitleView
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.rememberRevealSwipeState

import kotlinx.coroutines.launch

/**
 * A spinner with a caption, centred both ways inside whatever space the caller's modifier gives
 * it.
 */
@Composable
fun Loading(modifier: Modifier) {
    val resources = LocalResources.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()
        TitleText(resources.getString(R.string.dialog_art_card_getting_barcodes))
    }
}

@Composable
@Preview(showBackground = true)
fun LoadingPreview() = AppThemePreview {
    Loading(modifier = Modifier.fillMaxSize())
}

/**
 * The caller owns scrollState, so the list's scroll position is kept outside this function. The
 * caller's modifier applies only to the list, because the empty placeholder always uses
 * fillMaxSize.
 */
@Composable
fun BarcodesContent(
    modifier: Modifier,
    scrollState: LazyListState,
    barcodes: List<Barcode>,
    isAllowDeleting: Boolean,
    isAllowEditing: Boolean,
    isAllowPrinting: Boolean,
    onDeleteClicked: (barcode: Barcode) -> Unit,
    onPrintClicked: (barcode: Barcode) -> Unit,
    onClicked: (barcode: Barcode) -> Unit
) {
    val resources = LocalResources.current
    if (barcodes.isEmpty()) {
        DataNotFoundPlaceholder(
            modifier = Modifier.fillMaxSize(),
            text = resources.getString(R.string.state_barcodes_is_empty)
        )
    } else {
        LazyColumn(
            modifier = modifier,
            state = scrollState,
        ) {
            // Each row reads its barcode by index and gets the same flags and callbacks as every
            // other row.
            items(barcodes.size) { index ->
                BarcodeItem(
                    barcode = barcodes[index],
                    isAllowEditing = isAllowEditing,
                    isAllowDeleting = isAllowDeleting,
                    isAllowPrinting = isAllowPrinting,
                    onDeleteClicked = onDeleteClicked,
                    onPrintClicked = onPrintClicked,
                    onClicked = onClicked
                )
            }
        }
    }

}

/**
 * Each card gets its own remembered swipe state and coroutine scope. Swiping one row does not
 * affect the others.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun BarcodeItem(
    barcode: Barcode,
    isAllowEditing: Boolean,
    isAllowDeleting: Boolean,
    isAllowPrinting: Boolean,
    onPrintClicked: (barcode: Barcode) -> Unit,
    onDeleteClicked: (barcode: Barcode) -> Unit,
    onClicked: (barcode: Barcode) -> Unit
) {
    // Only the end-to-start swipe is enabled, which matches the empty start-side action list
    // passed to RevealSwipe below.
    val dismissedBacks = setOf(DismissDirection.EndToStart)
    val coroutineScope = rememberCoroutineScope()
    val revealSwipeState =
        rememberRevealSwipeState(directions = dismissedBacks)

    // Actions are added in a fixed order, so print comes before delete when both are allowed. Each
    // flag adds at most one action: both true gives two actions, and only isAllowDeleting gives
    // just delete.
    val rightItems = buildList {
        if (isAllowPrinting) {
            // The close animation is launched in a coroutine and the callback runs at once, so the
            // caller's handler does not wait for the card to slide back.
            add(
                RevealSwipeItem(
                    icon = R.drawable.icon_settings_group_item_print,
                    onClick = {
                        coroutineScope.launch { revealSwipeState.animatedClose() }
                        onPrintClicked(barcode)
                    }
                )
            )
        }
        // Delete uses the theme's delete background and the error colour as its icon tint, so it
        // looks different from the print action.
        if (isAllowDeleting) {
            add(
                RevealSwipeItem(
                    icon = R.drawable.icon_delete,
                    color = MaterialTheme.colors.swipeCardItemDeleteBackground,
                    iconTint = MaterialTheme.colors.error,
                    onClick = {
                        coroutineScope.launch { revealSwipeState.animatedClose() }
                        onDeleteClicked(barcode)
                    }
                )
            )
        }
    }

    // Card padding is applied to the swipe container rather than the inner card, so the revealed
    // actions sit inside the same padded area.
    RevealSwipe(
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppPadding.card),
        state = revealSwipeState,
        hiddenItemsStart = listOf(),
        hiddenItemsEnd = rightItems
    ) {
        // The trailing lambda adapts the card's no-argument click into onClicked with this row's
        // barcode.
        BarcodeItemView(
            modifier = Modifier.fillMaxWidth(),
            barcode = barcode,
            isAllowEditing = isAllowEditing,
        ) { onClicked(barcode) }
    }
}

/**
 * Builds four sample barcodes with indices 0 to 3 and turns on every permission, so the preview
 * shows both swipe actions.
 */
@Composable
@Preview(showBackground = true)
fun BarcodesContentPreview() = AppThemePreview {
    val scrollState = rememberLazyListState()
    val barcodes: MutableList<Barcode> = mutableListOf()

    repeat(4) {
        barcodes.add(getPreviewBarcode(it))
    }

    BarcodesContent(
        modifier = Modifier.fillMaxSize(),
        scrollState = scrollState,
        barcodes = barcodes,
        isAllowDeleting = true,
        isAllowEditing = true,
        isAllowPrinting = true,
        onDeleteClicked = { },
        onPrintClicked = { },
        onClicked = { }
    )
}

/**
 * The card's enabled flag follows isAllowEditing, so editing permission controls whether the card
 * responds to clicks. The layout is a barcode title, then a row with unit and quantity, then an
 * optional tare-weight row.
 */
@Composable
internal fun BarcodeItemView(
    modifier: Modifier,
    barcode: Barcode,
    isAllowEditing: Boolean,
    onClick: () -> Unit
) {
    val resources = LocalResources.current

    AppCard(
        modifier = modifier,
        onClick = onClick,
        enabled = isAllowEditing,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppPadding.cardContent),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TitleText(
                modifier = Modifier.fillMaxWidth(),
                text = barcode.barcode,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The unit is shown only for a non-null, non-empty name; orEmpty only satisfies
                // the nullable type at that point.
                if (!barcode.name.isNullOrEmpty()) {
                    TitleSubtitleView(
                        title = resources.getString(R.string.title_barcode_unit),
                        subtitle = barcode.name.orEmpty()
                    )
                }
                // The quantity is hidden whenever its formatted text is empty. The same formatting
                // call is made again to fill the subtitle.
                if (barcode.coef.formatUI(true).isNotEmpty()) {
                    TitleSubtitleView(
                        title = resources.getString(R.string.title_barcode_quant),
                        subtitle = barcode.coef.formatUI(true)
                    )
                }
            }

            // A null tare weight skips the spacer and the row together. A non-null weight whose
            // formatted text is empty still adds the 4 dp spacer and an empty row.
            barcode.tareWeight?.also {
                Spacer(modifier = Modifier.height(4.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (it.formatUI(true).isNotEmpty()) {
                        TitleSubtitleView(
                            title = resources.getString(R.string.title_art_tare_weight_by_barcode),
                            subtitle = it.formatUI(true)
                        )
                    }
                }
            }
        }
    }
}

@Composable
@Preview(showBackground = true)
fun BarcodeItemViewPreview() = AppThemePreview {
    // Fills every field so one preview card shows the title, unit, quantity and tare weight.
    val barcode = Barcode().apply {
        fullBarcode = "full barcode"
        this.barcode = "barcode"
        coef = 1f
        name = "name"
        artId = "artId"
        isUpdated = false
        tareWeight = 100f
    }
    BarcodeItemView(
        modifier = Modifier.fillMaxWidth(),
        barcode = barcode,
        isAllowEditing = true
    ) { }
}

/**
 * The index feeds every field. For example, index 2 gives "barcode 2", coef 2f and tareWeight 2f,
 * so each preview row differs.
 */
private fun getPreviewBarcode(index: Int): Barcode {
    return Barcode().apply {
        fullBarcode = "full barcode $index"
        barcode = "barcode $index"
        coef = index.toFloat()
        name = "name $index"
        artId = "artId$index"
        isUpdated = false
        tareWeight = index.toFloat()
    }
}
