/*
 * Builds the SQL text that, for one document, returns the difference between task and collected
 * quantity for each group of rows that is out of range, along with an operation type code. The
 * query getter is the only logic. It appends text fragments to one builder, some always and some
 * only when a flag holds. The constructor flags choose one of four query shapes and decide which
 * sections, attribute columns, cell grouping and kit expansion each shape contains. Every shape
 * nests three levels: task and log rows merged with UNION ALL, grouped sums, and an outer range
 * filter.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.OperationTypeCheck
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbArtKitConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocFormAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocLogsAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocTasksAttributesConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.DocFormAttributesGroupByClause
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.DocFormAttributesSelectClause

// Selects the rows whose collected quantity lies outside the task quantity with its tolerance
class SelectDiffForDocIsCorrectSql(
    private val docOutId: String,
    private val useAllBarcode: Boolean,
    private val useSelectLogAsInsertTask: Boolean,
    private val useSelect: Boolean,
    private val useInsert: Boolean,
    private val useCellOnTaskSelect: Boolean,
    private val useCellOnTaskInsert: Boolean,
    private val hasTaskSelect: Boolean,
    private val hasTaskInsert: Boolean,
    private val attributesToGroupBy: List<DocFormAttributeNumber>?,
    private val useKitSelect: Boolean,
    private val useKitInsert: Boolean
) : Query {
    /**
     * The getter rebuilds the full string on every read from the constructor values and keeps
     * nothing between reads. The document id is inlined through toSql() into each WHERE clause
     * instead of being bound as a parameter.
     */
    override val query: String get() {
        // A null or empty attribute list counts as no grouping. In that case no attribute columns
        // are selected, no attribute tables are joined, and no attribute keys are added to any
        // GROUP BY.
        val hasGroupBy = !attributesToGroupBy.isNullOrEmpty()
        // Built even when unused. Its text is appended after ", " to a GROUP BY only when
        // hasGroupBy holds. Every grouped section of a shape then uses the same attribute keys, so
        // their grouped rows line up in the UNION ALL.
        val groupByClause = DocFormAttributesGroupByClause(attributesToGroupBy, "")
        // The "ta." prefix matches the alias given to the task-attribute LEFT JOIN. The clause
        // maps task attribute fields onto DbDocFormAttributesConst names, with form id and value
        // fields but no value-name fields. Both clauses target that same constant set, so task
        // arms and log arms in one UNION ALL can carry matching attribute columns.
        val selectAttributesTask = DocFormAttributesSelectClause(
            prefix = "ta.",
            fromFieldsConst = DbDocTasksAttributesConst,
            toFieldsConst = DbDocFormAttributesConst,
            isNeedFormIdFields = true,
            isNeedValueFields = true,
            isNeedValueNameFields = false,
        )
        // Log counterpart of the task clause, prefixed "la." to match the alias of the
        // log-attribute LEFT JOIN. It is appended to every log arm when grouping by attributes. It
        // is also appended to the arms that read select logs as the task quantity.
        val selectAttributesLog = DocFormAttributesSelectClause(
            prefix = "la.",
            fromFieldsConst = DbDocLogsAttributesConst,
            toFieldsConst = DbDocFormAttributesConst,
            isNeedFormIdFields = true,
            isNeedValueFields = true,
            isNeedValueNameFields = false,
        )
        // The select and insert sections are built only when the operation is used and has tasks
        val selectUseKit = useSelect && hasTaskSelect
        // Together with selectUseKit, this flag is read only in the all-barcode shape that does
        // not treat select logs as the insert task. useKitSelect and useKitInsert separately
        // decide whether kit rows are expanded inside a section that is already present.
        val insertUseKit = useInsert && hasTaskInsert

        // Each shape works the same way. The inner ds rows carry task and fact, the grouped level
        // sums them per article (plus cell and attributes when enabled), and the outer dsall level
        // keeps groups where fact is outside [minTask, maxTask]. Tolerance is the task row's own
        // value unless it is zero, then the article's, then 0. Example: task 10, task tolerance 0,
        // article tolerance 0.1 gives minTask 9 and maxTask 11. A fact of 12 gives diff -1, a fact
        // of 8 gives diff 3, and a fact of 10 is not returned.
        return StringBuilder().apply {
            // When useAllBarcode is true, whole sections are dropped depending on hasTaskSelect,
            // or on selectUseKit and insertUseKit. When it is false, both sections of the chosen
            // shape are always emitted and no kit rows are expanded.
            if (useAllBarcode) {
                // In this shape, select logs become the task for the insert side. The second
                // section sums select-log quantities as task with a literal tolerance of 0, so
                // minTask equals maxTask. Its fact is the insert logs plus the group-selected
                // quantity of the insert tasks. Example: select logs 5, insert logs 3 and insert
                // task group quantity 2 give fact 5, which is in range and not returned. Select
                // logs 5 with insert logs 3 only give diff 2. The first section and its UNION ALL
                // appear only with hasTaskSelect. Every returned row carries the INSERT_BY_SELECT
                // code, and finished flags are not checked. Because each cell condition requires
                // !useSelectLogAsInsertTask, rows are never split by cell here.
                if (useSelectLogAsInsertTask) {
                    """|SELECT
                       |    (ROUND(maxTask, 5) - ROUND(fact, 5)) AS diff,
                       |    ${OperationTypeCheck.INSERT_BY_SELECT.code} AS operationTypeCheck
                       |FROM (""".appendTo(this)
                    """|    SELECT
                       |        SUM(task*(1+COALESCE(NULLIF(artTolerance, 0), IFNULL(a.tolerance, 0)))) AS maxTask,
                       |        SUM(task*(1-COALESCE(NULLIF(artTolerance, 0), IFNULL(a.tolerance, 0)))) AS minTask,
                       |        SUM(fact) AS fact
                       |    FROM (
                       |        SELECT
                       |            ${DbDocTaskConst.ART_ID} AS artID,
                       |            ${DbDocTaskConst.CELL} AS cell,
                       |            ${DbDocTaskConst.QTY} AS task,
                       |            IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS fact,
                       |            IFNULL(${DbDocTaskConst.TOLERANCE}, 0) AS artTolerance""".appendToIf(this, hasTaskSelect)
                    "|            ,${selectAttributesTask.query}".appendToIf(this, hasTaskSelect && hasGroupBy)
                    "|        FROM ${DbDocTaskConst.TABLE} AS dst".appendToIf(this, hasTaskSelect)
                    """|        LEFT JOIN ${DbDocTasksAttributesConst.TABLE} AS ta
                       |            ON dst.${DbDocTaskConst.ID} = ta.task_id""".appendToIf(this, hasTaskSelect && hasGroupBy)
                    """|        WHERE
                       |            dst.${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                       |            AND dst.${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
                       |        UNION ALL
                       |        SELECT
                       |            ${DbDocLogConst.ART_ID} AS artID,
                       |            ${DbDocLogConst.CELL} AS cell,
                       |            0 AS task,
                       |            ${DbDocLogConst.QTY} AS fact,
                       |            0 AS artTolerance""".appendToIf(this, hasTaskSelect)
                    "|            ,${selectAttributesLog.query}".appendToIf(this, hasTaskSelect && hasGroupBy)
                    "|        FROM ${DbDocLogConst.TABLE} AS dsl".appendToIf(this, hasTaskSelect)
                    """|        LEFT JOIN ${DbDocLogsAttributesConst.TABLE} AS la
                       |            ON dsl.${DbDocLogConst.ID} = la.log_id""".appendToIf(this, hasTaskSelect && hasGroupBy)
                    """|        WHERE
                       |            dsl.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                       |            AND dsl.${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}""".appendToIf(this, hasTaskSelect)
                    "|            AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.SELECT, listOf(docOutId), false, "dsl.").query}"
                        .appendToIf(this, hasTaskSelect)
                    """|    ) AS ds
                       |    LEFT JOIN ${DbArtConst.TABLE} AS a ON a.id = ds.artID
                       |    GROUP BY
                       |        artID""".appendToIf(this, hasTaskSelect)
                    "|        , cell".appendToIf(this, hasTaskSelect && useCellOnTaskSelect && !useSelectLogAsInsertTask)
                    "|        , ${groupByClause.query}".appendToIf(this, hasTaskSelect && hasGroupBy)
                    "|    UNION ALL".appendToIf(this, hasTaskSelect)
                    """|    SELECT
                       |        SUM(task*(1+artTolerance)) AS maxTask,
                       |        SUM(task*(1-artTolerance)) AS minTask,
                       |        SUM(fact) AS fact
                       |    FROM (
                       |        SELECT
                       |            ${DbDocLogConst.ART_ID} AS artID,
                       |            ${DbDocLogConst.CELL} AS cell,
                       |            ${DbDocLogConst.QTY} AS task,
                       |            0 AS fact,
                       |            0 AS artTolerance""".appendTo(this)
                    "|            ,${selectAttributesLog.query}".appendToIf(this, hasGroupBy)
                    "|        FROM ${DbDocLogConst.TABLE} AS dst".appendTo(this)
                    """|        LEFT JOIN ${DbDocLogsAttributesConst.TABLE} AS la
                       |            ON dst.${DbDocLogConst.ID} = la.log_id""".appendToIf(this, hasGroupBy)
                    """|        WHERE
                       |            dst.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                       |            AND dst.${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}""".appendTo(this)
                    "|            AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.SELECT, listOf(docOutId), false, "dst.").query}"
                        .appendTo(this)
                    """|        UNION ALL
                       |        SELECT
                       |            ${DbDocLogConst.ART_ID} AS artID,
                       |            ${DbDocLogConst.CELL} AS cell,
                       |            0 AS task,
                       |            ${DbDocLogConst.QTY} AS fact,
                       |            0 AS artTolerance""".appendTo(this)
                    "|            ,${selectAttributesLog.query}".appendToIf(this, hasGroupBy)
                    "|        FROM ${DbDocLogConst.TABLE} AS dsl".appendTo(this)
                    """|        LEFT JOIN ${DbDocLogsAttributesConst.TABLE} AS la
                       |            ON dsl.${DbDocLogConst.ID} = la.log_id""".appendToIf(this, hasGroupBy)
                    """|        WHERE
                       |            dsl.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
                       |            AND dsl.${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}""".appendTo(this)
                    "|            AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.INSERT, listOf(docOutId), false, "dsl.").query}"
                        .appendTo(this)
                    """|        UNION ALL
                       |        SELECT
                       |            ${DbDocTaskConst.ART_ID} AS artID,
                       |            ${DbDocTaskConst.CELL} AS cell,
                       |            0 AS task,
                       |            IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS fact,
                       |            0 AS artTolerance""".appendTo(this)
                    "|            ,${selectAttributesTask.query}".appendToIf(this, hasGroupBy)
                    "|        FROM ${DbDocTaskConst.TABLE} AS ditGroup".appendTo(this)
                    """|        LEFT JOIN ${DbDocTasksAttributesConst.TABLE} AS ta
                       |            ON ditGroup.${DbDocTaskConst.ID} = ta.task_id""".appendToIf(this, hasGroupBy)
                    """|        WHERE
                       |            ditGroup.${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
                       |            AND ditGroup.${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
                       |    )AS ds
                       |    GROUP BY
                       |        artID""".appendTo(this)
                    "|        , cell".appendToIf(this, useCellOnTaskInsert && !useSelectLogAsInsertTask)
                    "|        , ${groupByClause.query}".appendToIf(this, hasGroupBy)
                    """|) AS dsall
                       |WHERE
                       |    fact NOT BETWEEN minTask AND maxTask""".appendTo(this)
                } else {
                    """|SELECT
                       |    (ROUND(maxTask, 5) - ROUND(fact, 5)) AS diff,
                       |    operationTypeCheck AS operationTypeCheck
                       |FROM (""".appendTo(this)
                    """|    SELECT
                       |        SUM(task*(1+COALESCE(NULLIF(artTolerance, 0), IFNULL(a.tolerance, 0)))) AS maxTask,
                       |        SUM(task*(1-COALESCE(NULLIF(artTolerance, 0), IFNULL(a.tolerance, 0)))) AS minTask,
                       |        SUM(fact) AS fact,
                       |        MAX(IFNULL(IsFinishedArt, 0)) AS IsFinishedArt,
                       |        MAX(IFNULL(IsFinishedCell, 0)) AS IsFinishedCell,
                       |        operationTypeCheck AS operationTypeCheck
                       |    FROM (
                       |        SELECT
                       |            ${DbDocTaskConst.ART_ID} AS artID,
                       |            ${DbDocTaskConst.CELL} AS cell,
                       |            IFNULL(${DbDocTaskConst.QTY}, 0) AS task,
                       |            IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS fact,
                       |            IFNULL(${DbDocTaskConst.TOLERANCE}, 0) AS artTolerance,
                       |            IFNULL(${DbDocTaskConst.IS_FINISHED_ART}, 0) AS IsFinishedArt,
                       |            IFNULL(${DbDocTaskConst.IS_FINISHED_CELL}, 0) AS IsFinishedCell,
                       |            ${DbDocTaskConst.OPERATION_TYPE} AS operationTypeCheck""".appendToIf(this, selectUseKit)
                    "|            ,${selectAttributesTask.query}".appendToIf(this, selectUseKit && hasGroupBy)
                    "|        FROM ${DbDocTaskConst.TABLE} AS dst".appendToIf(this, selectUseKit)
                    """|        LEFT JOIN ${DbDocTasksAttributesConst.TABLE} AS ta
                       |            ON dst.${DbDocTaskConst.ID} = ta.task_id""".appendToIf(this, selectUseKit && hasGroupBy)
                    """|        WHERE
                       |            dst.${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                       |            AND dst.${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
                       |            AND dst.${DbDocTaskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}""".appendToIf(this, selectUseKit)
                    "|            AND dst.${DbDocTaskConst.IS_KIT} = 0".appendToIf(this, selectUseKit && useKitSelect)
                    // Kits are expanded into their component articles
                    if (selectUseKit && useKitSelect) {
                        """|        
                           |        UNION ALL
                           |        
                           |        SELECT
                           |            ak.${DbDocTaskConst.ART_ID} AS artID,
                           |            dst.${DbDocTaskConst.CELL} AS cell,
                           |            dst.${DbDocTaskConst.QTY} * ak.qty AS task,
                           |            IFNULL(dst.${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS fact,
                           |            IFNULL(dst.${DbDocTaskConst.TOLERANCE}, 0) AS artTolerance,
                           |            IFNULL(dst.${DbDocTaskConst.IS_FINISHED_ART}, 0) AS IsFinishedArt,
                           |            IFNULL(dst.${DbDocTaskConst.IS_FINISHED_CELL}, 0) AS IsFinishedCell,
                           |            dst.${DbDocTaskConst.OPERATION_TYPE} AS operationTypeCheck""".appendTo(this)
                        "|            ,${selectAttributesTask.query}".appendToIf(this, hasGroupBy)
                        """|        FROM ${DbDocTaskConst.TABLE} AS dst
                           |        
                           |        LEFT JOIN ${DbArtKitConst.TABLE} AS ak
                           |            ON dst.${DbDocTaskConst.ART_ID} = ak.parent_art_id
                           |            
                           |""".appendTo(this)
                        """|        LEFT JOIN ${DbDocTasksAttributesConst.TABLE} AS ta
                           |            ON dst.${DbDocTaskConst.ID} = ta.task_id""".appendToIf(this, hasGroupBy)
                        """|        WHERE
                           |            dst.${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                           |            AND dst.${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
                           |            AND dst.${DbDocTaskConst.IS_KIT} = 1
                           |            """.appendTo(this)
                    }
                    """|        UNION ALL
                       |        SELECT
                       |            ${DbDocLogConst.ART_ID} AS artID,
                       |            ${DbDocLogConst.CELL} AS cell,
                       |            0 AS task,
                       |            ${DbDocLogConst.QTY} AS fact,
                       |            0 AS artTolerance,
                       |            0 AS IsFinishedArt,
                       |            0 AS IsFinishedCell,
                       |            ${DbDocLogConst.OPERATION_TYPE} AS operationTypeCheck""".appendToIf(this, selectUseKit)
                    "|            ,${selectAttributesLog.query}".appendToIf(this, selectUseKit && hasGroupBy)
                    "|        FROM ${DbDocLogConst.TABLE} AS dsl".appendToIf(this, selectUseKit)
                    """|        LEFT JOIN ${DbDocLogsAttributesConst.TABLE} AS la
                       |            ON dsl.${DbDocLogConst.ID} = la.log_id""".appendToIf(this, selectUseKit && hasGroupBy)
                    """|        WHERE
                       |            dsl.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                       |            AND dsl.${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}""".appendToIf(this, selectUseKit)
                    "|            AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.SELECT, listOf(docOutId), false, "dsl.").query}"
                        .appendToIf(this, selectUseKit)
                    """|    ) AS ds
                       |    LEFT JOIN ${DbArtConst.TABLE} AS a ON a.id = ds.artID
                       |    GROUP BY
                       |        artID""".appendToIf(this, selectUseKit)
                    "|        , cell".appendToIf(this, selectUseKit && useCellOnTaskSelect)
                    "|        , ${groupByClause.query}".appendToIf(this, selectUseKit && hasGroupBy)
                    "|    UNION ALL".appendToIf(this, selectUseKit && insertUseKit)
                    """|    SELECT
                       |        SUM(task*(1+COALESCE(NULLIF(artTolerance, 0), IFNULL(a.tolerance, 0)))) AS maxTask,
                       |        SUM(task*(1-COALESCE(NULLIF(artTolerance, 0), IFNULL(a.tolerance, 0)))) AS minTask,
                       |        SUM(fact) AS fact,
                       |        MAX(IFNULL(IsFinishedArt, 0)) AS IsFinishedArt,
                       |        MAX(IFNULL(IsFinishedCell, 0)) AS IsFinishedCell,
                       |        operationTypeCheck AS operationTypeCheck
                       |    FROM (
                       |        SELECT
                       |            ${DbDocTaskConst.ART_ID} AS artID,
                       |            ${DbDocTaskConst.CELL} AS cell,
                       |            ${DbDocTaskConst.QTY} AS task,
                       |            IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS fact,
                       |            IFNULL(${DbDocTaskConst.TOLERANCE}, 0) AS artTolerance, 
                       |            IFNULL(${DbDocTaskConst.IS_FINISHED_ART}, 0) AS IsFinishedArt,
                       |            IFNULL(${DbDocTaskConst.IS_FINISHED_CELL}, 0) AS IsFinishedCell,
                       |            ${DbDocTaskConst.OPERATION_TYPE} AS operationTypeCheck""".appendToIf(this, insertUseKit)
                    "|            ,${selectAttributesTask.query}".appendToIf(this, insertUseKit && hasGroupBy)
                    "|        FROM ${DbDocTaskConst.TABLE} AS dst".appendToIf(this, insertUseKit)
                    """|        LEFT JOIN ${DbDocTasksAttributesConst.TABLE} AS ta
                       |            ON dst.${DbDocTaskConst.ID} = ta.task_id""".appendToIf(this, insertUseKit && hasGroupBy)
                    """|        WHERE
                       |            dst.${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
                       |            AND dst.${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
                       |            AND dst.${DbDocTaskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}""".appendToIf(this, insertUseKit)
                    "|            AND dst.${DbDocTaskConst.IS_KIT} = 0".appendToIf(this, insertUseKit && useKitInsert)
                    // Kits are expanded into their component articles
                    if (insertUseKit && useKitInsert) {
                        """|        
                           |        UNION ALL
                           |        
                           |        SELECT
                           |            ak.${DbDocTaskConst.ART_ID} AS artID,
                           |            dst.${DbDocTaskConst.CELL} AS cell,
                           |            dst.${DbDocTaskConst.QTY} * ak.qty AS task,
                           |            IFNULL(dst.${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS fact,
                           |            IFNULL(dst.${DbDocTaskConst.TOLERANCE}, 0) AS artTolerance,
                           |            IFNULL(dst.${DbDocTaskConst.IS_FINISHED_ART}, 0) AS IsFinishedArt,
                           |            IFNULL(dst.${DbDocTaskConst.IS_FINISHED_CELL}, 0) AS IsFinishedCell,
                           |            dst.${DbDocTaskConst.OPERATION_TYPE} AS operationTypeCheck""".appendTo(this)
                        "|            ,${selectAttributesTask.query}".appendToIf(this, hasGroupBy)
                        """|        FROM ${DbDocTaskConst.TABLE} AS dst
                           |        
                           |        LEFT JOIN ${DbArtKitConst.TABLE} AS ak
                           |            ON dst.${DbDocTaskConst.ART_ID} = ak.parent_art_id
                           |
                           |""".appendTo(this)
                        """|        LEFT JOIN ${DbDocTasksAttributesConst.TABLE} AS ta
                           |            ON dst.${DbDocTaskConst.ID} = ta.task_id""".appendToIf(this, hasGroupBy)
                        """|        WHERE
                           |            dst.${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
                           |            AND dst.${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
                           |            AND dst.${DbDocTaskConst.IS_KIT} = 1
                           |            """.appendTo(this)
                    }
                    """|        UNION ALL
                       |        SELECT
                       |            ${DbDocLogConst.ART_ID} AS artID,
                       |            ${DbDocLogConst.CELL} AS cell,
                       |            0 AS task,
                       |            ${DbDocLogConst.QTY} AS fact,
                       |            0 AS artTolerance,
                       |            0 AS IsFinishedArt,
                       |            0 AS IsFinishedCell,
                       |            ${DbDocLogConst.OPERATION_TYPE} AS operationTypeCheck""".appendToIf(this, insertUseKit)
                    "|            ,${selectAttributesLog.query}".appendToIf(this, insertUseKit && hasGroupBy)
                    "|        FROM ${DbDocLogConst.TABLE} AS dsl".appendToIf(this, insertUseKit)
                    """|        LEFT JOIN ${DbDocLogsAttributesConst.TABLE} AS la
                       |            ON dsl.${DbDocLogConst.ID} = la.log_id""".appendToIf(this, insertUseKit && hasGroupBy)
                    """|        WHERE
                       |            dsl.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
                       |            AND dsl.${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}""".appendToIf(this, insertUseKit)
                    "|            AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.INSERT, listOf(docOutId), false, "dsl.").query}"
                        .appendToIf(this, insertUseKit)
                    """|    ) AS ds
                       |    LEFT JOIN ${DbArtConst.TABLE} AS a ON a.id = ds.artID
                       |    GROUP BY
                       |        artID""".appendToIf(this, insertUseKit)
                    "|        , cell".appendToIf(this, insertUseKit && useCellOnTaskInsert)
                    "|        , ${groupByClause.query}".appendToIf(this, insertUseKit && hasGroupBy)
                    // Placeholder row when neither the select nor the insert section is present
                    """|    SELECT
                       |        0 AS maxTask,
                       |        0 AS minTask,
                       |        0 AS fact,
                       |        0 AS IsFinishedArt,
                       |        0 AS IsFinishedCell,
                       |        NULL AS operationTypeCheck""".appendToIf(this, selectUseKit.not() && insertUseKit.not())
                    """|) AS dsall
                       |WHERE
                       |    (fact NOT BETWEEN minTask AND maxTask)
                       |    AND IsFinishedArt = 0 AND IsFinishedCell = 0""".appendTo(this)
                }
            } else {
                // This mirrors the all-barcode variant, with these differences. Groups with any
                // finished article or cell row are dropped through the MAX of the flags. Task rows
                // with NULL_ART_ID are excluded from the first section. The select logs used as
                // the task count only when their quantity is above 0 and their article is not
                // NULL_ART_ID, so select logs of 4 and 0 give a task of 4. Every arm of the second
                // section sets both finished flags to 0, so only the first section can be filtered
                // by them. The second section groups by article and attributes only.
                if (useSelectLogAsInsertTask) {
                    """|SELECT
                       |    (ROUND(maxTask, 5) - ROUND(fact, 5)) AS diff,
                       |    ${OperationTypeCheck.INSERT_BY_SELECT.code} AS operationTypeCheck
                       |FROM (""".appendTo(this)
                    """|    SELECT
                       |        SUM(task*(1+COALESCE(NULLIF(artTolerance, 0), IFNULL(a.tolerance, 0)))) AS maxTask,
                       |        SUM(task*(1-COALESCE(NULLIF(artTolerance, 0), IFNULL(a.tolerance, 0)))) AS minTask,
                       |        SUM(fact) AS fact,
                       |        MAX(IFNULL(IsFinishedArt, 0)) as IsFinishedArt,
                       |        MAX(IFNULL(IsFinishedCell, 0)) AS IsFinishedCell
                       |    FROM (
                       |        SELECT
                       |            ${DbDocTaskConst.ART_ID} AS artID,
                       |            ${DbDocTaskConst.CELL} AS cell,
                       |            ${DbDocTaskConst.QTY} AS task,
                       |            IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS fact,
                       |            IFNULL(${DbDocTaskConst.TOLERANCE}, 0) AS artTolerance,
                       |            IFNULL(${DbDocTaskConst.IS_FINISHED_ART}, 0) AS IsFinishedArt,
                       |            IFNULL(${DbDocTaskConst.IS_FINISHED_CELL}, 0) AS IsFinishedCell""".appendToIf(this, hasTaskSelect)
                    "|            ,${selectAttributesTask.query}".appendToIf(this, hasTaskSelect && hasGroupBy)
                    "|        FROM ${DbDocTaskConst.TABLE} AS dst".appendToIf(this, hasTaskSelect)
                    """|        LEFT JOIN ${DbDocTasksAttributesConst.TABLE} AS ta
                       |            ON dst.${DbDocTaskConst.ID} = ta.task_id""".appendToIf(this, hasTaskSelect && hasGroupBy)
                    """|        WHERE
                       |            dst.${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                       |            AND dst.${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
                       |            AND dst.${DbDocTaskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}
                       |        UNION ALL
                       |        SELECT
                       |            ${DbDocLogConst.ART_ID} AS artID,
                       |            ${DbDocLogConst.CELL} AS cell,
                       |            0 AS task,
                       |            ${DbDocLogConst.QTY} AS fact,
                       |            0 AS artTolerance,
                       |            0 AS IsFinishedArt,
                       |            0 AS IsFinishedCell""".appendToIf(this, hasTaskSelect)
                    "|            ,${selectAttributesLog.query}".appendToIf(this, hasTaskSelect && hasGroupBy)
                    "|        FROM ${DbDocLogConst.TABLE} AS dsl".appendToIf(this, hasTaskSelect)
                    """|        LEFT JOIN ${DbDocLogsAttributesConst.TABLE} AS la
                       |            ON dsl.${DbDocLogConst.ID} = la.log_id""".appendToIf(this, hasTaskSelect && hasGroupBy)
                    """|        WHERE
                       |            dsl.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                       |            AND dsl.${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}""".appendToIf(this, hasTaskSelect)
                    "|            AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.SELECT, listOf(docOutId), false, "dsl.").query}"
                        .appendToIf(this, hasTaskSelect)
                    """|    ) AS ds
                       |    LEFT JOIN ${DbArtConst.TABLE} AS a ON a.id = ds.artID
                       |    GROUP BY
                       |        artID""".appendToIf(this, hasTaskSelect)
                    "|        , cell".appendToIf(this, hasTaskSelect && useCellOnTaskSelect && !useSelectLogAsInsertTask)
                    "|        , ${groupByClause.query}".appendToIf(this, hasTaskSelect && hasGroupBy)
                    "|    UNION ALL".appendToIf(this, hasTaskSelect)
                    """|    SELECT
                       |        SUM(task*(1+artTolerance)) AS maxTask,
                       |        SUM(task*(1-artTolerance)) AS minTask,
                       |        SUM(fact) AS fact,
                       |        IFNULL(IsFinishedArt, 0) as IsFinishedArt,
                       |        MAX(IFNULL(IsFinishedCell, 0)) AS IsFinishedCell
                       |    FROM (
                       |        SELECT
                       |            ${DbDocLogConst.ART_ID} AS artID,
                       |            ${DbDocLogConst.CELL} AS cell,
                       |            ${DbDocLogConst.QTY} AS task,
                       |            0 AS fact,
                       |            0 AS artTolerance,
                       |            0 AS IsFinishedArt,
                       |            0 AS IsFinishedCell""".appendTo(this)
                    "|            ,${selectAttributesLog.query}".appendToIf(this, hasGroupBy)
                    "|        FROM ${DbDocLogConst.TABLE} AS dst".appendTo(this)
                    """|        LEFT JOIN ${DbDocLogsAttributesConst.TABLE} AS la
                       |            ON dst.${DbDocLogConst.ID} = la.log_id""".appendToIf(this, hasGroupBy)
                    """|        WHERE
                       |            dst.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                       |            AND dst.${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
                       |            AND IFNULL(${DbDocLogConst.QTY}, 0) > 0
                       |            AND dst.${DbDocLogConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}""".appendTo(this)
                    "|            AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.SELECT, listOf(docOutId), false, "dst.").query}"
                        .appendTo(this)
                    """|        UNION ALL
                       |        SELECT
                       |            ${DbDocLogConst.ART_ID} AS artID,
                       |            ${DbDocLogConst.CELL} AS cell,
                       |            0 AS task,
                       |            ${DbDocLogConst.QTY} AS fact,
                       |            0 AS artTolerance,
                       |            0 AS IsFinishedArt,
                       |            0 AS IsFinishedCell""".appendTo(this)
                    "|            ,${selectAttributesLog.query}".appendToIf(this, hasGroupBy)
                    "|        FROM ${DbDocLogConst.TABLE} AS dsl".appendTo(this)
                    """|        LEFT JOIN ${DbDocLogsAttributesConst.TABLE} AS la
                       |            ON dsl.${DbDocLogConst.ID} = la.log_id""".appendToIf(this, hasGroupBy)
                    """|        WHERE
                       |            dsl.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
                       |            AND dsl.${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}""".appendTo(this)
                    "|            AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.INSERT, listOf(docOutId), false, "dsl.").query}"
                        .appendTo(this)
                    """|        UNION ALL
                       |        SELECT
                       |            ${DbDocTaskConst.ART_ID} AS artID,
                       |            ${DbDocTaskConst.CELL} AS cell,
                       |            0 AS task,
                       |            IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS fact,
                       |            0 AS artTolerance,
                       |            0 AS IsFinishedArt,
                       |            0 AS IsFinishedCell""".appendTo(this)
                    "|            ,${selectAttributesTask.query}".appendToIf(this, hasGroupBy)
                    "|        FROM ${DbDocTaskConst.TABLE} AS ditGroup".appendTo(this)
                    """|        LEFT JOIN ${DbDocTasksAttributesConst.TABLE} AS ta
                       |            ON ditGroup.${DbDocTaskConst.ID} = ta.task_id""".appendToIf(this, hasGroupBy)
                    """|        WHERE
                       |            ditGroup.${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
                       |            AND ditGroup.${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
                       |    ) AS ds
                       |    GROUP BY artID""".appendTo(this)
                    "|        , ${groupByClause.query}".appendToIf(this, hasGroupBy)
                    """|) AS dsall
                       |WHERE
                       |    (fact not between minTask and maxTask)
                       |    AND IsFinishedArt = 0 AND IsFinishedCell = 0""".appendTo(this)
                } else {
                    """|SELECT
                       |    (ROUND(maxTask, 5) - ROUND(fact, 5)) AS diff,
                       |    operationTypeCheck AS operationTypeCheck
                       |FROM (
                       |    SELECT
                       |        SUM(task*(1+COALESCE(NULLIF(artTolerance, 0), IFNULL(a.tolerance, 0)))) AS maxTask,
                       |        SUM(task*(1-COALESCE(NULLIF(artTolerance, 0), IFNULL(a.tolerance, 0)))) AS minTask,
                       |        SUM(fact) AS fact,
                       |        MAX(IFNULL(IsFinishedArt, 0)) AS IsFinishedArt,
                       |        MAX(IFNULL(IsFinishedCell, 0)) AS IsFinishedCell,
                       |        operationTypeCheck AS operationTypeCheck
                       |    FROM (
                       |        SELECT
                       |            ${DbDocTaskConst.ART_ID} AS artID,
                       |            ${DbDocTaskConst.CELL} AS cell,
                       |            ${DbDocTaskConst.QTY} AS task,
                       |            IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS fact,
                       |            IFNULL(${DbDocTaskConst.TOLERANCE}, 0) AS artTolerance,
                       |            IFNULL(${DbDocTaskConst.IS_FINISHED_ART}, 0) AS IsFinishedArt,
                       |            IFNULL(${DbDocTaskConst.IS_FINISHED_CELL}, 0) AS IsFinishedCell,
                       |            ${DbDocTaskConst.OPERATION_TYPE} AS operationTypeCheck""".appendTo(this)
                    "|            ,${selectAttributesTask.query}".appendToIf(this, hasGroupBy)
                    "|        FROM ${DbDocTaskConst.TABLE} AS dst".appendTo(this)
                    """|        LEFT JOIN ${DbDocTasksAttributesConst.TABLE} AS ta
                       |            ON dst.${DbDocTaskConst.ID} = ta.task_id""".appendToIf(this, hasGroupBy)
                    """|        WHERE
                       |            dst.${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                       |            AND dst.${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
                       |            AND dst.${DbDocTaskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}""".appendTo(this)
                    """|        UNION ALL
                       |        SELECT
                       |            ${DbDocLogConst.ART_ID} AS artID,
                       |            ${DbDocLogConst.CELL} AS cell,
                       |            0 AS task,
                       |            ${DbDocLogConst.QTY} AS fact,
                       |            0 AS artTolerance,
                       |            0 AS IsFinishedArt,
                       |            0 AS IsFinishedCell,
                       |            ${DbDocLogConst.OPERATION_TYPE} AS operationTypeCheck""".appendTo(this)
                    "|            ,${selectAttributesLog.query}".appendToIf(this, hasGroupBy)
                    "|        FROM ${DbDocLogConst.TABLE} AS dsl".appendTo(this)
                    """|        LEFT JOIN ${DbDocLogsAttributesConst.TABLE} AS la
                       |            ON dsl.${DbDocLogConst.ID} = la.log_id""".appendToIf(this, hasGroupBy)
                    """|        WHERE
                       |            dsl.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                       |            AND dsl.${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}""".appendTo(this)
                    "|            AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.SELECT, listOf(docOutId), false, "dsl.").query}"
                        .appendTo(this)
                    """|    ) AS ds
                       |    LEFT JOIN ${DbArtConst.TABLE} AS a ON a.id = ds.artID
                       |    GROUP BY
                       |        artID""".appendTo(this)
                    "|        , cell".appendToIf(this, useCellOnTaskSelect)
                    "|        , ${groupByClause.query}".appendToIf(this, hasGroupBy)
                    """|    UNION ALL
                       |    SELECT
                       |        SUM(task*(1+COALESCE(NULLIF(artTolerance, 0), IFNULL(a.tolerance, 0)))) AS maxTask,
                       |        SUM(task*(1-COALESCE(NULLIF(artTolerance, 0), IFNULL(a.tolerance, 0)))) AS minTask,
                       |        SUM(fact) AS fact,
                       |        MAX(IFNULL(IsFinishedArt, 0)) as IsFinishedArt,
                       |        MAX(IFNULL(IsFinishedCell, 0)) AS IsFinishedCell,
                       |        operationTypeCheck AS operationTypeCheck
                       |    FROM (
                       |        SELECT
                       |            ${DbDocTaskConst.ART_ID} AS artID,
                       |            ${DbDocTaskConst.CELL} AS cell,
                       |            ${DbDocTaskConst.QTY} AS task,
                       |            IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS fact,
                       |            IFNULL(${DbDocTaskConst.TOLERANCE}, 0) AS artTolerance,
                       |            IFNULL(${DbDocTaskConst.IS_FINISHED_ART}, 0) AS IsFinishedArt,
                       |            IFNULL(${DbDocTaskConst.IS_FINISHED_CELL}, 0) AS IsFinishedCell,
                       |            ${DbDocTaskConst.OPERATION_TYPE} AS operationTypeCheck""".appendTo(this)
                    "|            ,${selectAttributesTask.query}".appendToIf(this, hasGroupBy)
                    "|        FROM ${DbDocTaskConst.TABLE} AS dst".appendTo(this)
                    """|        LEFT JOIN ${DbDocTasksAttributesConst.TABLE} AS ta
                       |            ON dst.${DbDocTaskConst.ID} = ta.task_id""".appendToIf(this, hasGroupBy)
                    """|        WHERE
                       |            dst.${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
                       |            AND dst.${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
                       |            AND dst.${DbDocTaskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}""".appendTo(this)
                    """|        UNION ALL
                       |        SELECT
                       |            ${DbDocLogConst.ART_ID} AS artID,
                       |            ${DbDocLogConst.CELL} AS cell,
                       |            0 AS task,
                       |            ${DbDocLogConst.QTY} AS fact,
                       |            0 AS artTolerance,
                       |            0 AS IsFinishedArt,
                       |            0 AS IsFinishedCell,
                       |            ${DbDocLogConst.OPERATION_TYPE} AS operationTypeCheck""".appendTo(this)
                    "|            ,${selectAttributesLog.query}".appendToIf(this, hasGroupBy)
                    "|        FROM ${DbDocLogConst.TABLE} AS dsl".appendTo(this)
                    """|        LEFT JOIN ${DbDocLogsAttributesConst.TABLE} AS la
                       |            ON dsl.${DbDocLogConst.ID} = la.log_id""".appendToIf(this, hasGroupBy)
                    """|        WHERE
                       |            dsl.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
                       |            AND dsl.${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}""".appendTo(this)
                    "|            AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.INSERT, listOf(docOutId), false, "dsl.").query}"
                        .appendTo(this)
                    """|    ) AS ds
                       |    LEFT JOIN ${DbArtConst.TABLE} AS a ON a.id = ds.artID
                       |    GROUP BY
                       |        artID""".appendTo(this)
                    "|        , cell".appendToIf(this, useCellOnTaskInsert)
                    "|        , ${groupByClause.query}".appendToIf(this, hasGroupBy)
                    """|) AS dsall
                       |WHERE
                       |    (fact not between minTask and maxTask)
                       |    AND IsFinishedArt = 0 AND IsFinishedCell = 0""".appendTo(this)
                }
            }
        }.toString()
    }
}
