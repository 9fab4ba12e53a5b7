package com.galnodex.datamobilex.data.db.sql

/**
 * Класс для выполнения sql запроса для получения общего кол-ва записей таблицы
 * @param tableName - имя таблицы, для которой нужно получить общее кол-во записей
 */
class SelectTotalCountFromTableSql(private val tableName: String) : Query {
    /**
     * This always returns one row. Unlike CountItemsSql the count has no alias, so read it by
     * position.
     */
    override val query: String
        get() = """
            |SELECT
            |    COUNT(*)
            |FROM
            |    $tableName
          """.trimMargin()
}
