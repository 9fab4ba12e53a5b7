/*
 * Builds the SQL text that lists the recorded log rows gathered under one kit article for a set of
 * output documents, shaped like document lines. The inner query starts from kit log records and
 * attaches matching log rows under optional cell, tare, pack and box conditions. It also pulls
 * price and rest limit from the document tasks. The outer query adds cell, article and EGAIS
 * article data. The constructor arguments decide which conditions appear, while the inherited
 * filter, sorting and search helpers turn the filter items and search text into the closing WHERE,
 * ORDER BY and LIMIT parts.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.consts.IDocLogConst
import com.galnodex.datamobilex.data.db.consts.IDocTaskConst
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocFormAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocLogsAttributesConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.DocFormAttributesSelectClause
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf

/**
 * Each Pair argument is a switch plus a value: when first is true, the log row must match second,
 * and when first is false no condition is added. For example, (true, "a-01") on
 * cellConditionToCell compares UPPER of the log cell, with null counted as empty, against the
 * upper-cased literal, so a cell stored as "A-01" matches. Tare is compared the same way, while
 * pack and box are compared as given. packByTask adds its own pack equality whenever it is not
 * null or blank, on top of packConditionToPack. kitBarcodeFull is used only when isMarking is
 * true. isUseAttributes switches on the attribute columns at both query levels and the attribute
 * join together.
 */
class SelectRowsInKitFilterSelectedSql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType,
    private val kitArtId: String,
    private val isMarking: Boolean,
    private val kitBarcodeFull: String?,
    private val cellConditionToCell: Pair<Boolean, String?>,
    private val tareConditionToTare: Pair<Boolean, String?>,
    private val packConditionToPack: Pair<Boolean, String?>,
    private val useBoxPackToBoxPack: Pair<Boolean, String?>,
    private val packByTask: String?,
    private val isUseAttributes: Boolean,
    private val filterItems: List<DocFilterItem>,
    private val searchFilterValue: String?,
    private val limit: Int,
    private val offset: Int,
    ): BaseFilterQuerySql() {

    /**
     * Rendered once per instance and used in two places: it limits the task subquery to these
     * documents and limits the kit log records to them.
     */
    private val docOutIDQuery = docOutIdList.toSqlIn()
    /**
     * Typed as the interface so every log column name in the inner query comes from one object.
     * The same object is passed to DeletedReferenceIdSubQuery with the "l." prefix, so that
     * condition is written against the joined log rows.
     */
    private val logConst: IDocLogConst = DbDocLogConst
    /**
     * The inner query names its price and rest limit aliases through taskConst, while the outer
     * select reads them through DbDocTaskConst directly. The two names agree because taskConst is
     * that same object.
     */
    private val taskConst: IDocTaskConst = DbDocTaskConst
    /**
     * Supplies only the table name for the attribute join; the join column log_id is written
     * literally.
     */
    private val logAttrConst = DbDocLogsAttributesConst

    /**
     * The string is rebuilt on every read. The order of the appended parts matters: first the
     * outer select list, then the inner select with its FROM and join conditions, then the task
     * subquery and inner WHERE, then the closing joins, and last the filter, search, sort and
     * limit parts.
     */
    override val query: String get() {
        // Компоненты запроса
        val filterBlock = getFilterBlock(filterItems)
        // When the sorting block is empty, ORDER BY is left out, and row order is whatever the
        // database returns.
        val sortingBlock = getSortingBlock(filterItems)
        // The alias "dae" must match the EGAIS article table alias in the closing joins, because
        // the search condition is written against it.
        val docDetailsSearchFilterBlock = getDocDetailsSearchFilterBlock(searchFilterValue, "dae")

        // Базовые атрибуты
        val baseArtAttrs = DocFormAttributesSelectClause(
            prefix = "t.",
            fromFieldsConst = DbDocFormAttributesConst,
            toFieldsConst = DbDocFormAttributesConst,
            isNeedValueNameFields = true,
            isNeedValueFields = true,
            isNeedFormIdFields = true,
        )
        // The log attribute columns are read from la under log attribute names and renamed to the
        // document form attribute names. This renaming is why baseArtAttrs can read them from the
        // inner result t using the form names.
        val baseLogAttrs = DocFormAttributesSelectClause(
            prefix = "la.",
            fromFieldsConst = DbDocLogsAttributesConst,
            toFieldsConst = DbDocFormAttributesConst,
            isNeedValueNameFields = true,
            isNeedValueFields = true,
            isNeedFormIdFields = true,
        )

        // Each row is marked as a log row (isLog 1), with task quantity 0, task unit fields NULL
        // and IsFinishedArt 0, since it comes from logs rather than tasks. The name falls back
        // from the article, to the EGAIS article name, to a fixed text. Cell name and barcode fall
        // back to the raw cell code when no cell record matches. The log conditions sit in the ON
        // clause of a LEFT JOIN, so they decide which log rows attach to a kit record rather than
        // removing the record by themselves. The search part opens with WHERE if the filter block
        // is empty, otherwise with AND. A limit of 50 with offset 100 adds "LIMIT 50 OFFSET 100",
        // while a limit of 0 adds nothing, so offset is then ignored.
        return buildString {
            """|SELECT
               |    IFNULL(t.artid, '') AS artID,
               |    1 AS isLog,
               |    COALESCE(a.name,  dae.art_name, 'Неизвестный товар') AS name,
               |    IFNULL(a.attr_1, '') AS Attr1,
               |    IFNULL(a.attr_2, '') AS Attr2,
               |    IFNULL(a.attr_3, '') AS Attr3,
               |    IFNULL(a.attr_4, '') AS Attr4,
               |    IFNULL(a.attr_5, '') AS Attr5,
               |    IFNULL(a.attr_6, '') AS Attr6,
               |    IFNULL(a.attr_7, '') AS Attr7,
               |    IFNULL(a.attr_8, '') AS Attr8,
               |    IFNULL(a.attr_9, '') AS Attr9,
               |    IFNULL(a.attr_10, '') AS Attr10,
               |    IFNULL(a.is_use_sn, 0) AS ArtUseSN,
               |    IFNULL(a.price, 0) AS price,
               |    a.price_1 AS art_price_1,
               |    a.price_2 AS art_price_2,
               |    a.price_3 AS art_price_3,
               |    IFNULL(a.sn_types, '[]') AS sn_types,
               |    IFNULL(a.measure_type, 0) AS MeasureType,
               |    IFNULL(a.mark_type, 0) AS MarkType,
               |    a.type AS art_type,
               |    IFNULL(a.qty_input_mode, 0) AS qty_input_mode,
               |    IFNULL(t.artbarcode, '') AS barcode,
               |    t.log_unit_id AS barcode_unit_id,
               |    t.log_unit_name AS barcodeName,
               |    IFNULL(t.factquant, 0) AS count,
               |    IFNULL(t.taskquant, 0) AS Task,
               |    t.qty_in_pack AS qty_in_pack,
               |    IFNULL(t.SN, '') AS SN,
               |    IFNULL(t.sn_full, '') AS sn_full,
               |    t.task_unit_id AS task_unit_id,
               |    t.task_unit_qty AS task_unit_qty,
               |    t.task_unit_name AS task_unit_name,
               |    t.task_unit_coef AS task_unit_coef,
               |    t.log_unit_id AS log_unit_id,
               |    t.log_unit_qty AS log_unit_qty,
               |    t.log_unit_name AS log_unit_name,
               |    t.log_unit_coef AS log_unit_coef,
               |    IFNULL(t.Pack, '') AS Pack,
               |    IFNULL(t.Box, '') AS Box,
               |    IFNULL(t.BarcodePDF, '') AS BarcodePDF,
               |    '' AS TaskComment,
               |    IFNULL(t.ChangedPrice, 0) AS ChangedPrice,
               |    t.${DbDocTaskConst.REST_LIMIT} AS tasklimit,
               |    a.rest AS art_rest,
               |    COALESCE(c.name, t.cell, '') AS CellName,
               |    COALESCE(c.barcode, t.cell, '') AS CellBarcode,
               |    IFNULL(t.rowid, 0) AS rowID,
               |    IFNULL(t.${DbDocTaskConst.PRICE}, 0) AS TaskPrice,
               |    IFNULL(t.IsFinishedArt, 0) AS IsFinishedArt,
               |    0 AS artTolerance,
               |    t.row_source as row_source,
               |    NULL AS kit_selected_items_qty,
               |    ${logConst.DOC_KIT_LOG_ID} AS doc_kit_log_id,
               |    0 AS task_is_kit,
               |    0 AS row_task_type""".appendTo(
                this
            )

            ("|    ," +
                        baseArtAttrs.query).appendToIf(
                this,
                isUseAttributes
            )

            """|FROM (
               |    SELECT
               |        IFNULL(l.${logConst.ID},0) AS rowid,
               |        IFNULL(l.${logConst.CELL},'') AS cell,
               |        l.${logConst.ART_ID} AS artid,
               |        l.${logConst.BARCODE} AS artbarcode,
               |        l.${logConst.SN} AS SN,
               |        l.${logConst.SN_FULL} AS sn_full,
               |        NULL AS task_unit_id,
               |        NULL AS task_unit_qty,
               |        NULL AS task_unit_name,
               |        NULL AS task_unit_coef,
               |        l.${logConst.UNIT_ID} AS log_unit_id,
               |        l.${logConst.UNIT_QTY} AS log_unit_qty,
               |        l.${logConst.UNIT_NAME} AS log_unit_name,
               |        l.${logConst.UNIT_COEF} AS log_unit_coef,
               |        l.${logConst.PACK} AS Pack,
               |        l.${logConst.BOX} AS Box,
               |        t.${taskConst.PRICE} AS ${DbDocTaskConst.PRICE},
               |        IFNULL(l.${logConst.BARCODE_FULL}, '') AS BarcodePDF,
               |        l.${logConst.QTY} AS factquant,
               |        l.${logConst.QTY_IN_PACK} AS qty_in_pack,
               |        0 AS taskquant,
               |        t.${taskConst.REST_LIMIT} AS ${taskConst.REST_LIMIT},""".appendTo(
                this
            )

            """|        0 AS IsFinishedArt,""".appendTo(
                this
            )

            """|        l.${logConst.CHANGED_PRICE} AS ChangedPrice,
               |        l.${logConst.ROW_SOURCE} as row_source,
               |        l.${logConst.DOC_KIT_LOG_ID} as ${logConst.DOC_KIT_LOG_ID} """.appendTo(
                this
            )

            ("|        ," +
                        baseLogAttrs.query).appendToIf(
                this,
                isUseAttributes
            )

            """|    FROM 
               |        ${DbDocKitLogsConst.TABLE} as kl
               |         
               |    LEFT JOIN ${logConst.TABLE} AS l
               |        ON l.${logConst.DOC_KIT_LOG_ID} = kl.${DbDocKitLogsConst.ID}""".appendTo(
                this
            )

            "|            AND IFNULL(UPPER(l.${logConst.CELL}) ,'') = ${cellConditionToCell.second.toSqlNotNull().uppercase()}".appendToIf(
                this,
                cellConditionToCell.first
            )

            "|            AND IFNULL(UPPER(l.${logConst.TARE}) ,'') = ${tareConditionToTare.second.toSqlNotNull().uppercase()}".appendToIf(
                this,
                tareConditionToTare.first
            )

            "|            AND IFNULL(l.${logConst.PACK},'') = ${packConditionToPack.second.toSqlNotNull()}".appendToIf(
                this,
                packConditionToPack.first
            )

            "|            AND IFNULL(l.${logConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}".appendToIf(
                this,
                useBoxPackToBoxPack.first
            )

            "|            AND IFNULL(l.${logConst.PACK}, '') = ${packByTask.toSqlNotNull()}".appendToIf(
                this,
                !packByTask.isNullOrBlank()
            )

            ("|    \n" +
                        "               |    LEFT JOIN ${logAttrConst.TABLE} AS la\n" +
                        "               |        ON l.${logConst.ID} = la.log_id").appendToIf(
                this,
                isUseAttributes
            )

            // Grouping by document and article leaves one task row per pair, so the join cannot
            // multiply log rows. The doc id match takes price and limit from the tasks of the
            // log's own document.
            """|    
               |    LEFT JOIN (
               |        SELECT
               |            MAX(${taskConst.REST_LIMIT}) AS ${taskConst.REST_LIMIT}, 
               |            MAX(${taskConst.PRICE}) AS ${taskConst.PRICE}, 
               |            ${taskConst.DOC_ID}, 
               |            ${taskConst.ART_ID}
               |        FROM
               |            ${taskConst.TABLE}
               |        WHERE
               |            ${taskConst.DOC_ID} $docOutIDQuery
               |        GROUP BY ${taskConst.DOC_ID}, ${taskConst.ART_ID}
               |     ) AS t
               |        ON t.${taskConst.ART_ID} = l.${logConst.ART_ID}
               |           AND t.${taskConst.DOC_ID} = l.${logConst.DOC_ID}
               |        
               |    WHERE kl.${DbDocKitLogsConst.DOC_ID} $docOutIDQuery
               |            AND kl.${DbDocKitLogsConst.OPERATION_TYPE} = ${operationType.value.toSql()} 
               |            AND kl.${DbDocKitLogsConst.ART_ID} = ${kitArtId.toSql()} 
               |            AND ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false, "l.").query} """.appendTo(
                this
            )

            "|            AND kl.${DbDocKitLogsConst.BARCODE_FULL} = ${kitBarcodeFull.toSql()}".appendToIf(
                this,
                isMarking
            )

            """|) t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.cell = c.barcode
               |LEFT JOIN ${DbArtConst.TABLE} a ON t.artid = a.id
               |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae ON t.artid = dae.art_id""".appendTo(
                this
            )

            // Применяем фильтрацию
            "|WHERE $filterBlock".appendToIf(this, filterBlock.isNotEmpty())

            // Поиск по полям строки документа
            ("|${if (filterBlock.isEmpty()) "WHERE" else "AND"} $docDetailsSearchFilterBlock").appendToIf(
                this,
                !docDetailsSearchFilterBlock.isNullOrEmpty()
            )

            // Правила сортировки
            "|ORDER BY $sortingBlock".appendToIf(this, sortingBlock.isNotEmpty())

            // Лимитирование
            "|LIMIT $limit OFFSET $offset".appendToIf(this, limit > 0)
        }
    }

}
