/*
 * Reacts to each emitted document step in a fixed order. It first applies the item's next step to
 * the screen's document info. It then freezes the scan manager's queue and finally navigates to
 * the step item.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.document.DocStepManager
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

import kotlinx.coroutines.flow.FlowCollector

internal class DocStepCollector(
    private val docScreenState: DocScreenState,
    private val scanManager: ScanManager,
    private val docNavigator: DocNavigator,
) : FlowCollector<DocStepManager.DocStepItem> {

    override suspend fun emit(value: DocStepManager.DocStepItem) {
        docScreenState.docInfo.apply {
            applyStep(value.nextStep)
        }
        scanManager.freezeQueue()
        docNavigator.navigate(value)
    }
}
