/*
 * Names the document form contents table and its columns as constants, so SQL builders and mappers
 * share one set of strings, and TABLE overrides the base property.
 */
package com.galnodex.datamobilex.data.db.consts

/** таблица со значениями ячеек(строк) БД приложения **/
object DbDocFormContentConst : BaseDbConst() {

    override val TABLE = "doc_form_contents"
    const val ID = "id"
    const val FORM_CONTENT_ID = "form_content_id"
    const val DOC_ID = "doc_id"
    const val FORM_ID = "form_id"
    const val FORM_TITLE = "form_title"
    const val FORM_CONTENT_VALUE = "form_content_value"
    const val ROW_ID = "row_id"
    const val ART_ID = "art_id"
}
