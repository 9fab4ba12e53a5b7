/*
 * Lists the distinct non-empty values of one chosen attribute column over all arts referenced by a
 * document. Art ids come from the document log, narrowed by the deleted-reference subquery, and
 * from the document tasks. UNION ALL keeps duplicates, which DISTINCT then collapses.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.enums.ArtAttributeType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

internal class SelectUniqueArtAttributesInDocSql(
    private val docId: String,
    private val artAttributeType: ArtAttributeType,
) : Query {

    /**
     * Resolved once at construction from artAttributeType, which is already set because
     * constructor properties are initialized first. The result is pasted into the SQL as a column
     * name.
     */
    private val attributeColumnName = getAttributeName()

    override val query: String get() {
        // The LEFT JOIN gives NULL attributes for ids with no matching art, and the IFNULL test
        // drops those rows together with empty values.
        return """
            |SELECT DISTINCT
	        |    a.$attributeColumnName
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
            |LEFT JOIN ${DbArtConst.TABLE} AS a ON d.artId = a.id
            |WHERE IFNULL(a.$attributeColumnName, '') != ''
        """.trimMargin()
    }

    /**
     * The when has no else and maps each of the ten enum constants; for example, ATTRIBUTE_3 maps
     * to attr_3.
     */
    private fun getAttributeName(): String {
        return when (artAttributeType) {
            ArtAttributeType.ATTRIBUTE_1 -> "attr_1"
            ArtAttributeType.ATTRIBUTE_2 -> "attr_2"
            ArtAttributeType.ATTRIBUTE_3 -> "attr_3"
            ArtAttributeType.ATTRIBUTE_4 -> "attr_4"
            ArtAttributeType.ATTRIBUTE_5 -> "attr_5"
            ArtAttributeType.ATTRIBUTE_6 -> "attr_6"
            ArtAttributeType.ATTRIBUTE_7 -> "attr_7"
            ArtAttributeType.ATTRIBUTE_8 -> "attr_8"
            ArtAttributeType.ATTRIBUTE_9 -> "attr_9"
            ArtAttributeType.ATTRIBUTE_10 -> "attr_10"
        }
    }
}
