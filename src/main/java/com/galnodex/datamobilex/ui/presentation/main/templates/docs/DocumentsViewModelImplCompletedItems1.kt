package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.enums.CompletedMenuItem

/**
 * Список пунктов меню для выполненных документов
 */
internal fun DocumentsViewModelImpl.completedItems1(): List<CompletedMenuItem> {
    // Returns completedMenuItems as is; no filtering or ordering is done here.
    return getCompletedMenuItems()
}
