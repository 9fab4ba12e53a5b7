/*
 * Gives composables a DocumentsFilterScreenState that survives recomposition.
 */
@file:JvmName("DocumentsFilterScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.obj.TemplateFilterItem

@Composable
fun rememberDocumentsFilterScreenState(initialFilter: TemplateFilterItem): DocumentsFilterScreenState {
    // Without keys, later initialFilter arguments are ignored.
    return remember {
        DocumentsFilterScreenStateImpl(initialFilter)
    }
}
