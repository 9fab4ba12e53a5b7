package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import kotlinx.coroutines.CoroutineScope

// The save button is shown only once a template type other than NONE is selected.
@Composable
private fun FooterContent(
    state: SettingsEditBarcodeTemplateScreenState,
    provider: ResourcesProvider,
    onSaveBarcodeTemplateClicked: () -> Unit
) {
    // A null inputData or null templateType also differs from NONE, so the save button is shown in
    // those cases as well.
    val templateType = state.inputData?.templateType?.value
    if (templateType != BarcodeTemplateType.NONE) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(AppPadding.content),
            contentAlignment = Alignment.CenterEnd
        ) {
            AppButton(
                text = provider.getString(R.string.action_save),
                onClick = onSaveBarcodeTemplateClicked,
                style = positiveFilledButtonStyle()
            )
        }
    }
}

/**
 * Lays out the common settings card, then the section for the chosen template type, then a remove
 * button when editing an existing template.
 */
@Composable
private fun EditBarcodeTemplateContent(
    state: SettingsEditBarcodeTemplateScreenState,
    scope: CoroutineScope,
    onDeleteBarcodeTemplateClicked: () -> Unit
) {
    val provider = LocalResources.current
    val sheetState = LocalBottomSheetState.current
    // Nothing is drawn until inputData is present; the whole form reads from it.
    state.inputData?.let { inputData ->
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            EditBarcodeTemplateCard(
                modifier = Modifier.fillMaxWidth(),
                provider = provider,
                scope = scope,
                groupType = GroupType.COMMON,
            ) {
                CommonTypeContent(state, inputData, scope, provider)
            }

            val templateType = state.inputData?.templateType?.value
            Spacer(modifier = Modifier.height(AppSize.listSpacer))
            // USER and ART have their own sections; every other value, including NONE and null,
            // falls through to the basic section.
            when (templateType) {
                BarcodeTemplateType.USER -> UserBarcodeTemplateContent(
                    Modifier.fillMaxWidth(),
                    provider,
                    scope,
                    sheetState,
                    inputData,
                    state
                )

                BarcodeTemplateType.ART -> ArtBarcodeTemplateContent(
                    Modifier.fillMaxWidth(),
                    provider,
                    scope,
                    sheetState,
                    inputData,
                    state
                )

                else -> BasicBarcodeTemplateContent(
                    Modifier.fillMaxWidth(),
                    provider,
                    sheetState,
                    scope,
                    inputData
                )
            }

            // Removing applies only to a template that already exists, so the button appears only
            // in EDIT mode.
            if (state.screenMode == SettingsEditBarcodeTemplateScreenState.ScreenMode.EDIT) {
                Spacer(modifier = Modifier.height(AppSize.listSpacer))
                AppButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = provider.getString(R.string.action_remove),
                    style = negativeOutlinedButtonStyle(),
                    onClick = onDeleteBarcodeTemplateClicked
                )
                // Keeps the same gap below the remove button as above it, so the button does not
                // touch the end of the column.
                Spacer(modifier = Modifier.height(AppSize.listSpacer))
            }
        }
    }
}
