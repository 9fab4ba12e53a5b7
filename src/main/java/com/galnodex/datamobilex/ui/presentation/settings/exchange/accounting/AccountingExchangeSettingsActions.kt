/*
 * Handlers and sheet helpers for the accounting exchange settings form. Each handler class holds
 * the form's MutableState fields and writes the user's input or choice straight into them. Each
 * pick helper builds the full enum value list and preselects the current value by its index. It
 * then passes a label function and a commit handler to showSelectSheet, or to an inline sheet in
 * the encoding case. Every sheet is shown from a coroutine on the given scope, because show
 * suspends.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.showInputIntValueSheet
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.showInputStringValueSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Opens the FTP endpoint input; the entered text becomes the FTP path. */
internal class EditFtpPathAction(
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataFtp: AccountingExchangeSettingsData.InputDataFtpSettings,
) : () -> Unit {
    /**
     * The input is preset with the current path value. The trailing lambda overwrites path.value
     * with whatever text is entered.
     */
    override fun invoke() = showInputStringValueSheet(
        bottomSheetState, coroutineScope, resourcesProvider,
        resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_endpoint),
        inputDataFtp.path.value,
    ) { inputDataFtp.path.value = it }
}

/** Opens the FTP port input; an empty result keeps the current port. */
internal class EditFtpPortAction(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataFtp: AccountingExchangeSettingsData.InputDataFtpSettings,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {
    /**
     * The input is preset with the current port. Because of the let, only a non-null result from
     * the sheet is ever written to port.value, e.g. a current 21 stays 21 when nothing comes back.
     */
    override fun invoke() = showInputIntValueSheet(
        bottomSheetState, coroutineScope, resourcesProvider,
        resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_port),
        inputDataFtp.port.value,
    ) { port -> port?.let { inputDataFtp.port.value = it } }
}

/** Writes the FTPS switch into the form. */
internal class UseFtpsChange(
    private val inputDataFtp: AccountingExchangeSettingsData.InputDataFtpSettings,
) : (Boolean) -> Unit {
    /**
     * Only isUseFtps changes; the other FTP fields are left as they are.
     */
    override fun invoke(value: Boolean) {
        inputDataFtp.isUseFtps.value = value
    }
}

/** Writes the implicit FTPS switch into the form. */
internal class UseImplicitFtpsChange(
    private val inputDataFtp: AccountingExchangeSettingsData.InputDataFtpSettings,
) : (Boolean) -> Unit {
    /**
     * Only useImplicitFtps changes; isUseFtps is not touched here.
     */
    override fun invoke(value: Boolean) {
        inputDataFtp.useImplicitFtps.value = value
    }
}

/** Writes the "encoding with BOM" switch into the form. */
internal class UseEncodingBomChange(
    private val inputDataGeneral: AccountingExchangeSettingsData.InputData,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        inputDataGeneral.isUseEncodingBom.value = value
    }
}

/** Picks the encoding of loaded files. */
internal class EncodingLoadClick(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataGeneral: AccountingExchangeSettingsData.InputData,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {
    /**
     * The load and unload handlers differ only in their title and in the field they write. Both
     * use the same Select action text.
     */
    override fun invoke() = showSelectEncodingSheet(
        bottomSheetState, coroutineScope,
        resourcesProvider.getString(R.string.title_settings_encoding_load),
        inputDataGeneral.encodingLoad.value,
        resourcesProvider.getString(R.string.action_select),
    ) { inputDataGeneral.encodingLoad.value = it }
}

/** Picks the encoding of unloaded files. */
internal class EncodingUnloadClick(
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataGeneral: AccountingExchangeSettingsData.InputData,
) : () -> Unit {
    override fun invoke() = showSelectEncodingSheet(
        bottomSheetState, coroutineScope,
        resourcesProvider.getString(R.string.title_settings_encoding_unload),
        inputDataGeneral.encodingUnload.value,
        resourcesProvider.getString(R.string.action_select),
    ) { inputDataGeneral.encodingUnload.value = it }
}

/**
 * Shows every Encoding value in declaration order as one selectable list. Unlike showSelectSheet,
 * this sheet commits through a positive button rather than through a row tap.
 */
internal fun showSelectEncodingSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    title: String,
    current: Encoding,
    actionText: String,
    onCommit: (Encoding) -> Unit,
) {
    // allItems holds every Encoding value, so indexOf(current) always finds the current encoding.
    val allItems = Encoding.values().toList()
    // The commit wrapper is built once, outside the coroutine. The positive button's lambda
    // forwards the index and value to it.
    val commit = EncodingCommitAction(coroutineScope, onCommit, bottomSheetState)
    // show suspends, so the sheet is opened in a coroutine and the caller returns at once.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedValueState = mutableStateOf(allItems.indexOf(current)),
                title = title,
                values = allItems,
                textItem = EncodingItemLabel,
                positive = actionText to { index: Int, value: Encoding -> commit(index, value) },
            )
        )
    }
}

/** Opens the online authentication type picker; the choice is written into the form. */
internal class OpenAuthenticationTypeSheet(
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val authenticationType: com.galnodex.datamobilex.common.enums.AuthenticationType,
    private val inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings,
) : () -> Unit {
    /**
     * Preselection uses the authenticationType passed in when this handler was built.
     */
    override fun invoke() {
        val allItems = com.galnodex.datamobilex.common.enums.AuthenticationType.values().toList()
        // The chosen type is written to inputDataOnline.authenticationType through the lambda.
        // SelectOnlineAuthItemClick also gets the scope and the sheet state.
        showSelectSheet(
            bottomSheetState, coroutineScope,
            resourcesProvider.getString(R.string.title_settings_remote_online_auth_type),
            allItems, allItems.indexOf(authenticationType),
            SelectOnlineAuthLabel(resourcesProvider),
            SelectOnlineAuthItemClick(coroutineScope, { inputDataOnline.authenticationType.value = it }, bottomSheetState),
        )
    }
}

/**
 * Lists every OfflineModeActivationType value with the given one preselected. The choice goes to
 * onSelect through SelectOfflineActivationItemClick.
 */
internal fun showSelectOfflineActivationTypeSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    selectedActivationType: com.galnodex.datamobilex.common.enums.OfflineModeActivationType,
    onSelect: (com.galnodex.datamobilex.common.enums.OfflineModeActivationType) -> Unit,
) {
    val allItems = com.galnodex.datamobilex.common.enums.OfflineModeActivationType.values().toList()
    showSelectSheet(
        bottomSheetState, coroutineScope,
        resourcesProvider.getString(R.string.dialog_question_app_offline_mode),
        allItems, allItems.indexOf(selectedActivationType),
        SelectOfflineActivationLabel(resourcesProvider),
        SelectOfflineActivationItemClick(coroutineScope, onSelect, bottomSheetState),
    )
}

/**
 * Lists every WebProtocol value with current preselected. WebCertificateProtocolLabel is passed as
 * an object and needs no resources.
 */
internal fun showSelectWebCertificateProtocolSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    current: com.galnodex.datamobilex.common.enums.WebProtocol,
    onCommit: (com.galnodex.datamobilex.common.enums.WebProtocol) -> Unit,
) {
    val allItems = com.galnodex.datamobilex.common.enums.WebProtocol.values().toList()
    showSelectSheet(
        bottomSheetState, coroutineScope,
        resourcesProvider.getString(R.string.title_settings_remote_online_certificate_protocol),
        allItems, allItems.indexOf(current),
        WebCertificateProtocolLabel,
        SelectWebProtocolItemClick(coroutineScope, onCommit, bottomSheetState),
    )
}

/**
 * Lists every WebProtocolScheme value with current preselected. Note that WebProtocolSchemeCommit
 * takes the sheet state before onCommit.
 */
internal fun showSelectWebProtocolSchemeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    current: com.galnodex.datamobilex.common.enums.WebProtocolScheme,
    onCommit: (com.galnodex.datamobilex.common.enums.WebProtocolScheme) -> Unit,
) {
    val allItems = com.galnodex.datamobilex.common.enums.WebProtocolScheme.values().toList()
    showSelectSheet(
        bottomSheetState, coroutineScope,
        resourcesProvider.getString(R.string.title_settings_remote_online_certificate_protocol_scheme),
        allItems, allItems.indexOf(current),
        WebProtocolSchemeLabel(resourcesProvider),
        WebProtocolSchemeCommit(coroutineScope, bottomSheetState, onCommit),
    )
}

/** One-choice list; picking a row hands it to onSelect, which saves it and closes the sheet. */
private fun <T> showSelectSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    title: String,
    values: List<T>,
    selectedIndex: Int,
    textItem: (Int, T) -> String,
    onSelect: (Int, T) -> Unit,
) {
    // No positive button is passed here, so the sheet reports a choice only through onSelect.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedValueState = mutableStateOf(selectedIndex),
                title = title,
                values = values,
                textItem = textItem,
                onSelect = onSelect,
            )
        )
    }
}

/**
 * Publication (endpoint) address of the accounting REST service; tapping opens a text input.
 */
@androidx.compose.runtime.Composable
internal fun EndpointButton(
    inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings,
    screenState: AccountingExchangeSettingsScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
) {
    // The sheet state is read from the composition local each time this composes.
    val bottomSheetState = com.galnodex.datamobilex.theme.LocalBottomSheetState.current
    // Each tap presets the input with the current endpoint and opens it with a URI keyboard. The
    // entered text replaces endpoint.value, and the button shows that value directly.
    com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton(
        modifier = androidx.compose.ui.Modifier.padding(top = 4.dp),
        text = inputDataOnline.endpoint.value,
        size = com.galnodex.datamobilex.ui.base.view.ButtonSize.SMALL,
        onClick = {
            showInputStringValueSheet(
                bottomSheetState, coroutineScope, resourcesProvider,
                resourcesProvider.getString(R.string.title_settings_remote_online_publication),
                inputDataOnline.endpoint.value,
                androidx.compose.ui.text.input.KeyboardType.Uri,
                true,
            ) { inputDataOnline.endpoint.value = it }
        },
    )
}
