/*
 * Keys of a form content entry: id, form_id, name and barcode.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestFormContentConst {
    const val ID = "id"
    const val FORM_ID = "form_id"
    const val NAME = "name"
    const val BARCODE = "barcode"
}
