package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Запрос на получение лимита срока годности из осстальных полей.
 *
 * @param docOutId идентификатор документа.
 * @param artId идентификатор артикула.
 * @param cell ячейка.
 * @param tare тара.
 * @param pack пак.
 * @param isNeedCheckCell признак используется ли ячейка для нахожления и редактирования записи. True - нужно проверять на соответствие.
 * @param isNeedCheckTare признак используются ли тара для нахожления и редактирования записи. True - нужно проверять на соответствие.
 * @param isNeedCheckPack признак используются ли пак для нахожления и редактирования записи. True - нужно проверять на соответствие.
 */
class SelectTaskLimitExpirationDateByParamsSql(
    private val docOutId: String,
    private val artId: String,
    private val cell: String?,
    private val tare: String?,
    private val pack: String?,
    private val isNeedCheckCell: Boolean,
    private val isNeedCheckTare: Boolean,
    private val isNeedCheckPack: Boolean
) :
    Query {
    /**
     * Only the document and article always filter the rows. Cell, pack and tare are matched only
     * when their flag is true, so a false flag matches any value of that field. The column is read
     * back under the alias qty.
     */
    override val query: String get() {
        return with(StringExtensions) {
            // Each optional condition begins with AND, so it can only follow the base WHERE clause
            // built first. The order of cell, pack and tare among them does not change the result.
            val sql = StringBuilder()
            """|SELECT
            |   ${DbDocTaskConst.LIMIT_EXPIRATION_DATE} as qty
            |FROM
            |   ${DbDocTaskConst.TABLE}
            |WHERE
            |   ${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
            |   AND ${DbDocTaskConst.ART_ID} = ${artId.toSql()}""".appendTo(sql)

            """|   AND ${DbDocTaskConst.CELL} = ${cell.toSql()}""".appendToIf(sql, isNeedCheckCell)

            """|   AND ${DbDocTaskConst.PACK} = ${pack.toSql()}""".appendToIf(sql, isNeedCheckPack)

            """|   AND ${DbDocTaskConst.TARE} = ${tare.toSql()}""".appendToIf(sql, isNeedCheckTare)

            sql.toString()
        }
    }
}
