/*
 * Gives the article name label for a document details row.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.common.obj.DocDetails

internal fun docArtName(index: Int, value: DocDetails): String {
    // A missing article yields an empty label instead of null.
    return value.art?.name ?: ""
}
