package com.galnodex.datamobilex.ui.widgets.doc.new_

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.interactors.FailureResult

/**
 * Created once; later values of state, list or result are ignored because remember has no keys.
 */
@Composable
fun rememberNewDocsWidgetState(
    state: NewDocsWidgetState.ScreenState,
    list: List<Doc> = listOf(),
    result: FailureResult? = null,
): NewDocsWidgetState = remember { NewDocsWidgetStateImpl(state, list, result) }
