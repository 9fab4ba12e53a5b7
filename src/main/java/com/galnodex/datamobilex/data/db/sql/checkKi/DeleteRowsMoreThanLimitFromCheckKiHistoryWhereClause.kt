/*
 * Gives a where clause that matches every history row outside the newest limit rows by id.
 */
package com.galnodex.datamobilex.data.db.sql.checkKi

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.checkKi.CheckKiHistoryDbConst
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

class DeleteRowsMoreThanLimitFromCheckKiHistoryWhereClause(private val limit: Int) :
    QueryWhereClause {

    /**
     * Because ids only grow, ORDER BY id DESC keeps the newest rows. With a limit of 100 and 130
     * rows, the 30 oldest match.
     */
    override val whereClause: String
        get() = """
            |id NOT IN (
            |    SELECT id 
            |    FROM ${CheckKiHistoryDbConst.TABLE} 
            |    ORDER BY id DESC 
            |    LIMIT ${limit.toSql()}
            |)
        """.trimMargin()
}
