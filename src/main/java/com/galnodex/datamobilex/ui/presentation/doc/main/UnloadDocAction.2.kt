package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc

/**
 * The Doc and flags are fixed at construction, and every invocation reuses them.
 */
internal class UnloadDocAction(
    val viewModel: DocViewModel,
    val doc: Doc,
    val isManual: Boolean,
    val isUnloadToFrontol: Boolean,
    val ignoreForms: Boolean,
    val ignorePack: Boolean,
    val ignoreIncorrect: Boolean,
    val ignoreTaskDifferences: Boolean,
) : () -> Unit {
    override fun invoke() {
        // The Booleans are passed by position; keep their order matching unloadDoc's parameters.
        viewModel.unloadDoc(
            doc,
            isManual,
            isUnloadToFrontol,
            ignoreForms,
            ignorePack,
            ignoreIncorrect,
            ignoreTaskDifferences
        )
    }
}
