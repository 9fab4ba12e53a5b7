package com.galnodex.datamobilex.data.db.consts

/**
 * Константы для таблицы единиц измерения (units).
 *
 * Таблица содержит информацию о единицах измерения, используемых в системе.
 */
object DbUnitConst : BaseDbConst() {
    /**
     * Имя таблицы в базе данных.
     */
    override val TABLE = "units"

    /**
     * Название поля идентификатора единицы.
     */
    const val ID: String = "id"

    /**
     * Название поля идентификатора строки.
     */
    const val ROW_ID: String = "row_id"

    /**
     * Название поля наименования единицы измерения.
     */
    const val NAME: String = "name"
}
