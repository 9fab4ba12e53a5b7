package com.galnodex.datamobilex.data.db.sql

/**
 * Класс для выполнения sql запроса для получения первой записи из таблицы
 * @param table - имя таблицы
 */
class SelectOneRowFromTableSql(private val table: String) : Query {
    /**
     * Without ORDER BY, which row comes back is not defined.
     */
    override val query: String
        get() = "SELECT * FROM $table LIMIT 1"
}
