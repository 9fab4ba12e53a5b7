/*
 * Holds the form_contents table name, overriding the TABLE declared by BaseDbConst, and its three
 * column names.
 */
package com.galnodex.datamobilex.data.db.consts.form

import com.galnodex.datamobilex.data.db.consts.BaseDbConst

object DbFormContentConst : BaseDbConst() {
    override val TABLE = "form_contents"
    const val ID = "id"
    const val FORM_PARENT_ID = "form_parent_id"
    const val VALUE = "value"
}
