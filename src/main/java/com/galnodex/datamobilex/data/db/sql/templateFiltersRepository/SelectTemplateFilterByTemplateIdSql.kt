/*
 * Builds the SELECT for every filter row of one template, with the same column list and NULL
 * fallbacks as the lookup by id.
 */
package com.galnodex.datamobilex.data.db.sql.templateFiltersRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbTemplateFiltersConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * SQL запрос для получения настроечных строек по шаблону
 * @param templateId Идентификатор шаблона
 */
class SelectTemplateFilterByTemplateIdSql(private val templateId: String) : Query {
    /**
     * template_id has no unique constraint, so several rows can match. Because = never matches
     * NULL, rows without a template_id are never returned.
     */
    override val query: String
        get() = """
            |SELECT
            |   id,
            |   IFNULL(template_id, '') AS template_id,
            |   IFNULL(filter_by, '') AS filter_by,
            |   IFNULL(filter_by_value, '') AS filter_by_value,
            |   doc_head_form_id AS doc_head_form_id,
            |   IFNULL(sort_by, '') AS sort_by,
            |   IFNULL(sort_type, 0) AS sort_type
            |FROM 
            |   ${DbTemplateFiltersConst.TABLE}
            |WHERE 
            |   template_id = ${templateId.toSql()}
        """.trimMargin()
}
