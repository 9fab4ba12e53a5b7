/*
 * Bundles a barcode string with a Doc as input for one check.
 */
package com.galnodex.datamobilex.domain.interactors.crpt

import com.galnodex.datamobilex.common.obj.Doc

data class CheckKMInDocumentByCrptParams(
    val barcode: String,
    val document: Doc
)
