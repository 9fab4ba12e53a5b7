/*
 * Builds the DDL for the statistics table: with no key or unique constraint, every recorded
 * operation stays a separate row, and the count queries then group those rows by operation_id.
 */
package com.galnodex.datamobilex.data.db.sql.statistics

import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery
import com.galnodex.datamobilex.data.db.consts.statistics.OperationStatisticsDbConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateOperationStatisticsTableSql : Query {
    override val query: String
        get() = """
        | CREATE TABLE ${OperationStatisticsDbConst.TABLE} (
        |       operation_id NVARCHAR NOT NULL,
        |       ${OperationStatisticsDbConst.CREATED_AT} INTEGER NOT NULL
        | );
    """.trimSqlQuery()
}
