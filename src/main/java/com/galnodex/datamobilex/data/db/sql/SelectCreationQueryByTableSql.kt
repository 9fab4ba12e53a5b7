package com.galnodex.datamobilex.data.db.sql

/**
 * Класс для выполнения sql запроса для получения запроса создания таблицы по её имени
 * @param table - имя таблицы
 */
class SelectCreationQueryByTableSql(private val table: String) : Query {
    /**
     * Returns the stored CREATE TABLE text, or no row when no table has exactly this name.
     */
    override val query: String
        get() = """|SELECT
            |   sql
            |FROM sqlite_master
            |WHERE
            |   type = 'table'
            |   AND tbl_name = '$table'
        """.trimMargin()
}
