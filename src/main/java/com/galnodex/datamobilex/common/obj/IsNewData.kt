/*
 * Carries sync flags: which reference lists have new server data, which local lists must be
 * cleared, and what happened to documents. The isHasAnyData extension reads only some of the
 * hasNew flags and reports whether any of them is set.
 */
package com.galnodex.datamobilex.common.obj

/**
 * Returns true when at least one of the thirteen listed hasNew flags is true. hasNewDocs, every
 * needClear flag, needCheckFTP, the was flags and hasImportant are not consulted, so a change in
 * documents alone yields false.
 */
fun IsNewData.isHasAnyData(): Boolean {
    // With all flags false, as in a default instance, the result is false.
    return listOf(
        hasNewArts,
        hasNewCells,
        hasNewUsers,
        hasNewTemplates,
        hasNewClients,
        hasNewWarehouses,
        hasNewUnits,
        hasNewEgaisArts,
        hasNewEgaisMarks,
        hasNewDocForms,
        hasNewArtMarks,
        hasNewBarcodeTemplates,
        hasNewSNTypes
    ).any { true == it }
}

/**
 * Признаки наличия новых данных на сервере и необходимости очистки справочников,
 * а также результат загрузки документов.
 */
class IsNewData(
    var hasNewArts: Boolean = false,
    var hasNewCells: Boolean = false,
    var hasNewUsers: Boolean = false,
    var hasNewTemplates: Boolean = false,
    var hasNewClients: Boolean = false,
    var hasNewWarehouses: Boolean = false,
    var hasNewUnits: Boolean = false,
    var hasNewEgaisArts: Boolean = false,
    var hasNewEgaisMarks: Boolean = false,
    var hasNewDocForms: Boolean = false,
    var hasNewArtMarks: Boolean = false,
    var hasNewBarcodeTemplates: Boolean = false,
    var hasNewSNTypes: Boolean = false,
    var hasNewDocs: Boolean = false,
    var needClearArts: Boolean = false,
    var needClearArtMarks: Boolean = false,
    var needClearDocs: Boolean = false,
    var needClearUnits: Boolean = false,
    var needClearDocForms: Boolean = false,
    var needClearCells: Boolean = false,
    var needClearSNTypes: Boolean = false,
    var needClearClients: Boolean = false,
    var needClearUsers: Boolean = false,
    var needClearTemplates: Boolean = false,
    var needClearBarcodeTemplates: Boolean = false,
    var needClearWarehouses: Boolean = false,
    var needClearEgaisMarks: Boolean = false,
    var needClearEgaisArts: Boolean = false,
    var needCheckFTP: Boolean = false,
    var wasAddedDocs: Boolean = false,
    var wasUpdatedDocs: Boolean = false,
    var wasDeletedDocs: Boolean = false,
    var hasImportant: Boolean = false,
)
