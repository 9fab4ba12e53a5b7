package com.galnodex.datamobilex.data.db.consts

/**
 * Plain string keys, not table columns. This object does not extend BaseDbConst, so it has no
 * TABLE and no alias helper.
 */
object AssignmentDocConst {
    /**
     *  Ключ для указания номера выбранного документа
     */
    const val DOC_OUT_ID = "DocID"

    /**
     *  Ключ для указания номера документа
     */
    const val DOC_NUMBER = "DocNumber"
    const val CLIENT_NAME = "ClientName"

    /**
     *  Ключ для указания количества по заданию
     */
    const val QTY_IN_TASK = "QtyTask"

    /**
     *  Ключ для указания фактически принятого количества
     */
    const val QTY_IN_LOG = "QtyLog"

    /**
     *  Лимит количества
     */
    const val QTY_LIMIT = "QtyLimit"

    /** Настройки загрузки строк документов при его открытии */
    const val LOAD_ROWS_ON_OPEN = "LoadRowsOnOpen"

}
