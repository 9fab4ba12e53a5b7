package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import kotlinx.coroutines.CoroutineScope

/**
 * Shows the name, template type and expected barcode types, then one of two forms chosen by the
 * current template type. Each edit opens a bottom sheet and passes its result to a handler taken
 * from state.
 */
@Composable
private fun CommonTypeContent(
    state: SettingsEditBarcodeTemplateScreenState,
    data: SettingsEditBarcodeTemplateScreenState.InputData,
    scope: CoroutineScope,
    provider: ResourcesProvider
) {
    // Read here because CompositionLocal values can only be read during composition. The onClick
    // lambdas below are not composable, so they use this captured value.
    val bottomSheetState = LocalBottomSheetState.current

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Template name
        HintText(
            text = provider.getString(R.string.title_settings_barcode_template_name),
            modifier = Modifier.padding(top = 4.dp)
        )
        // A null name shows as an empty button, but the sheet receives the raw value, which may be
        // null.
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            value = data.name.value ?: "",
            size = ButtonSize.SMALL,
            onClick = {
                showInputNameValueSheet(
                    bottomSheetState = bottomSheetState,
                    coroutineScope = scope,
                    resourcesProvider = provider,
                    title = provider.getString(R.string.title_settings_barcode_template_name),
                    value = data.name.value,
                    onCommit = state.nameCommitHandler()
                )
            }
        )

        // Template type
        HintText(
            text = provider.getString(R.string.title_settings_barcode_template_type),
            modifier = Modifier.padding(top = 4.dp)
        )
        OutlinedEditListButton(
            modifier = Modifier.padding(top = 4.dp),
            value = BarcodeTemplateType.stringValue(data.templateType.value, provider),
            size = ButtonSize.SMALL,
            onClick = {
                showSelectTypeBottomSheet(
                    bottomSheetState = bottomSheetState,
                    provider = provider,
                    scope = scope,
                    currentType = data.templateType.value,
                    onCommit = state.templateTypeHandler()
                )
            }
        )

        // Expected barcode types
        HintText(text = provider.getString(R.string.title_settings_barcode_template_type_bc))
        OutlinedEditListButton(
            modifier = Modifier.padding(top = 4.dp),
            value = data.allowedBarcodeTypes.value.stringValue(provider),
            size = ButtonSize.SMALL,
            onClick = {
                showBarcodeTypeBottomSheet(
                    bottomSheetState = bottomSheetState,
                    provider = provider,
                    scope = scope,
                    allowedBarcodeTypes = data.allowedBarcodeTypes.value,
                    onCommit = state.allowedTypesHandler()
                )
            }
        )

        // Split on 2 type of forms for Application templates and for user templates
        // Application templates form
        if (data.templateType.value != BarcodeTemplateType.USER_TEMPLATE) {
            // Every type except USER_TEMPLATE gets the prefix and length form. Because
            // templateType.value is read during composition, choosing another type swaps the form.
            BasicCommonTypeContent(
                state = state,
                scope = scope,
                bottomSheetState = bottomSheetState,
                provider = provider,
                data = data
            )
        }
        // User templates form
        else {
            // The parameters are positional here, so their order must match the
            // CustomCommonTypeContent signature.
            CustomCommonTypeContent(state, data, scope, bottomSheetState, provider)
        }
    }
}

/**
 * Emits its rows straight into the caller's Column with no layout of its own, so it must be called
 * from inside one.
 */
@Composable
private fun BasicCommonTypeContent(
    state: SettingsEditBarcodeTemplateScreenState,
    scope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    provider: ResourcesProvider,
    data: SettingsEditBarcodeTemplateScreenState.InputData
) {
    //Template prefix
    HintText(
        text = provider.getString(R.string.title_settings_barcode_template_prefix),
        modifier = Modifier.padding(top = 4.dp)
    )
    // The prefix sheet gets the current total length along with the prefix.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 4.dp),
        value = data.prefix.value,
        size = ButtonSize.SMALL,
        onClick = {
            showInputPrefixValueSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = scope,
                resourcesProvider = provider,
                title = provider.getString(R.string.title_settings_barcode_template_prefix),
                value = data.prefix.value,
                totalLength = data.totalLength.value,
                onCommit = state.prefixHandler()
            )
        }
    )

    // Template total length
    HintText(
        text = provider.getString(R.string.title_settings_barcode_template_length),
        modifier = Modifier.padding(top = 4.dp)
    )
    // A null total length shows as empty text. The sheet receives the whole input data, not just
    // this value.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 4.dp),
        value = data.totalLength.value?.toString() ?: "",
        size = ButtonSize.SMALL,
        onClick = {
            showInputTotalLengthValueSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = scope,
                resourcesProvider = provider,
                title = provider.getString(R.string.title_settings_barcode_template_length),
                value = data.totalLength.value,
                data = data,
                onCommit = state.totalLengthHandler()
            )
        }
    )
}
