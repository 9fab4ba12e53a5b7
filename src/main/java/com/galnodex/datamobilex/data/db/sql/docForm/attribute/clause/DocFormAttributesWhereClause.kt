/*
 * Builds a WHERE fragment requiring each given attribute's form-id and value columns to match that
 * attribute, all joined with AND.
 */
package com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause

import com.galnodex.datamobilex.common.extensions.toSqlIfNull
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocFormAttributesConst
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

internal class DocFormAttributesWhereClause(
    private val attributes: List<DocFormAttributeEntity>,
    private val prefix: String = ""
) : QueryWhereClause {
    override val whereClause: String get() {
        // attr.number must be non-null or !! throws. The text after each column name comes only
        // from toSqlIfNull, and an empty list yields an empty string.
        return attributes.joinToString(separator = "\n    AND ") { attr ->
            val fields = DbDocFormAttributesConst.getAttributeFields(attr.number!!)
            """|${prefix}${fields.formId} ${attr.formId.toSqlIfNull()}
               |    AND ${prefix}${fields.value} ${attr.value.toSqlIfNull()}
            """.trimMargin()
        }
    }
}
