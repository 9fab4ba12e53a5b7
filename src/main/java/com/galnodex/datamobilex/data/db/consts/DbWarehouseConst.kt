package com.galnodex.datamobilex.data.db.consts

/**
 * Константы для таблицы складов (warehouses).
 * Определяет названия полей таблицы, используемых для хранения информации о складах.
 */
object DbWarehouseConst : BaseDbConst() {
    /** Название таблицы складов. */
    override val TABLE = "warehouses"

    /** Название поля идентификатора склада. */
    const val ID: String = "id"

    /** Название поля наименования склада. */
    const val NAME: String = "name"
}
