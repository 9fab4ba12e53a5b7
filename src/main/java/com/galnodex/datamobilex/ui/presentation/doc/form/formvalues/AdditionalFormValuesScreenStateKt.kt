/*
 * Keeps one AdditionalFormValuesScreenStateImpl per call site, so it survives recomposition.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form.formvalues

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberAdditionalFormValuesScreenState(): AdditionalFormValuesScreenState {
    return remember {
        AdditionalFormValuesScreenStateImpl()
    }
}
