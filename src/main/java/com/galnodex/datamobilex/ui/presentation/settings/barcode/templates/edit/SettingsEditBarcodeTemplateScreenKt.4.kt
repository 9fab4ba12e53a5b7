package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.cardContentEnd
import com.galnodex.datamobilex.theme.cardContentStart
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.TitleTextWithHint
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import kotlinx.coroutines.CoroutineScope

/**
 * Card listing the serial-number entries of the edited template, one card per element of
 * inputData.snList, each passed its index.
 */
@Composable
private fun CustomBarcodeTemplateSnContent(
    modifier: Modifier,
    scope: CoroutineScope,
    state: SettingsEditBarcodeTemplateScreenState,
    provider: ResourcesProvider
) {
    // Текущее состояние bottom sheet.
    val bottomSheetState = LocalBottomSheetState.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppCard(modifier = Modifier.fillMaxWidth()) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Название список.
                Row(
                    modifier = Modifier.padding(
                        start = AppPadding.cardContentStart,
                        end = AppPadding.cardContentEnd
                    ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weight 1f gives the title the remaining width, leaving the button at its own
                    // size at the end of the row.
                    TitleTextWithHint(
                        modifier = Modifier.weight(1f),
                        title = provider.getString(R.string.title_settings_barcode_template_sn)
                    )
                    AppButton(
                        title = provider.getString(R.string.action_add),
                        iconRes = R.drawable.icon_add,
                        buttonStyle = outlinedButtonStyle(buttonSize = ButtonSize.SMALL),
                        onClick = {
                            state.inputData?.run {
                                // The add button does nothing while inputData is null. Otherwise
                                // it appends a default Serial to the end of snList, so the new
                                // card takes the last index.
                                val serial = BarcodeTemplate.Serial()
                                snList.add(serial)
                            }
                        }
                    )
                }
                // When inputData or its snList is null, no cards are drawn and only the title row
                // with the add button appears.
                state.inputData?.snList?.forEachIndexed { index, serial ->
                    // Разделитель.
                    Spacer(modifier = Modifier.height(4.dp))
                    // Сам список.
                    CustomBarcodeTemplateSnCard(
                        modifier = modifier.fillMaxWidth(),
                        state = state,
                        scope = scope,
                        bottomSheetState = bottomSheetState,
                        provider = provider,
                        index = index,
                        serial = serial
                    )
                    // Divider видно только если не последний элемент списка.
                    val isLast = index == state.inputData?.snList?.lastIndex
                    // With three serials, indices 0 and 1 get a divider and index 2 does not. A
                    // single serial gets none, so dividers only ever sit between cards.
                    if (!isLast) {
                        Divider()
                    }
                }
            }
        }
    }
}
