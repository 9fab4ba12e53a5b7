package com.galnodex.datamobilex.data.db.sql

/**
 * Класс для выполнения sql запроса для получения списка полей из таблицы
 * @param columns - список полей
 * @param table - имя таблицы
 */
class SelectColumnsFromTableSql(
    columns: List<String>,
    private val table: String
) : Query {
    /**
     * The columns are joined once at construction, so [id, name] gives "id, name". The list must
     * not be empty.
     */
    private val columnsQuery = columns.joinToString(", ")

    override val query: String
        get() = "SELECT $columnsQuery FROM $table"
}
