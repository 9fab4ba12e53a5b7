/*
 * remember without keys keeps the first handler, built from the arguments of the first
 * composition; later calls with other arguments return that same handler.
 */
@file:JvmName("DocHotkeyActionHandlerKt")

package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.enums.AccountingExchangeType

@Composable
fun rememberDocHotkeyActionHandler(
    docScreenState: DocScreenState,
    viewModel: DocViewModel,
    accountingExchangeType: AccountingExchangeType
): DocHotkeyActionHandler {
    return remember { DocHotkeyActionHandler(docScreenState, viewModel, accountingExchangeType) }
}
