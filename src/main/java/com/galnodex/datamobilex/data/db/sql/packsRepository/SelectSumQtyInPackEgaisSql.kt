package com.galnodex.datamobilex.data.db.sql.packsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery

/**
 * Запрос для получения суммарного количества товаров в поддоне по Egais коду.
 *
 * @param docOutId Идентификатор документа исходящей операции.
 * @param pack Идентификатор поддона для подсчета суммы.
 * @param alcocode Идентификатор Egais кода для фильтрации.
 */
class SelectSumQtyInPackEgaisSql(
    private val docOutId: String,
    private val pack: String,
    private val alcocode: String
) : Query {
    /**
     * The operation type is always SELECT, whatever the document. COALESCE lets rows with a NULL
     * decoded barcode compare as empty strings instead of never matching. SUM is NULL when nothing
     * matches.
     */
    override val query: String get() {
        return """
            |SELECT
            |   SUM(${DbDocLogConst.QTY}) AS Qty
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
            |   AND ${DbDocLogConst.PACK} = ${pack.toSql()}
            |   AND COALESCE(${DbDocLogConst.BARCODE_FULL_DECODED}, '') = ${alcocode.toSqlNotNull()}
        """.trimSqlQuery()
    }
}
