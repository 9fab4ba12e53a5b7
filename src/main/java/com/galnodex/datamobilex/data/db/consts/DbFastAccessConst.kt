package com.galnodex.datamobilex.data.db.consts

/**
 * Константы для таблицы функций быстрого доступа (fast_access_functions).
 */
object DbFastAccessConst : BaseDbConst() {
    /**
     * Имя таблицы в базе данных.
     */
    override val TABLE = "fast_access_functions"
}
