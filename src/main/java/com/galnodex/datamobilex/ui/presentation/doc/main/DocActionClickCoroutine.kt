/*
 * Wraps a click on a document action as a suspending call object. Each invoke reads the current
 * document and its info from the screen state. It then passes them, with the stored action,
 * navigator, bottom sheet, resources, scope and event bus, to onDocActionClicked.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.regulator.DocAction
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

import kotlinx.coroutines.CoroutineScope

internal class DocActionClickCoroutine(
    private val docScreenState: DocScreenState,
    private val docAction: DocAction,
    private val viewModel: DocViewModel,
    private val docNavigator: DocNavigator,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val docEventBus: DocEventBus,
) {

    suspend operator fun invoke() {
        // These are read on every invoke rather than at construction, so one instance always works
        // on the state present at click time.
        val doc: Doc = docScreenState.doc
        val docInfo: DocInfo = docScreenState.docInfo
        onDocActionClicked(
            doc = doc,
            docInfo = docInfo,
            action = docAction,
            viewModel = viewModel,
            navigator = docNavigator,
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            docEventBus = docEventBus
        )
    }
}
