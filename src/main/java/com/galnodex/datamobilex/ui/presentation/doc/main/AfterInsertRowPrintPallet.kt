package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.TypeOperationWithEgaisBox

/**
 * Запускает печать паллета ЕГАИС для переданной операции с коробкой.
 */
internal suspend fun DocViewModelImpl.printEgaisPalletAfterInsert(
    box: TypeOperationWithEgaisBox,
) {
    // Used as the pallet-printing callback passed to the after-insert use case.
    printEgaisPallet(box)
}
