/*
 * Counts the select-type task lines of one article, across several documents, that carry a
 * non-empty full barcode.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectPdfsFromSelectTaskSql(
    private val docOutIds: List<String>,
    private val artId: String,
) : Query {
    /**
     * No operator follows the document column here, so toSqlIn supplies the whole membership
     * clause after the column name. Lines whose full barcode is NULL or empty are not counted, and
     * trimMargin strips the text up to each margin bar.
     */
    override val query: String get() =
        """
            |SELECT 
            |   COUNT(*) AS count 
            |FROM 
            |   ${DbDocTaskConst.TABLE} 
            |WHERE
            |   ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |   AND ${DbDocTaskConst.DOC_ID} ${docOutIds.toSqlIn()} 
            |   AND ${DbDocTaskConst.ART_ID} = ${artId.toSql()}
            |   AND IFNULL(${DbDocTaskConst.BARCODE_FULL}, '') != ''
        """.trimMargin()
}
