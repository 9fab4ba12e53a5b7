/*
 * Builds the SQL listing each distinct tare name used in one document, gathered from both its log
 * rows and its task rows through UNION ALL, so DISTINCT removes repeats across the two tables.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Запрос для выборки уникальных тар в документе.
 *
 * @param docId идентификатор документа.
 */
class SelectUniqueTareNamesInDocSql(
    private val docId: String
) : Query {

    override val query: String get() {
        // Only log rows must also pass the DeletedReferenceIdSubQuery condition, which is built
        // here with a null operation type. The outer IFNULL check drops both null and empty tare
        // values.
        return """
            |SELECT DISTINCT
            |	tare
            |FROM (
            |	SELECT
            |		${DbDocLogConst.TARE} AS tare
            |	FROM ${DbDocLogConst.TABLE} AS l
            |	WHERE 
            |	    ${DbDocLogConst.DOC_ID} = ${docId.toSql()}
            |       AND l.${DeletedReferenceIdSubQuery(DbDocLogConst, null, listOf(docId), false).query}
            |	UNION ALL
            |	SELECT 
            |		${DbDocTaskConst.TARE} AS tare
            |	FROM ${DbDocTaskConst.TABLE}  
            |	WHERE ${DbDocTaskConst.DOC_ID} = ${docId.toSql()}
            |	) AS d
            |WHERE IFNULL(tare, '') != ''
        """.trimMargin()
    }
}
