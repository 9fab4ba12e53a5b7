package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Функция для скрытия BottomSheet и подтверждения ввода штрихкода/кода артикула.
 *
 * @param bottomSheetState Состояние BottomSheet.
 * @param barcode Полученный штрихкод/код артикула.
 * @param onCommit Действие, выполняемое при подтверждении штрихкода/кода артикула.
 */
internal suspend fun hideBottomSheetAndCommit(
    bottomSheetState: AppBottomSheetState,
    barcode: String?,
    onCommit: (String) -> Unit,
) {
    // The sheet is hidden before onCommit runs, so any UI that onCommit opens does not compete
    // with this sheet.
    bottomSheetState.hide()
    // A null barcode only closes the sheet and never calls onCommit.
    barcode?.let { onCommit(it) }
}
