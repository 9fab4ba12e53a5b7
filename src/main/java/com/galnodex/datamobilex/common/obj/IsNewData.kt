package com.galnodex.datamobilex.common.obj

/**
 * Only an explicit true counts; a false or null flag never makes this true.
 */
fun IsNewData.isHasAnyData(): Boolean {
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
