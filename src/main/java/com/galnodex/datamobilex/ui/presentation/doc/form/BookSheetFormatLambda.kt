/*
 * Formats a form entry as its own value, falling back to empty text when that value is null.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.domain.entities.form.FormContentEntity

internal object BookSheetFormatLambda : (Int, FormContentEntity) -> String {

    override fun invoke(index: Int, form: FormContentEntity): String {
        return form.value ?: ""
    }
}
