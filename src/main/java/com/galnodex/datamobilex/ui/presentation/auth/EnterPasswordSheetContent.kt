/*
 * Composable content that renders Password with the stored password state, commit callback and
 * sheet data state, so it can be passed as a plain @Composable () -> Unit.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData

internal class EnterPasswordSheetContent(
    private val password: MutableState<String>,
    private val onCommit: (String) -> Unit,
    private val dataState: MutableState<BottomSheetData>
) :
    (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        Password(password, onCommit, dataState)
    }
}
