/*
 * Opens the kit picker for a document, with the filter shown only when the document's task matches
 * the operation type.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

internal suspend fun SelectKitFromArts(nav: DocNavigator, docInfo: DocInfo, doc: Doc) {
    val docOutIdList = docInfo.getDocOutIdListIfParent(doc)
    // True for SELECT with hasTaskSelect or INSERT with hasTaskInsert; any other operation type
    // gives false.
    val taskIsApply = docInfo.operationType == OperationType.SELECT && doc.hasTaskSelect ||
        docInfo.operationType == OperationType.INSERT && doc.hasTaskInsert
    nav.navigateToChooseKitFromDb(
        docOutIdList = docOutIdList,
        operationType = docInfo.operationType,
        isNeedShowFilter = taskIsApply
    )
}
