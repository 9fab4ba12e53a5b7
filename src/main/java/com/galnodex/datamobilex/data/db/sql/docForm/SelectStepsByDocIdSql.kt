package com.galnodex.datamobilex.data.db.sql.docForm

import com.galnodex.datamobilex.common.enums.DocStepType
import com.galnodex.datamobilex.data.db.consts.docForm.DbDocFormsConst
import com.galnodex.datamobilex.data.db.consts.form.DbFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * SQL - Возвращает формы (шаги) документа [docOutId] заданного типа [type] вместе с их порядковым
 * номером и признаком обязательности, в порядке номера. Тип шага DOC_LOG соответствует формам
 * строк, DOC_HEAD - формам шапки документа.
 */
class SelectStepsByDocIdSql(
    private val docOutId: String,
    private val type: DocStepType
) : Query {
    override val query: String
        get() = """
            |SELECT
            |   f.*,
            |   df.${DbDocFormsConst.SORT_NUMBER},
            |   df.${DbDocFormsConst.IS_REQUIRED}
            |FROM
            |   ${DbFormsConst.TABLE} AS f
            |INNER JOIN ${DbDocFormsConst.TABLE} AS df
            |   ON df.${DbDocFormsConst.FORM_ID} = f.id
            |WHERE
            |   df.${DbDocFormsConst.DOC_ID} = ?
            |   AND df.${DbDocFormsConst.FORM_TYPE} = ?
            |ORDER BY
            |   df.${DbDocFormsConst.SORT_NUMBER}
        """.trimMargin()

    override val args: Array<String> get() = arrayOf(docOutId, type.id.toString())
}
