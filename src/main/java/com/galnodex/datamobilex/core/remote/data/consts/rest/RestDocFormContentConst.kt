/*
 * Holds the field names of document form content records.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestDocFormContentConst {
    val ID = "id"
    val FORM_ID = "form_id"
    val DOC_ID = "doc_id"
    val ROW_ID = "row_id"
    val ART_ID = "art_id"
    val VALUE = "value"
}
