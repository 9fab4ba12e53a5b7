/*
 * Creates the screen state once per composition through remember, starting in LOADING with no rows
 * and the optional card data. Later calls with different data keep the remembered instance.
 */
@file:JvmName("SelectRowsToCancelScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.doc.cancel_rows

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.cancel_rows.SelectRowsToCancelScreenState.ScreenState

@Composable
fun rememberSelectRowsToCancelScreenState(data: DocDetailCardViewData? = null): SelectRowsToCancelScreenState =
    remember { SelectRowsToCancelScreenStateImpl(data, ScreenState.LOADING, emptyList()) }
