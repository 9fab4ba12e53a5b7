package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.enums.FinishedMenuItem

/**
 * Список пунктов меню для завершённых документов
 */
internal fun DocumentsViewModelImpl.finishedItems1(): List<FinishedMenuItem> {
    // Returns finishedMenuItems as is; no filtering or ordering is done here.
    return getFinishedMenuItems()
}
