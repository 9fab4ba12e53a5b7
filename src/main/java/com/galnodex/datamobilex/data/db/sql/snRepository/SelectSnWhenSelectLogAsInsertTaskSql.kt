/*
 * Builds SQL that lists, for each serial number of one document and article, how much was selected
 * against how much was inserted, keeping only serials with more selected than inserted. Four row
 * sources are built as private strings when the object is constructed. Select log and select task
 * rows fill the task-quantity column, while insert log and insert task rows fill the log-quantity
 * column, each padding the other column with 0. The query getter unions them, sums per serial and
 * filters the result.
 */
package com.galnodex.datamobilex.data.db.sql.snRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * docId and artId are plain constructor parameters, read only while the four private fragments are
 * built, so every fragment is fixed per instance. The two select fragments put their quantity in
 * taskquant and 0 in logquant, and the two insert fragments do the reverse. Both task fragments
 * keep only rows with a positive GROUP_SELECTED_QTY and turn a NULL article into an empty string.
 * All four share the same column names so UNION ALL can stack them.
 */
class SelectSnWhenSelectLogAsInsertTaskSql(
    docId: String,
    artId: String
) : Query {
    /*
* SELECT SN FROM LOG
* */
    private val SELECT_SN_FROM_SELECT_LOG_AS_INSERT_TASK = """
                    SELECT 
                      ${DbDocLogConst.ART_ID} AS artID, 
                      ${DbDocLogConst.QTY} AS taskquant, 
                      0 AS logquant, 
                      ${DbDocLogConst.SN} AS SN 
                    FROM 
                      ${DbDocLogConst.TABLE}
                    WHERE
                      ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                      AND ${DbDocLogConst.DOC_ID} = ${docId.toSqlNotNull()}
                      AND ${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}
    """.trimIndent()

    /*
    * SELECT SN RECEIVED FROM OTHER TSDs
    * */
    private val SELECT_SN_RECEIVED_FROM_OTHER_TSDs_FROM_SELECT_TASK_AS_INSERT_TASK =
        """
                    SELECT 
                      IFNULL(${DbDocTaskConst.ART_ID}, '') AS artID, 
                      ${DbDocTaskConst.GROUP_SELECTED_QTY} AS taskquant, 
                      0 AS logquant, 
                      ${DbDocTaskConst.SN} AS SN 
                    FROM
                      ${DbDocTaskConst.TABLE}
                    WHERE
                      ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                      AND ${DbDocTaskConst.DOC_ID} = ${docId.toSqlNotNull()}
                      AND ${DbDocTaskConst.ART_ID} = ${artId.toSqlNotNull()}
                      AND ${DbDocTaskConst.GROUP_SELECTED_QTY} > 0
    """.trimIndent()

    /*
    * SELECT SN FROM INSERT LOG
    * */
    private val SELECT_SN_FROM_INSERT_LOG = """
                    SELECT 
                      ${DbDocLogConst.ART_ID} AS artID, 
                      0 AS taskquant, 
                      ${DbDocLogConst.QTY} AS logquant, 
                      ${DbDocLogConst.SN} AS SN
                    FROM 
                      ${DbDocLogConst.TABLE}
                    WHERE
                      ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
                      AND ${DbDocLogConst.DOC_ID} = ${docId.toSqlNotNull()} 
                      AND ${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}
    """.trimIndent()

    /*
    * SELECT SN RECEIVED FROM OTHER TSDs FROM INSERT TASK
    * */
    private val SELECT_SN_RECEIVED_FROM_OTHER_TSDs_FROM_INSERT_TASK_AS_INSERT_LOG =
        """
                    SELECT 
                      IFNULL(${DbDocTaskConst.ART_ID}, '') AS artID, 
                      0 AS taskquant, 
                      ${DbDocTaskConst.GROUP_SELECTED_QTY} AS logquant, 
                      ${DbDocTaskConst.SN} AS SN
                    FROM 
                      ${DbDocTaskConst.TABLE}
                    WHERE
                      ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
                      AND ${DbDocTaskConst.DOC_ID} = ${docId.toSqlNotNull()}
                      AND ${DbDocTaskConst.ART_ID} = ${artId.toSqlNotNull()}
                      AND ${DbDocTaskConst.GROUP_SELECTED_QTY} > 0
    """.trimIndent()

    /**
     * UNION ALL keeps duplicate rows, so every occurrence adds to the sums. Rows are grouped by
     * serial. NULL serials form one group whose MAX is NULL, so that group is shown under the
     * fixed label. For example, serial A selected 3 in the log and 1 in the task, and inserted 2
     * in the log, gives TaskQty 4 and LogQty 2, so A is kept. With 4 inserted, A would be dropped.
     * artID is selected in the inner query but not returned.
     */
    override val query: String
        get() =
            """
            SELECT 
              SN, 
              TaskQty, 
              LogQty 
            FROM 
               (SELECT 
                  t.artID, 
                  SUM(t.taskquant) AS TaskQty, 
                  SUM(t.logquant) AS LogQty, 
                  IFNULL(MAX(t.SN),'Без S/N') AS SN 
               FROM 
                  ( $SELECT_SN_FROM_SELECT_LOG_AS_INSERT_TASK
                    UNION ALL 
                    $SELECT_SN_RECEIVED_FROM_OTHER_TSDs_FROM_SELECT_TASK_AS_INSERT_TASK
                    UNION ALL 
                    $SELECT_SN_FROM_INSERT_LOG
                    UNION ALL 
                    $SELECT_SN_RECEIVED_FROM_OTHER_TSDs_FROM_INSERT_TASK_AS_INSERT_LOG
                  ) AS t 
               GROUP BY t.SN) as t 
            WHERE 
              TaskQty > LogQty
              """.trimIndent()
}
