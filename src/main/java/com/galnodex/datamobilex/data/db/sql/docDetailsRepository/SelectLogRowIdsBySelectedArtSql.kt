/*
 * Selects the ids of log rows for one document, one operation type and one article. Rows excluded
 * by the deleted-reference subquery are left out. The ids are returned highest first.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery

/**
 * The serial number filter is added only when sn is neither null nor empty. Passing null or an
 * empty string therefore matches rows with any serial number. The deleted-reference subquery is
 * given the same document id and operation type as the main filter.
 */
class SelectLogRowIdsBySelectedArtSql(
    private val docOutId: String,
    private val operationType: OperationType,
    private val artId: String,
    private val sn: String? = null
) : Query {
    override val query: String
        get() = """
            |SELECT
            |   ${DbDocLogConst.ID}
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocLogConst.ART_ID} = ${artId.toSql()}
            |   AND ${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
            |   ${if (!sn.isNullOrEmpty()) "AND " + DbDocLogConst.SN + " = " + sn.toSql() else ""}
            |   AND ${
                    DeletedReferenceIdSubQuery(
                        DbDocLogConst,
                        operationType,
                        listOf(docOutId),
                        false
                    ).query
                }
            |ORDER BY ${DbDocLogConst.ID} DESC
        """.trimSqlQuery()
}
