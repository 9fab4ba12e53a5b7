/*
 * This sheet edits the four parts of an exchange endpoint, each held in ExchangeEndpointInputData.
 * Every keystroke is written straight into the matching state: scheme and host are trimmed, the
 * port is filtered and parsed, and the path is stored as typed. A LaunchedEffect keyed on the host
 * keeps the sheet's positive button in step with the host field, through dataState.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppTextField
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.presentation.settings.exchange.ExchangeEndpointInputData

/**
 * Editor of the parts of the exchange endpoint: scheme, host, port and path. The sheet can be
 * committed only while a host is given, since an empty host gives an empty address.
 */
@Composable
internal fun EndpointSheetContent(
    endpointInputData: ExchangeEndpointInputData,
    resourcesProvider: ResourcesProvider,
    dataState: MutableState<BottomSheetData>,
) {
    // The effect runs on first composition and again each time the host changes. This sets
    // isPositiveEnabled from the start, not only after the first edit.
    LaunchedEffect(endpointInputData.host.value) {
        // copy keeps every other field of BottomSheetData and swaps only isPositiveEnabled.
        // Assigning a fresh object would drop the title and actions.
        dataState.value = dataState.value.copy(isPositiveEnabled = endpointInputData.host.value.isNotBlank())
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        EndpointPartField(
            title = resourcesProvider.getString(R.string.title_settings_remote_online_certificate_protocol_scheme),
            value = endpointInputData.scheme.value,
            onValueChange = { endpointInputData.scheme.value = it.trim() },
        )
        // Because the host is trimmed on each change, a host made only of spaces becomes "". The
        // positive button then stays disabled.
        EndpointPartField(
            title = resourcesProvider.getString(R.string.title_settings_remote_online_endpoint_address),
            value = endpointInputData.host.value,
            onValueChange = { endpointInputData.host.value = it.trim() },
        )
        // A null port is shown as an empty field. Text the filter rejects leaves the state
        // unchanged, so the field keeps showing the previous value.
        EndpointPartField(
            title = resourcesProvider.getString(R.string.title_settings_exchange_bpo_port),
            value = endpointInputData.port.value?.toString().orEmpty(),
            keyboardType = KeyboardType.Number,
            // Only digits are taken; an empty field means no port.
            onValueChange = { text ->
                if (text.isEmpty()) {
                    // Clearing the field is the only way to set the port back to null.
                    endpointInputData.port.value = null
                } else {
                    // "8080" is stored. "70000" parses but exceeds 65535, so it is dropped. "-1"
                    // and "+5" parse, but not every character is a digit, so they are dropped.
                    // "99999999999" overflows Int, toIntOrNull gives null, and it is dropped. "0"
                    // is accepted.
                    text.toIntOrNull()?.takeIf { text.all(Char::isDigit) && it <= 65535 }?.let { endpointInputData.port.value = it }
                }
            },
        )
        // Unlike the other three parts, the path is not trimmed, so leading and trailing spaces
        // are kept.
        EndpointPartField(
            title = resourcesProvider.getString(R.string.title_settings_remote_online_publication),
            value = endpointInputData.path.value,
            onValueChange = { endpointInputData.path.value = it },
        )
    }
}

/**
 * KeyboardType only picks the on-screen keyboard, Uri by default. The port's digit check lives in
 * its own onValueChange.
 */
@Composable
private fun EndpointPartField(
    title: String,
    value: String,
    keyboardType: KeyboardType = KeyboardType.Uri,
    onValueChange: (String) -> Unit,
) {
    // Each part has a hint title, with the field 4.dp below it and 8.dp above the next title.
    HintText(modifier = Modifier.padding(top = 8.dp), text = title)
    AppTextField(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp),
        value = value,
        onValueChange = onValueChange,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = true,
    )
}
