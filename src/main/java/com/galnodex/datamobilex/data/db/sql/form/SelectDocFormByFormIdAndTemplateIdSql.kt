package com.galnodex.datamobilex.data.db.sql.form

import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.docForm.DbDocFormsConst
import com.galnodex.datamobilex.data.db.consts.form.DbFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Класс, сущность которого, исполняет запрос на получение экземпляра формы для шаблона документа из БД.
 * @param docFormType тип формы для шаблона документа, по которому фильтруются данные.
 * @param formId id формы.
 * @param templateId id шаблона документа.
 */
class SelectDocFormByFormIdAndTemplateIdSql(
    private val docFormType: DocFormType?,
    private val formId: String,
    private val templateId: String,
) : Query {
    /**
     * The type filter extends the WHERE clause, so it must come after it and before ORDER BY. With
     * docFormType null, every form type is returned. The inner join drops doc forms whose form_id
     * has no form row.
     */
    override val query: String
        get() = with(StringExtensions) {
            // Rows are sorted by sort_number, and ties are broken by attribute_number.
            buildString {
                """|SELECT
            |   df.id AS id,
            |   df.doc_id AS doc_id,
            |   df.template_id AS template_id,
            |   df.is_required AS is_required,
            |   df.sort_number AS sort_number,
            |   df.form_type AS form_type,
            |   df.attribute_number AS attribute_number,
            |   df.is_check_by_task AS is_check_by_task,
            |   df.enter_mode AS enter_mode,
            |   df.operation_type AS operation_type,
            |   f.id AS form_id,
            |   f.title AS form_title,
            |   f.data_type AS form_data_type,
            |   df.${DbDocFormsConst.CREATED_AT} AS ${DbDocFormsConst.CREATED_AT},
            |   df.${DbDocFormsConst.UPDATED_AT} AS ${DbDocFormsConst.UPDATED_AT}
            |FROM ${DbDocFormsConst.TABLE} AS df
            |INNER JOIN ${DbFormsConst.TABLE} AS f
            |   ON df.form_id = f.id
            |${getByTemplateIdAndFormIdWhereClause(templateId, formId)}""".appendTo(this)
                // Фильтр по типу формы добавляется только если тип задан.
                "|    AND df.form_type = ${docFormType?.id.toSql()}".appendToIf(this, docFormType != null)
                """|ORDER BY 
            |   df.sort_number,
            |   df.attribute_number
         """.appendTo(this)
            }
        }

    /** Предложение WHERE для получения экземпляра формы для шаблона документа по id шаблона документа и id формы.*/
    private fun getByTemplateIdAndFormIdWhereClause(
        templateId: String,
        formId: String
    ): String {
        // Both template_id and form_id must match.
        return "WHERE df.template_id = ${templateId.toSql()}" +
                "   AND df.form_id = ${formId.toSql()}"
    }
}
