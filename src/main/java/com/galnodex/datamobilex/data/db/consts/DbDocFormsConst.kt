/*
 * Holds the document forms table name and its column names as constants, with TABLE overriding the
 * base class property.
 */
package com.galnodex.datamobilex.data.db.consts

/** таблица со значениями шагов БД приложения **/
object DbDocFormsConst : BaseDbConst() {
    override val TABLE = "doc_forms"
    const val ID = "id"
    const val DOC_ID = "doc_id"
    const val FORM_ID = "form_id"
    const val TEMPLATE_ID = "template_id"
    const val FORM_TYPE = "form_type"
    const val IS_REQUIRED = "is_required"
    const val SORT_NUMBER = "sort_number"
}
