package com.galnodex.datamobilex.data.db.consts

/**
 * Константы для количеств документа.
 * Определяет названия полей, используемых для хранения информации о количестве в документе.
 */
object DocQtyConsts {

    /** Название поля выбранного количества. */
    const val SELECTED_QTY: String = "selectedQty"

    /** Название поля количества в задании. */
    const val TASK_QTY: String = "taskQty"

    /** Название поля лимита количества. */
    const val LIMIT_QTY: String = "limitQty"
}
