package com.galnodex.datamobilex.data.db.sql.packsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery

/**
 * SQL запрос для получения суммарного количества товаров в поддоне.
 *
 * @param docOutId Идентификатор документа, к которому принадлежит поддон.
 * @param pack Уникальный идентификатор поддона.
 * @param docType Тип операции, связанной с документом.
 */
class SelectQtySumInPackSql(
    private val docOutId: String,
    private val pack: String,
    private val docType: OperationType
) : Query {
    /**
     * SUM yields NULL, not 0, when no log row matches the operation type, document and pack, so
     * the caller gets a null sumQty for an empty pack.
     */
    override val query: String get() {
        return """
            |SELECT
            |   SUM(${DbDocLogConst.QTY}) AS sumQty
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${docType.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
            |   AND ${DbDocLogConst.PACK} = ${pack.toSql()}
        """.trimSqlQuery()
    }
}
