/*
 * Builds a SQLite COUNT(*) query that counts the documents of one template, narrowed by optional
 * constraints. The `query` getter puts the statement together from private builders for the
 * status, template filter, free-text search and header-attribute pieces. Each builder returns an
 * empty string or null when its input is absent, and the getter then leaves that piece out. The
 * client, warehouse and header-attribute joins are added only when a filter or search is present
 * that can refer to their aliases `c`, `wa`, `wa2` and `dha`. Values are written into the SQL text
 * through the `toSql`, `toSqlLike` and `toSqlNotNull` helpers, and the string is rebuilt from the
 * constructor values each time `query` is read.
 */
package com.galnodex.datamobilex.data.db.sql.docsRepository

import com.galnodex.datamobilex.common.enums.DocState.DocCompletionStatus
import com.galnodex.datamobilex.common.enums.DocState.DocStatus
import com.galnodex.datamobilex.common.enums.TemplateFilterFieldType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlLike
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.db.consts.DbClientConst
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbWarehouseConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_10_FORM_ID
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_10_VALUE
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_10_VALUE_NAME
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_1_FORM_ID
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_1_VALUE
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_1_VALUE_NAME
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_2_FORM_ID
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_2_VALUE
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_2_VALUE_NAME
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_3_FORM_ID
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_3_VALUE
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_3_VALUE_NAME
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_4_FORM_ID
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_4_VALUE
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_4_VALUE_NAME
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_5_FORM_ID
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_5_VALUE
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_5_VALUE_NAME
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_6_FORM_ID
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_6_VALUE
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_6_VALUE_NAME
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_7_FORM_ID
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_7_VALUE
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_7_VALUE_NAME
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_8_FORM_ID
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_8_VALUE
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_8_VALUE_NAME
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_9_FORM_ID
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_9_VALUE
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.ATTRIBUTE_9_VALUE_NAME
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst.DOC_ID
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Each nullable constructor value means "no restriction" when it is null. `searchFilter`,
 * `warehouseId` and `clientId` are also ignored when they are empty.
 */
class SelectQtyByTemplateSql(
    private val resourcesProvider: ResourcesProvider,
    private val templateId: String,
    private val templateName: String,
    private val templateFilterItem: TemplateFilterItem?,
    private val parentDocOutId: String?,
    private val completionStatus: DocCompletionStatus?,
    private val additionalStatus: DocStatus?,
    private val searchFilter: String?,
    private val warehouseId: String?,
    private val clientId: String?
) : Query {

    /**
     * Returns an empty string unless a non-empty template filter is set. For an ordinary field
     * type it produces " AND <column> LIKE <pattern>". For DOC_HEAD_FORM,
     * `getAttributesFilterBlock` already returns a complete AND clause, which is appended
     * unchanged.
     */
    private fun getFilterBlock(): String = buildString {
        if (templateFilterItem != null && !templateFilterItem.isFilterEmpty()) {
            val filterColumn = when (templateFilterItem.filterBy.type) {
                TemplateFilterFieldType.NONE -> ""
                TemplateFilterFieldType.NUMBER -> "d.number"
                // Renders the Unix timestamp in local time as 'dd-mm-YYYY HH:MM:SS ', with a
                // trailing space, so the LIKE pattern is matched against that text. A null
                // timestamp becomes 0, the epoch, instead of making the whole expression NULL.
                TemplateFilterFieldType.DATE -> """strftime('%d-%m-%Y %H:%M:%S ', datetime(IFNULL(d.date_timestamp, 0) ,'unixepoch', 'localtime'))"""
                TemplateFilterFieldType.COMMENT -> "d.comment"
                // The `c`, `wa`, `wa2` and `s` aliases are usable here because the getter adds
                // those joins whenever `templateFilterItem` is non-null.
                TemplateFilterFieldType.CLIENT_NAME -> "c.name"
                TemplateFilterFieldType.WAREHOUSE -> "wa.name"
                TemplateFilterFieldType.WAREHOUSE_DESTINATION -> "wa2.name"
                TemplateFilterFieldType.PRIORITY -> "d.priority"
                TemplateFilterFieldType.STATUS -> "s.name"
                TemplateFilterFieldType.DOC_HEAD_FORM -> getAttributesFilterBlock()
            }

            // DOC_HEAD_FORM must skip the LIKE wrapper because its text is a whole clause, not a
            // column.
            if (templateFilterItem.filterBy.type != TemplateFilterFieldType.DOC_HEAD_FORM) {
                append(" AND ")
                append("$filterColumn LIKE ${templateFilterItem.filterValue.toSqlLike()}")
            } else {
                append(filterColumn)
            }
        }
    }

    /**
     * Returns null for a null or empty search, and the getter then adds nothing. Otherwise it
     * returns one parenthesised OR group that is ANDed into the WHERE clause, so a document is
     * counted when any one of its listed fields matches. The group refers to `c`, `wa`, `wa2`, `s`
     * and the attribute name columns, and the getter adds those joins under the same non-empty
     * condition.
     */
    private fun getSearchFilterBlock(): String? = searchFilter?.takeIf { it.isNotEmpty() }?.let { filter ->

        buildString {
            // The LIKE operand is built once and reused for all 18 comparisons: 8 document,
            // status, client and warehouse fields plus the 10 attribute display names.
            val like = "LIKE ${filter.toSqlLike()}"

            append(" AND (")
            append("d.number $like")
            append(""" OR strftime('%d-%m-%Y %H:%M:%S ', datetime(IFNULL(d.date_timestamp, 0) ,'unixepoch', 'localtime')) $like""")
            append(" OR d.comment $like")
            append(" OR c.name $like")
            append(" OR wa.name $like")
            append(" OR wa2.name $like")
            append(" OR d.priority $like")
            append(" OR s.name $like")
            append(" OR $ATTRIBUTE_1_VALUE_NAME $like")
            append(" OR $ATTRIBUTE_2_VALUE_NAME $like")
            append(" OR $ATTRIBUTE_3_VALUE_NAME $like")
            append(" OR $ATTRIBUTE_4_VALUE_NAME $like")
            append(" OR $ATTRIBUTE_5_VALUE_NAME $like")
            append(" OR $ATTRIBUTE_6_VALUE_NAME $like")
            append(" OR $ATTRIBUTE_7_VALUE_NAME $like")
            append(" OR $ATTRIBUTE_8_VALUE_NAME $like")
            append(" OR $ATTRIBUTE_9_VALUE_NAME $like")
            append(" OR $ATTRIBUTE_10_VALUE_NAME $like")
            append(")")
        }
    }

    /**
     * Precedence, first match wins: completion COMPLETED keeps only completed documents, and an
     * explicit `additionalStatus` keeps exactly that status. Any other non-null completion except
     * UNLOADED excludes completed documents. For example, completionStatus=UNLOADED with
     * additionalStatus=null yields an empty block, and the `is_finished` test alone does the
     * narrowing.
     */
    private fun getStatusBlock(): String = buildString {
        if (completionStatus == DocCompletionStatus.COMPLETED) {
            append(" AND d.status = ${DocStatus.COMPLETED.value.toSql()}")
        } else if (additionalStatus != null) {
            append(" AND d.status = ${additionalStatus.value.toSql()}")
        } else if (completionStatus != null && completionStatus != DocCompletionStatus.UNLOADED) {
            append(" AND d.status != ${DocStatus.COMPLETED.value.toSql()}")
        }
    }

    // Inline table mapping every status value to its display name
    private fun getStatuses(): String = buildString {
        // The CTE turns every DocStatus entry into a row of its value and its name from
        // `resourcesProvider`. The always-present `s` join can then compare status names in the
        // filter and search blocks.
        append("WITH statuses(id,name) AS (VALUES ")
        append(
            DocStatus.values()
                .joinToString(",") { docState -> "(${docState.value}, ${docState.getName(resourcesProvider).toSqlNotNull()})" }
        )
        append(")")
        append('\n')
    }

    override val query: String
        get() {
            // The pieces are computed before the builder starts so that the `appendToIf`
            // conditions below can test whether they are empty.
            val filterBlock = getFilterBlock()
            val statusBlock = getStatusBlock()
            // True only for UNLOADED. It is compared with IFNULL(d.is_finished, 0), so UNLOADED
            // counts finished documents and any other non-null completion counts unfinished ones,
            // with NULL treated as 0. When completion is null, that condition is not appended at
            // all.
            val isComplete = completionStatus == DocCompletionStatus.UNLOADED
            val searchFilterBlock = getSearchFilterBlock()
            // The parts are appended in a fixed order: SELECT with the status join, then the
            // optional joins, then WHERE with the template match, and then the optional
            // conditions. Every optional condition begins with AND, so it must come after the
            // template condition. The parent condition uses IFNULL(…, ''), so a NULL
            // `parent_doc_out_id` is compared as an empty string.
            return with(StringBuilder()) {
                """|SELECT
               |    COUNT(*)
               |FROM
               |    ${DbDocConst.TABLE} AS d
               |LEFT JOIN (
               |    ${getStatuses()}
               |    SELECT id,name FROM statuses
               |) AS s
               |    ON d.status = s.id""".appendTo(this)
                """|LEFT JOIN (
               |    SELECT
               |        id,
               |        name
               |    FROM
               |        ${DbClientConst.TABLE}
               |) AS c
               |    ON d.client_id = c.id
               |LEFT JOIN (
               |    SELECT
               |        id,
               |        name
               |    FROM
               |        ${DbWarehouseConst.TABLE}
               |) AS wa
               |    ON d.warehouse_id = wa.id""".appendToIf(this, templateFilterItem != null || !searchFilterBlock.isNullOrEmpty())
                """|LEFT JOIN (
               |    SELECT
               |        id,
               |        name
               |    FROM
               |        ${DbWarehouseConst.TABLE}
               |) AS wa2
               |    ON d.second_warehouse_id = wa2.id""".appendToIf(this, templateFilterItem != null || !searchFilterBlock.isNullOrEmpty())
                "|LEFT JOIN ${DbDocHeaderAttributesConst.TABLE} AS dha ON dha.$DOC_ID = d.out_id"
                    .appendToIf(this, isNeedJoinAttributes)
                """|WHERE
               |    d.template_id = ${templateId.toSql()}
               |    AND d.template_name = ${templateName.toSql()}""".appendTo(this)
                "|    AND IFNULL(d.is_finished, 0) = ${isComplete.toSql()}"
                    .appendToIf(this, completionStatus != null)
                "|    $statusBlock".appendToIf(this, statusBlock.isNotEmpty())
                """|    AND IFNULL(d.parent_doc_out_id, '') = ${parentDocOutId.toSqlNotNull()}
               |    $filterBlock""".appendTo(this)
                "|    $searchFilterBlock".appendToIf(this, !searchFilterBlock.isNullOrEmpty())
                "|    AND d.warehouse_id = ${warehouseId.toSql()}".appendToIf(this, !warehouseId.isNullOrEmpty())
                "|    AND d.client_id = ${clientId.toSql()}".appendToIf(this, !clientId.isNullOrEmpty())
                // The result is the accumulated builder text, joined in the order above.
                toString()
            }
        }

    /**
     * Requires both the DOC_HEAD_FORM type and a non-null form id, which matches the case where
     * `getAttributesFilterBlock` produces a clause. That block can still be empty when
     * `filterValue` is null.
     */
    private val isFilterByDocHead: Boolean
        get() = templateFilterItem?.filterBy?.type == TemplateFilterFieldType.DOC_HEAD_FORM && templateFilterItem.docHeadFormId != null

    /**
     * The `dha` header-attribute join is needed by the attribute filter and by the free-text
     * search, because both refer to attribute columns.
     */
    private val isNeedJoinAttributes: Boolean
        get() = isFilterByDocHead || (searchFilter?.isNotEmpty() == true)

    /**
     * Returns an empty string when the form id or the filter value is missing. Otherwise a
     * document matches when any of its ten attribute slots has this form id and exactly this
     * value. That is an equality test, not the LIKE match used by the other filter types and by
     * the search.
     */
    private fun getAttributesFilterBlock(): String {
        val formId = templateFilterItem?.docHeadFormId
        val value = templateFilterItem?.filterValue

        if (formId == null || value == null) {
            return ""
        }

        // Both values are written into all ten slot comparisons. For example, formId "F" and value
        // "V" give ten pairs of the form (slot form id = 'F' AND slot value = 'V') joined by OR.
        return """
            |  	 AND (
		    |       ($ATTRIBUTE_1_FORM_ID = ${formId.toSql()} AND $ATTRIBUTE_1_VALUE = ${value.toSql()}) OR
		    |       ($ATTRIBUTE_2_FORM_ID = ${formId.toSql()} AND $ATTRIBUTE_2_VALUE = ${value.toSql()}) OR
		    |       ($ATTRIBUTE_3_FORM_ID = ${formId.toSql()} AND $ATTRIBUTE_3_VALUE = ${value.toSql()}) OR
		    |       ($ATTRIBUTE_4_FORM_ID = ${formId.toSql()} AND $ATTRIBUTE_4_VALUE = ${value.toSql()}) OR
		    |       ($ATTRIBUTE_5_FORM_ID = ${formId.toSql()} AND $ATTRIBUTE_5_VALUE = ${value.toSql()}) OR
		    |       ($ATTRIBUTE_6_FORM_ID = ${formId.toSql()} AND $ATTRIBUTE_6_VALUE = ${value.toSql()}) OR
		    |       ($ATTRIBUTE_7_FORM_ID = ${formId.toSql()} AND $ATTRIBUTE_7_VALUE = ${value.toSql()}) OR
		    |       ($ATTRIBUTE_8_FORM_ID = ${formId.toSql()} AND $ATTRIBUTE_8_VALUE = ${value.toSql()}) OR
		    |       ($ATTRIBUTE_9_FORM_ID = ${formId.toSql()} AND $ATTRIBUTE_9_VALUE = ${value.toSql()}) OR
		    |       ($ATTRIBUTE_10_FORM_ID = ${formId.toSql()} AND $ATTRIBUTE_10_VALUE = ${value.toSql()})
	        |   ) 
        """.trimSqlQuery()
    }
}
