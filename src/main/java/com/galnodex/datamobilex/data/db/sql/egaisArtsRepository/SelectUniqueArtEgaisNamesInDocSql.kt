/*
 * Lists distinct article names used by a document, gathering art ids from its log rows (narrowed
 * by a DeletedReferenceIdSubQuery condition on alias l, with no operation type) and from its task
 * rows, then reading names from the article table.
 */
package com.galnodex.datamobilex.data.db.sql.egaisArtsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

class SelectUniqueArtEgaisNamesInDocSql(
    private val docId: String
) : Query {

    /**
     * DISTINCT removes names repeated by UNION ALL. The LEFT JOIN leaves name null for ids missing
     * from the article table, and the IFNULL filter then drops those rows together with empty
     * names.
     */
    override val query: String
        get() = """
            |SELECT DISTINCT
            |    ea.art_name AS name
            |FROM (
            |    SELECT
            |        ${DbDocLogConst.ART_ID} AS artId
            |    FROM ${DbDocLogConst.TABLE} AS l
            |    WHERE 
            |       ${DbDocLogConst.DOC_ID} = ${docId.toSql()}
            |       AND l.${DeletedReferenceIdSubQuery(DbDocLogConst, null, listOf(docId), false).query}
            |    UNION ALL
            |    SELECT 
            |        ${DbDocTaskConst.ART_ID} AS artId
            |    FROM ${DbDocTaskConst.TABLE} 
            |    WHERE ${DbDocTaskConst.DOC_ID} = ${docId.toSql()}
            |    ) AS d
            |LEFT JOIN ${DbEgaisArtConst.TABLE} AS ea ON d.artId = ea.art_id
            |WHERE IFNULL(name, '') != ''
        """.trimMargin()
}
