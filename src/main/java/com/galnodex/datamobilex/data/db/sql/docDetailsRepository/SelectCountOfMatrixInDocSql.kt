package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.IDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * # Класс SelectCountOfMatrixInDocSql
 *
 * @param docOutID - ИД документа
 * @param dataMatrix - дата матрикс
 * @param logTable - таблица лога
 * @param operationType - тип операции
 * Данный класс используется для получения запроса на получение количества матриксов в документе
 */
class SelectCountOfMatrixInDocSql(
    private val docOutID: String,
    private val dataMatrix: String,
    private val logTable: IDocLogConst,
    private val operationType: OperationType?
) : Query {
    /**
     * Counts log rows of one document carrying this exact data matrix value. With a null
     * operationType the operation filter is dropped, so every operation type is counted. The
     * deleted-reference condition gets the same document and operation type, so both filters cover
     * the same rows.
     */
    override val query: String
        get() = with(StringExtensions) {
            """
            |SELECT 
            |   COUNT(${logTable.BARCODE_DATAMATRIX}) AS Count
            |FROM
            |   ${logTable.TABLE}
            |WHERE
            |   ${logTable.DOC_ID} = ${docOutID.toSql()}
            |   ${operationType?.let { "AND ${logTable.OPERATION_TYPE} = ${operationType.value}" } ?: ""}
            |   AND ${logTable.BARCODE_DATAMATRIX} = ${dataMatrix.toSql()}
            |   AND ${
            DeletedReferenceIdSubQuery(
                logTable,
                operationType,
                listOf(docOutID),
                false
            ).query
        }
        """.trimSqlQuery()
        }
}
