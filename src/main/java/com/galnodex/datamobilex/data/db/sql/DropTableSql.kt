package com.galnodex.datamobilex.data.db.sql

/**
 * Класс для удаления таблицы по её имени
 * @param table - имя таблицы
 */
class DropTableSql(
    private val table: String
) : Query {
    /**
     * The name is inserted unquoted, and a table that does not exist makes the statement fail.
     */
    override val query: String
        get() = "DROP TABLE $table"
}
