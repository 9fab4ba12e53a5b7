/*
 * Lays out the document action buttons in a column: print, field settings, clear and delete. Print
 * appears only when isAllowPrint is true and delete only when isAllowDeleteDocs is true, while
 * field settings and clear are always shown. Printing sends PrintDoc on the document event bus,
 * field settings navigates through the document navigator inside a coroutine, and clear and delete
 * run the callbacks the caller passes in.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.navigation.destinations.settings.SettingsDestinations
import com.galnodex.datamobilex.theme.negativeChipBackground
import com.galnodex.datamobilex.theme.outlinedNegativeButtonContent
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedButtonStyle
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * As a ColumnScope extension it must be called inside a Column, and each button fills that
 * column's width.
 */
@Composable
fun ColumnScope.DocActionsContent(
    isAllowPrint: Boolean,
    resourcesProvider: ResourcesProvider,
    clearDoc: () -> Unit,
    isAllowDeleteDocs: Boolean,
    deleteDoc: () -> Unit,
    docEventBus: DocEventBus,
    coroutineScope: CoroutineScope,
    docNavigator: DocNavigator,
) {
    if (isAllowPrint) {
        // Button print doc
        AppButton(
            modifier = Modifier.fillMaxWidth(),
            text = resourcesProvider.getString(R.string.action_doc_head_print_doc),
            leadingIconId = R.drawable.icon_doc_head_print,
            onClick = { docEventBus.sendEvent(DocEvent.PrintDoc) }
        )
    }

    // Fields settings button
    AppButton(
        modifier = Modifier.fillMaxWidth(),
        text = resourcesProvider.getString(R.string.action_doc_head_settings_fields),
        leadingIconId = R.drawable.icon_doc_head_settings_fields,
        onClick = {
            coroutineScope.launch {
                // This navigation runs in a coroutine launched on the supplied scope, so the click
                // handler returns at once instead of waiting for it.
                docNavigator.navigate(
                    SettingsDestinations.Settings.DocFields.data(true),
                )
            }
        }
    )

    // Clear doc button
    AppButton(
        modifier = Modifier.fillMaxWidth(),
        text = resourcesProvider.getString(R.string.action_doc_head_clear_data),
        leadingIconId = R.drawable.icon_doc_head_clear_data,
        style = negativeOutlinedButtonStyle().copy(
            background = MaterialTheme.colors.negativeChipBackground,
            content = MaterialTheme.colors.outlinedNegativeButtonContent,
        ),
        onClick = clearDoc
    )

    // Delete doc button
    if (isAllowDeleteDocs) {
        // Unlike the clear button, this one keeps the default negative outlined style and has no
        // leading icon.
        AppButton(
            modifier = Modifier.fillMaxWidth(),
            text = resourcesProvider.getString(R.string.action_doc_head_delete),
            style = negativeOutlinedButtonStyle(),
            onClick = deleteDoc
        )
    }
}
