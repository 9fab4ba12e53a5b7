package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.R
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

// Serial-number section of the barcode template editor: a title row with an add button,
// followed by one card per serial number with dividers between them.
@Composable
private fun ArtBarcodeTemplateSnContent(
    modifier: Modifier,
    scope: CoroutineScope,
    screenState: SettingsEditBarcodeTemplateScreenState,
    provider: ResourcesProvider,
) {
    // Read once here and handed to every serial-number card, so all cards share the same bottom
    // sheet state.
    val bottomSheetState = LocalBottomSheetState.current

    Column(modifier = modifier) {
        AppCard(modifier = Modifier.fillMaxWidth()) {
            Column {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.padding(
                        start = AppPadding.cardContentStart,
                        end = AppPadding.cardContentEnd,
                    ),
                ) {
                    TitleTextWithHint(
                        text = provider.getString(R.string.title_settings_barcode_template_sn),
                        modifier = Modifier.weight(1f)
                    )

                    AppButton(
                        text = provider.getString(R.string.action_add),
                        onClick = remember(screenState) { { screenState.onAddSnClick() } },
                        style = outlinedButtonStyle(size = ButtonSize.SMALL),
                        iconId = R.drawable.icon_add,
                    )
                }

                // When inputData or snList is null, or the list is empty, only the title row is
                // shown. Each card gets a 4dp spacer above it, including the first one below the
                // title row.
                screenState.inputData?.snList?.forEachIndexed { index, item ->
                    Spacer(modifier = Modifier.height(4.dp))
                    ArtBarcodeTemplateSnCard(
                        modifier.fillMaxWidth(),
                        screenState,
                        scope,
                        bottomSheetState,
                        provider,
                        index,
                        item,
                    )
                    // No divider after the last serial number
                    if (index != screenState.inputData?.snList?.lastIndex) {
                        Divider()
                    }
                }
            }
        }
    }
}
