package com.galnodex.datamobilex.data.db.sql.form

import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.docForm.DbDocFormsConst
import com.galnodex.datamobilex.data.db.consts.form.DbFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Класс, сущность которого, исполняет запрос на получение списка всех формы для документа из БД.
 * @param params параметры для получения формы.
 * @param docFormType тип формы для шаблона документа, по которому фильтруются данные.
 */
class SelectDocFormsByDocIdOrTemplateIdSql(
    private val params: Params,
    private val docFormType: DocFormType?,
) : Query {
    override val query: String
        get() {
            // The when over sealed Params is exhaustive, so a new Params subtype will not compile
            // until it has a branch here.
            val byDocIdWhereClause = when (val p = params) {
                is Params.ByDocId -> getByDocIdWhereClause(p.docId)
                is Params.ByTemplateId -> getByTemplateIdWhereClause(p.templateId)
                is Params.ByDocIdAndFormId -> getByTemplateIdAndFormIdWhereClause(p.docId, p.formId)
            }

            // The type filter is appended after the chosen WHERE clause and before ORDER BY. A
            // null docFormType returns every type. Doc forms without a matching form row are
            // skipped, and rows are sorted by sort_number, then attribute_number.
            return with(StringExtensions) {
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
            |$byDocIdWhereClause""".appendTo(this)
                    // Фильтр по типу формы добавляется только если тип задан.
                    "|    AND df.form_type = ${docFormType?.id.toSql()}".appendToIf(this, docFormType != null)
                    """|ORDER BY 
            |   df.sort_number,
            |   df.attribute_number
         """.appendTo(this)
                }
            }
        }

    /** Предложение WHERE для получения списка форм по id документа.*/
    private fun getByDocIdWhereClause(docId: String): String {
        // Only doc_id is matched, so forms of every template are included.
        return "WHERE df.doc_id = ${docId.toSql()}"
    }

    /** Предложение WHERE для получения списка форм по id шаблона документа.*/
    private fun getByTemplateIdWhereClause(templateId: String): String {
        // Only template_id is matched, whatever the document.
        return "WHERE df.template_id = ${templateId.toSql()}"
    }

    /** Предложение WHERE для получения списка форм по id документа и id формы.*/
    private fun getByTemplateIdAndFormIdWhereClause(
        docId: String,
        formId: String
    ): String {
        // doc_id and form_id must both match.
        return "WHERE df.doc_id = ${docId.toSql()}" +
                "   AND df.form_id = ${formId.toSql()}"
    }

    /**
     * Параметры для выборки списка форм документа.
     */
    sealed class Params {
        /** Выборка по id документа.*/
        data class ByDocId(val docId: String) : Params()

        /** Выборка по id шаблона документа.*/
        data class ByTemplateId(val templateId: String) : Params()

        /** Выборка по id документа и id формы.*/
        data class ByDocIdAndFormId(val docId: String, val formId: String) : Params()
    }
}
