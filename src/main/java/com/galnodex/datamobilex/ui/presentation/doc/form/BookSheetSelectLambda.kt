/*
 * Forwards a picked form entry to the select callback and drops the index.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.domain.entities.form.FormContentEntity

internal class BookSheetSelectLambda(
    private val onSelectForm: (FormContentEntity) -> Unit
) : (Int?, FormContentEntity?) -> Unit {

    override fun invoke(
        selectedIndex: Int?,
        selectedItem: FormContentEntity?
    ) {
        // Null items never reach the callback.
        if (selectedItem != null) {
            onSelectForm(selectedItem)
        }
    }
}
