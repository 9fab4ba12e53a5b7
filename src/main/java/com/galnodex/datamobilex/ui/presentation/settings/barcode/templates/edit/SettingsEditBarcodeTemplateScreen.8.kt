package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DismissDirection
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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

/**
 * Serial-number card: segment fields, AI code, type and date mask controls,
 * and swipe-to-delete.
 */
@Composable
private fun ArtBarcodeTemplateSnCard(
    modifier: Modifier,
    state: SettingsEditBarcodeTemplateScreenState,
    scope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    index: Int,
    sn: BarcodeTemplate.Serial,
) {

    // Keyed on state and index, so the callback is rebuilt when this card moves to another
    // position and updates the right serial.
    val updateSnItem = remember(state, index) {
        { serial: BarcodeTemplate.Serial ->
            state.updateSn(index, serial)
        }
    }.rememberInvoke()

    // Only an end-to-start swipe opens the delete action; hiddenContentStart stays empty.
    val swipeState = rememberRevealSwipeState(setOf(DismissDirection.EndToStart))

    // Built on every composition from the current serial, with a missing segment read as 0..0. The
    // edit callbacks below change its fields directly.
    val segment = BarcodeSegment(sn.snSegment?.start ?: 0, sn.snSegment?.end ?: 0)

    RevealSwipe(
        state = swipeState,
        modifier = modifier,
        hiddenContentStart = emptyList(),
        hiddenContentEnd = listOf(
            RevealSwipeItem(
                R.drawable.icon_delete,
                MaterialTheme.colors.swipeCardItemDeleteBackground,
                MaterialTheme.colors.error,
                onClick = {
                    scope.launch {
                        // The swipe reset runs in a coroutine, and the block is removed straight
                        // away without waiting for the reset to finish.
                        swipeState.reset()
                    }
                    state.removeSnBlock(index)
                },
            )
        ),
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.card)
                .padding(AppPadding.cardContent),
        ) {

            // Each edit keeps the segment non-empty with end above start. Start 7 against end 5
            // moves end to 8; end 2 against start 3 moves start to 1. The result is written back
            // into segment, so a second edit before recomposition compares against the new bounds.
            SegmentItemContent(
                type = GroupType.SN,
                start = sn.snSegment?.start,
                end = sn.snSegment?.end,
                onStartChanged = { start ->
                    val end = segment.end.takeIf { it > start } ?: (start + 1)
                    val snSegment = segment.copy(start = start, end = end)
                    segment.start = snSegment.start
                    segment.end = snSegment.end
                    updateSnItem(sn.copy(snSegment = snSegment))
                },
                onEndChanged = { end ->
                    val start = segment.start.takeIf { it < end } ?: (end - 1)
                    val tplSegment = segment.copy(start = start, end = end)
                    segment.start = tplSegment.start
                    segment.end = tplSegment.end
                    updateSnItem(sn.copy(snSegment = tplSegment))
                },
                totalLength = state.inputData?.totalLength?.value,
            )

            HintText(
                text = resourcesProvider.getString(R.string.title_settings_barcode_template_ai_code),
                modifier = Modifier.padding(top = 4.dp),
            )

            // A null AI code is shown as an empty value.
            OutlinedEditListButton(
                modifier = Modifier.padding(top = 4.dp),
                value = sn.aiCode ?: "",
                size = ButtonSize.SMALL,
                onClick = {
                    scope.launch {
                        // The selection result is copied onto the sn captured in this composition,
                        // which leaves the other serial fields unchanged.
                        bottomSheetState.showAiCodeSelect(resourcesProvider, sn.aiCode) { aiCode ->
                            updateSnItem(sn.copy(aiCode = aiCode))
                        }
                    }
                }
            )

            HintText(
                text = resourcesProvider.getString(R.string.title_settings_barcode_template_type_sn),
                modifier = Modifier.padding(top = 4.dp),
            )

            OutlinedEditListButton(
                modifier = Modifier.padding(top = 4.dp),
                value = sn.snType.stringValue(resourcesProvider),
                size = ButtonSize.SMALL,
                onClick = {
                    scope.launch {
                        bottomSheetState.showSnTypeSelect(resourcesProvider, sn.snType) { snType ->
                            updateSnItem(sn.copy(snType = snType))
                        }
                    }
                }
            )

            // Дата
            if (sn.snType == BarcodeTemplateSnType.DATE) {
                Spacer(modifier = Modifier)
                val title = resourcesProvider.getString(R.string.title_settings_barcode_template_sn_date_mask)

                HintTextWithHint(
                    title = title,
                    modifier = Modifier.padding(top = 4.dp),
                    onHintClick = {
                        scope.launch {
                            bottomSheetState.showHint(title, resourcesProvider)
                        }
                    },
                )

                OutlinedEditValueButton(
                    modifier = Modifier.padding(top = 4.dp),
                    value = sn.snDateMask ?: "",
                    size = ButtonSize.SMALL,
                    onClick = {
                        scope.launch {
                            bottomSheetState.showSnDateMaskEdit(resourcesProvider, sn.snDateMask) { mask ->
                                updateSnItem(sn.copy(snDateMask = mask))
                            }
                        }
                    }
                )
            }
        }
    }
}
