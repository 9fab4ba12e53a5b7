/*
 * After details are collected for a scanned barcode, opens the screen for choosing an article from
 * the database, limited to the articles of those details. It checks whether the document has a
 * task for the current operation type to decide whether the filter is shown, then launches
 * navigation in the given scope without waiting for it.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun onDetailsCollected(
    docInfo: DocInfo,
    doc: Doc,
    coroutineScope: CoroutineScope,
    navigator: DocNavigator,
    args: BarcodeArgs?,
    info: ScanInfo,
    details: List<DocDetails>
) {
    // Details with a null art or art id are skipped, so the list may be empty.
    val detailsArtsId = details.mapNotNull { it.art?.id }
    // Because && binds tighter than ||, SELECT uses hasTaskSelect, INSERT uses hasTaskInsert, and
    // any other operation type gives false.
    val isDocHasTask = docInfo.operationType == OperationType.SELECT && doc.hasTaskSelect ||
        docInfo.operationType == OperationType.INSERT && doc.hasTaskInsert

    // Navigation happens only when both args and its barcode are non-null. Otherwise the call does
    // nothing.
    if (args != null) {
        args.barcode?.let {
            coroutineScope.launch {
                // quantity is left at its default
                navigator.navigateToChooseArtFromDbByArtsIds(
                    docOutIdList = docInfo.getDocOutIdListIfParent(doc),
                    operationType = docInfo.operationType,
                    isMarkingDoc = doc.template.markingSettings.isMarkingsDoc,
                    artsId = detailsArtsId,
                    barcode = it,
                    isNeedShowFilter = isDocHasTask,
                    barcodeArgs = args,
                    searchBarcodePriority = doc.template.searchBarcodePriority
                )
            }
        }
    }
}
