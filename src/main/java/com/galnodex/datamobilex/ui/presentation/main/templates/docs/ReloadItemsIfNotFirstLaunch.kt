/*
 * Item reloading here consists solely of calling reloadTotalCount.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

suspend fun DocumentsViewModelImpl.reloadItemsWork() {
    reloadTotalCount()
}
