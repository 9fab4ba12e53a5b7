package com.galnodex.datamobilex.data.db.sql

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.IDocLogConst

/**
 * Класс для выполнения sql запроса для получения списка id связанных документов.
 * @param logConst - константы для работы с таблицей тех. логов
 * @param operationType - тип операции
 * @param docIdList - список документов, для которых нужно найти удаленные связанные документы
 * @param isDeleted - флаг, который показывает нужно ли искать удаленные или неудаленные связанные
 * @param prefix - префикс для id в главном запросе (where t.id NOT IN ...). По умолчанию "".
 */
class DeletedReferenceIdSubQuery(
    private val logConst: IDocLogConst,
    private val operationType: OperationType?,
    private val docIdList: List<String>?,
    private val isDeleted: Boolean?,
    private val prefix: String = ""
) : Query {
    override val query: String
        get() {
            // A null flag means no filter, and the fragment is an empty string.
            if (isDeleted == null) return ""
            return with(StringExtensions) {
                // This builds a condition rather than a full query, for example "t.id NOT IN
                // (...)" with prefix "t.". The union collects both the deleted reference ids and
                // the ids of the log rows that carry one. The doc id and operation type filters
                // are added to both halves only when given. A null or empty docIdList adds no doc
                // filter.
                buildString {
                    "|${prefix}${logConst.ID} ${if (isDeleted) "IN" else "NOT IN"} (".appendTo(this)
                    """|    SELECT
               |        d_logs.${logConst.DELETED_REFERENCE_ID}
               |    FROM
               |        ${logConst.TABLE} as d_logs
               |    WHERE
               |        d_logs.${logConst.DELETED_REFERENCE_ID} NOT NULL""".appendTo(this)
                    "|        AND d_logs.${logConst.DOC_ID} ${docIdList?.toSqlIn()}"
                        .appendToIf(this, docIdList.isNullOrEmpty().not())
                    "|        AND d_logs.${logConst.OPERATION_TYPE} = ${operationType?.value}"
                        .appendToIf(this, operationType != null)
                    """|    UNION ALL
               |    SELECT
               |        d_logs.${logConst.ID}
               |    FROM
               |        ${logConst.TABLE} AS d_logs
               |    WHERE
               |        d_logs.${logConst.DELETED_REFERENCE_ID} NOT NULL""".appendTo(this)
                    "|        AND d_logs.${logConst.DOC_ID} ${docIdList?.toSqlIn()}"
                        .appendToIf(this, docIdList.isNullOrEmpty().not())
                    "|        AND d_logs.${logConst.OPERATION_TYPE} = ${operationType?.value}"
                        .appendToIf(this, operationType != null)
                    "| )".appendTo(this)
                }
            }
        }
}
