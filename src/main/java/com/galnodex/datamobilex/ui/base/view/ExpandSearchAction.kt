/*
 * Returns a handler that marks the search as expanded when invoked.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState

internal fun ExpandSearchAction(isExpanded: MutableState<Boolean>): () -> Unit = {
    isExpanded.value = true
}
