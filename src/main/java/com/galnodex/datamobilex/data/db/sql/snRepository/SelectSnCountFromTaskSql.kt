/*
 * Builds SQL that counts task rows for the step's operation type, document and article whose
 * serial number matches a given value.
 */
package com.galnodex.datamobilex.data.db.sql.snRepository

import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings

class SelectSnCountFromTaskSql(
    private val stepSettings: SnStepSettings, private val sn: String
) : Query {
    /**
     * Unlike the select-log count, the operation type here comes from the step settings. COUNT
     * ignores NULL serials, so a row matched only through IFNULL adds nothing to Qty.
     */
    override val query: String
        get() = """
        |SELECT
        |   COUNT(${DbDocTaskConst.SN}) AS Qty
        |FROM
        |   ${DbDocTaskConst.TABLE}
        |WHERE
        |   ${DbDocTaskConst.OPERATION_TYPE} = ${stepSettings.operationType.value}
        |   AND ${DbDocTaskConst.DOC_ID} = ${stepSettings.docID.toSqlNotNull()}
        |   AND ${DbDocTaskConst.ART_ID} = ${stepSettings.artId.toSqlNotNull()}
        |   AND IFNULL(${DbDocTaskConst.SN}, '') = ${sn.toSqlNotNull()}
        """.trimSqlQuery()
}
