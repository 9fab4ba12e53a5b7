package com.galnodex.datamobilex.data.db.sql

import com.galnodex.datamobilex.core.ext.StringExtensions

/**
 * Класс для выполнения sql запроса для получения общего кол-ва записей
 * @param fromQuery - запрос, из которого нужно получить общее кол-во
 */
class CountItemsSql(private val fromQuery: Query) : Query {
    /**
     * Wrapping the inner query as a subquery yields one row with a QtySum column, and 0 for an
     * empty inner result.
     */
    override val query: String
        get() {
            return with(StringExtensions) {
                buildString {
                    """|SELECT
               |    COUNT(*) AS QtySum
               |FROM (
               |    ${fromQuery.query}
               |)""".appendTo(this)
                }
            }
        }

    override val args: Array<String>? get() = fromQuery.args
}
