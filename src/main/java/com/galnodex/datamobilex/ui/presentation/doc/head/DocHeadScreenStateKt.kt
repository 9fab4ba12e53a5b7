/*
 * Provides a Compose helper that builds the document header state once per composition.
 */
@file:JvmName("DocHeadScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.doc.head

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.obj.Doc

@Composable
fun rememberDocHeadScreenState(
    doc: Doc,
    allowDeleteDocs: Boolean = false,
    allowPrint: Boolean = false,
): DocHeadScreenState {
    // No keys are passed, so after the first composition later doc or permission arguments are
    // ignored.
    return remember {
        DocHeadScreenStateImpl(
            initialDoc = doc,
            initialIsAllowDeleteDocs = allowDeleteDocs,
            initialIsAllowPrint = allowPrint
        )
    }
}
