/*
 * Finds the header-type steps of one document that still lack content. Doc-forms rows with this
 * document id and form_type equal to FormType.HEADER.value are LEFT JOINed to the value table.
 * Only rows whose joined form_content_id is null or empty are kept, which includes steps with no
 * value row at all.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.enums.FormType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocFormContentConst
import com.galnodex.datamobilex.data.db.consts.DbDocFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

import kotlin.text.trimMargin

class SelectHeaderDocStepsWithValueByDocIdSql(
    private val docId: String,
) : Query {
    override val query: String
        get() {
            return """
            |SELECT ds.*
            |FROM ${DbDocFormsConst.TABLE} AS ds
            |    LEFT JOIN ${DbDocFormContentConst.TABLE} AS dsv
            |        ON ds.doc_id = dsv.${"doc_id".toSql()}
            |        AND ds.form_id = dsv.${"form_id".toSql()}
            |WHERE ds.doc_id = ${docId.toSql()}
            |    AND ds.form_type = ${FormType.HEADER.value}
            |    AND IFNULL(dsv.form_content_id, '') = ''
        """.trimMargin()
        }
}
