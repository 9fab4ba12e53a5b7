package com.galnodex.datamobilex.data.db.consts

/** таблица со значениями ячеек(строк) БД приложения **/
object DbFormContentConst : BaseDbConst() {

    override val TABLE = "form_contents"
    const val ID = "id"
    const val VALUE = "value"
    /**
     * Links a value to its step; removeStepValue deletes by this column.
     */
    const val FORM_PARENT_ID = "form_parent_id"
}
