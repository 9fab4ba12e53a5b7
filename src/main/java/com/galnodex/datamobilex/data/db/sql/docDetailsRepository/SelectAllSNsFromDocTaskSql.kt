/*
 * Lists each distinct non-empty serial number in the task rows of one document, across all
 * operation types, under the column alias SN; the IFNULL test drops both NULL and '' values.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectAllSNsFromDocTaskSql(private val docOutId: String) : Query {
    private val SN_ALIAS = "SN"
    /**
     * The outer SELECT * only passes the distinct list through unchanged.
     */
    override val query: String get() = """
                |SELECT
                |   *
                |FROM (
                |   SELECT DISTINCT
                |       ${DbDocTaskConst.SN} AS ${SN_ALIAS}
                |   FROM
                |       ${DbDocTaskConst.TABLE} 
                |   WHERE
                |       ${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
                |       AND IFNULL(${DbDocTaskConst.SN}, '') != ''
                |)
            """.trimMargin("|")
}
