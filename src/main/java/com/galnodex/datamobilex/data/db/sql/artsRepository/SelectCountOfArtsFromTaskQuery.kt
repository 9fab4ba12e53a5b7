/*
 * Counts distinct articles that match a search, optionally limited to articles referenced by task
 * rows of chosen documents with one operation type. The statement wraps a DISTINCT selection of
 * article columns in an outer COUNT. The task subquery join is tied to a non-null operation type.
 * The barcode join depends only on isSearchByBarcode and not on whether the where text is empty.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

/**
 * ### SelectCountOfArtsFromTaskQuery
 * Запрос получения количества товаров из задания при поиске.
 *
 * @property docIdList ID выбранных документов.
 * @property operationType Тип операции.
 * @property isSearchByBarcode Выполнять поиск по штрих-коду в связных таблицах.
 * @return Количество товаров при поиске.
 * */
class SelectCountOfArtsFromTaskQuery(
    private val queryWhereClause: QueryWhereClause,
    private val docIdList: List<String>,
    private val operationType: OperationType?,
    private val isSearchByBarcode: Boolean
) : Query {
    /**
     * docIdList reaches the statement only through the task subquery, so with a null operationType
     * neither the documents nor the operation type filter the count. The subquery keeps task rows
     * whose quantity minus group-selected quantity is zero or more, reading nulls as 0. For
     * example, qty 5 and selected 3 give 2 and the row stays, while qty 2 and selected 3 give -1
     * and the row is dropped.
     */
    override val query: String
        get() = with(StringExtensions) {
            // DISTINCT on the article columns takes the place of grouping. An article reached
            // through several task rows or several barcodes still counts once.
            buildString {
                """|SELECT
               |    COUNT(*)
               |FROM (
               |    SELECT
               |        DISTINCT ${DbArtConst.TABLE}.*
               |    FROM
               |        ${DbArtConst.TABLE}""".appendTo(this)
                """|    INNER JOIN (
               |        SELECT
               |             ${DbDocTaskConst.ART_ID} AS artID
               |        FROM
               |            ${DbDocTaskConst.TABLE}
               |        WHERE
               |            ${DbDocTaskConst.OPERATION_TYPE} = ${operationType?.value}
               |            AND ${DbDocTaskConst.DOC_ID} ${docIdList.toSqlIn()}
               |            AND IFNULL(${DbDocTaskConst.QTY}, 0) - IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) >= 0
               |    ) AS dt
               |        ON dt.artID = ${DbArtConst.TABLE}.id""".appendToIf(this, operationType != null)
                """|    LEFT JOIN ${DbBarcodeConst.TABLE}
               |        ON ${DbArtConst.TABLE}.id = ${DbBarcodeConst.TABLE}.art_id""".appendToIf(this, isSearchByBarcode)
                """|    ${queryWhereClause.whereClause}
               |)
               |""".appendTo(this)
            }
        }
}
