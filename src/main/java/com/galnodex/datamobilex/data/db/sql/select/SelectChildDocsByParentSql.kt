/*
 * Builds the SQL that lists the out ids and numbers of a parent's child documents in a given
 * finished state, optionally narrowed by a text search. The parent and finished conditions are
 * always emitted. When the search block is non-empty, the query also selects ten header
 * attributes, left-joins their table and appends the OR chain under AND.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlLike
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Values are written into the text each time query is read. An empty searchFilter behaves the same
 * as null.
 */
class SelectChildDocsByParentSql(
    private val parentDocOutId: String,
    private val isFinished: Boolean,
    private val searchFilter: String?
) : Query {

    override val query: String
        get() {
            // Its emptiness gates three fragments at once: the attribute columns, the dha join and
            // the final AND. Both the columns and the filter need dha, so all three must be added
            // together.
            val searchFilterBlock = getSearchFilterBlock()
            return with(StringExtensions) {
                val builder = StringBuilder()
                """|SELECT
                |   d.out_id AS doc_out_id,
                |   d.number AS doc_number""".appendTo(builder)
                "|,  ${getAttributes()}".appendToIf(builder, !searchFilterBlock.isNullOrEmpty())
                "|FROM ${DbDocConst.TABLE} AS d".appendTo(builder)
                "|LEFT JOIN ${DbDocHeaderAttributesConst.TABLE} AS dha ON dha.${DbDocHeaderAttributesConst.DOC_ID} = doc_out_id"
                    .appendToIf(builder, !searchFilterBlock.isNullOrEmpty())
                """|WHERE d.parent_doc_out_id = ${parentDocOutId.toSql()}
                |   AND d.is_finished = ${isFinished.toSql()}""".appendTo(builder)
                // The OR chain is grouped so it does not escape the parent/finished conditions
                "|   AND ($searchFilterBlock)".appendToIf(builder, !searchFilterBlock.isNullOrEmpty())
                // Without a search, each row has only doc_out_id and doc_number. With a search, it
                // also carries the ten attribute columns.
                builder.toString()
            }
        }

    /**
     * Returns searchFilter unchanged when it is null or empty. Otherwise it builds a chain such as
     * " doc_number LIKE p OR attr1 LIKE p ..." over doc_number and ten attribute names, where p is
     * the toSqlLike text. Here doc_number is the select-list alias of d.number.
     */
    private fun getSearchFilterBlock(): String? {
        var block: String? = searchFilter
        if (!block.isNullOrEmpty()) {
            val like = "LIKE ${block.toSqlLike()}"
            block = " doc_number $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_1_VALUE_NAME} $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_2_VALUE_NAME} $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_3_VALUE_NAME} $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_4_VALUE_NAME} $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_5_VALUE_NAME} $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_6_VALUE_NAME} $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_7_VALUE_NAME} $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_8_VALUE_NAME} $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_9_VALUE_NAME} $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_10_VALUE_NAME} $like"
        }
        return block
    }

    /**
     * Each attribute column is aliased to its own name. Every line but the last ends with a comma,
     * so the list fits after the ", " prefix used in query.
     */
    private fun getAttributes() = """
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_1_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_1_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_2_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_2_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_3_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_3_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_4_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_4_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_5_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_5_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_6_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_6_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_7_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_7_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_8_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_8_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_9_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_9_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_10_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_10_VALUE_NAME}
        """.trimMargin()
}
