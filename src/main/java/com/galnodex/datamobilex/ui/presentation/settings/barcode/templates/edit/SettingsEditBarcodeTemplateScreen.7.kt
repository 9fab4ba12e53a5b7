package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DismissDirection
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType
import com.galnodex.datamobilex.common.obj.BarcodeSegment
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.card
import com.galnodex.datamobilex.theme.cardContent
import com.galnodex.datamobilex.theme.swipeCardItemDeleteBackground
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.HintTextWithHint
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.RevealSwipe
import com.galnodex.datamobilex.ui.base.view.RevealSwipeItem
import com.galnodex.datamobilex.ui.base.view.rememberRevealSwipeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Card with the settings of one serial-number block of a barcode template; swiping it reveals a delete action.
@Composable
private fun CustomBarcodeTemplateSnCard(
    modifier: Modifier,
    screenState: SettingsEditBarcodeTemplateScreenState,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    index: Int,
    snItem: BarcodeTemplate.Serial
) {      // SN
    // Rebuilt only when screenState or index changes, so every editor below writes back to the
    // block at this card's position in the template.
    val updateSnItem: (BarcodeTemplate.Serial) -> Unit = rememberInvoke(
        remember(screenState, index) {
            { serial: BarcodeTemplate.Serial -> screenState.updateSn(index, serial) }
        }
    )

    // Swipe can be revealed only from end to start, which exposes the delete action.
    val snSwipeState = rememberRevealSwipeState(setOf(DismissDirection.EndToStart), false)

    // Missing bounds become 0 here, so the start and end handlers always get a non-null segment.
    // SegmentItemContent still gets the raw nullable values. For example, a null snSegment gives
    // BarcodeSegment(0, 0) to the handlers while the fields stay unset.
    val snSegment = BarcodeSegment(
        start = snItem.snSegment?.start ?: 0,
        end = snItem.snSegment?.end ?: 0
    )

    // Only end-to-start items are given, matching the single direction allowed for the swipe
    // state. launch returns at once, so the block is removed while the swipe-back animation is
    // still running.
    RevealSwipe(
        state = snSwipeState,
        modifier = modifier,
        startToEndItems = emptyList(),
        endToStartItems = listOf(
            RevealSwipeItem(
                icon = R.drawable.icon_delete,
                backgroundColor = MaterialTheme.colors.swipeCardItemDeleteBackground,
                tintColor = MaterialTheme.colors.error,
                onClick = {
                    coroutineScope.launch { snSwipeState.animateSwipeBack() }
                    screenState.removeSnBlock(index)
                }
            ),
        ),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.card)
                .padding(AppPadding.cardContent),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val snBlockNumberHint =
                resourcesProvider.getString(R.string.title_settings_barcode_template_delimiter_block_number)
            // Built on every recomposition from the current snItem, so the editor opens with the
            // values last written through updateSnItem.
            val snBlockNumberHintEditor = openBlockNumberEditor(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                serial = snItem,
                updateSnItem = updateSnItem
            )
            // Block number group
            HintText(text = snBlockNumberHint)
            // A null block number is shown as empty text, not as zero.
            OutlinedEditValueButton(
                modifier = Modifier.padding(top = 4.dp),
                value = snItem.blockNumber?.toString() ?: "",
                size = ButtonSize.SMALL,
                onClick = snBlockNumberHintEditor
            )
            // Segment
            SegmentItemContent(
                scope = coroutineScope,
                type = GroupType.BARCODE,
                start = snItem.snSegment?.start,
                end = snItem.snSegment?.end,
                onStartChange = snSegmentStartChanged(
                    segment = snSegment,
                    updateSnItem = updateSnItem,
                    snItem = snItem
                ),
                onEndChange = snSegmentEndChanged(
                    segment = snSegment,
                    updateSnItem = updateSnItem,
                    snItem = snItem
                )
            )
            // AI Code group
            val aiCodeHint =
                resourcesProvider.getString(R.string.title_settings_barcode_template_ai_code)
            // Like the block number editor, this is rebuilt from the current snItem and writes
            // through updateSnItem.
            val aiCodeHintEditor = openAiCodeEditor(
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                coroutineScope = coroutineScope,
                serial = snItem,
                updateSnItem = updateSnItem
            )
            //      Text:
            HintText(
                modifier = Modifier.padding(top = 4.dp),
                text = aiCodeHint
            )
            //      Button:
            OutlinedEditListButton(
                modifier = Modifier.padding(top = 4.dp),
                value = snItem.aiCode ?: "",
                size = ButtonSize.SMALL,
                onClick = aiCodeHintEditor,
            )
            // SnTypeGroup
            val snTypeHint =
                resourcesProvider.getString(R.string.title_settings_barcode_template_type_sn)
            //      Text:
            HintText(
                modifier = Modifier.padding(top = 4.dp),
                text = snTypeHint
            )
            //      Button:
            OutlinedEditListButton(
                modifier = Modifier.padding(top = 4.dp),
                value = snItem.snType.stringValue(resourcesProvider),
                size = ButtonSize.SMALL,
                onClick = {
                    openSnTypeEditor(
                        serial = snItem,
                        bottomSheetState = bottomSheetState,
                        resourcesProvider = resourcesProvider,
                        coroutineScope = coroutineScope,
                        updateSnItem = updateSnItem
                    )
                }
            )
            // Date mask fields show only for the DATE type. Nothing here clears snDateMask when
            // the type changes, so a mask set earlier stays on the item.
            if (snItem.snType == BarcodeTemplateSnType.DATE) {
                Spacer(modifier = Modifier)
                val snDateMaskHint = resourcesProvider.getString(R.string.title_settings_barcode_template_sn_date_mask)
                // This editor gets only the hint text and no serial or update callback, so it
                // cannot change the item. The value editor on the button below does that.
                val snDateMaskHintEditor: () -> Unit = openSnDateMaskEditor(
                    resourcesProvider = resourcesProvider,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    hint = snDateMaskHint
                )
                // SnDateMask group
                //      Text:
                HintTextWithHint(
                    modifier = Modifier.padding(top = 4.dp),
                    hintText = snDateMaskHint,
                    hintTextClick = snDateMaskHintEditor
                )
                //      Button:
                OutlinedEditValueButton(
                    modifier = Modifier.padding(top = 4.dp),
                    value = snItem.snDateMask ?: "",
                    size = ButtonSize.SMALL,
                    onClick = openSnDateMaskValueEditor(
                        bottomSheetState = bottomSheetState,
                        resourcesProvider = resourcesProvider,
                        coroutineScope = coroutineScope,
                        serial = snItem,
                        updateSnItem = updateSnItem
                    )
                )
            }
        }
    }
}
