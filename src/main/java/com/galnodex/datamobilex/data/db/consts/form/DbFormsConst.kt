/*
 * Holds the forms table name, overriding the TABLE declared by BaseDbConst, and its four column
 * names.
 */
package com.galnodex.datamobilex.data.db.consts.form

import com.galnodex.datamobilex.data.db.consts.BaseDbConst

object DbFormsConst : BaseDbConst() {
    override val TABLE = "forms"
    const val ID = "id"
    const val TITLE = "title"
    const val DATA_TYPE = "data_type"
    const val PARENT_ID = "parent_id"
}
