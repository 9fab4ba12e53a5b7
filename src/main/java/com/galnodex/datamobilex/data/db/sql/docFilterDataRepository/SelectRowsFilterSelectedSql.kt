/*
 * Builds the text of a SQL SELECT that returns the log rows of the given documents, each marked
 * with isLog = 1, with the article, cell and pricing columns that a row listing needs. An inner
 * query reads the log table for the document ids and operation type. It can join per-log attribute
 * values, and it joins a per-document, per-article task aggregate for price and rest limit.
 * Optional cell, tare, pack, box and task-pack equalities narrow it further. The outer query joins
 * cells, articles and the DbEgaisArtConst table. It then appends the filter, search, sorting and
 * paging clauses built by the BaseFilterQuerySql helpers from the stored filter items and search
 * value.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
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
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocFormAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocLogsAttributesConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.DocFormAttributesSelectClause

/**
 * Each Pair parameter is a switch plus a value: the first element decides whether the condition is
 * added, and the second is turned into the compared literal by toSqlNotNull. Cell and tare use
 * uppercase on both sides, so they match without regard to case, while pack and box match exactly.
 * For example, cellConditionToCell = (true, "a-01") adds a check that IFNULL(UPPER(l.cell), '')
 * equals the uppercased "a-01" literal, and (false, anything) adds nothing. A limit of zero or
 * less turns paging off, and offset is then ignored.
 */
class SelectRowsFilterSelectedSql(
        private val docOutIdList: List<String>,
        private val operationType: OperationType,
        private val cellConditionToCell: Pair<Boolean, String?>,
        private val tareConditionToTare: Pair<Boolean, String?>,
        private val packConditionToPack: Pair<Boolean, String?>,
        private val useBoxPackToBoxPack: Pair<Boolean, String?>,

        // Pack code the log rows are additionally filtered by when not blank
        private val packByTask: String?,

        private val isUseAttributes: Boolean,

        private val filterItems: List<DocFilterItem>,
        private val searchFilterValue: String?,

        private val limit: Int,
        private val offset: Int
) : BaseFilterQuerySql() {

    /**
     * Computed once by toSqlIn and placed directly after a DOC_ID column twice: in the task
     * aggregate's WHERE and in the log WHERE. This keeps both sides restricted to the same
     * document set, so the join never pulls task data from documents outside the list.
     */
    private val docOutIDQuery: String = docOutIdList.toSqlIn()

    /**
     * The outer SELECT refers to DOC_KIT_LOG_ID with no table prefix. That resolves to the inner
     * column the subquery aliases under the same name, so renaming that alias would break the
     * outer select.
     */
    private val logConst: IDocLogConst = DbDocLogConst
    /**
     * The task table is only used in a subquery grouped by doc id and article, with MAX over rest
     * limit and price. This gives one task row per article in each document, so the join adds
     * price and rest limit without multiplying log rows.
     */
    private val taskConst: IDocTaskConst = DbDocTaskConst
    /**
     * Only the table name is taken from here. The join column la.log_id is written literally and
     * must match the log table's ID column.
     */
    private val logAttrConst = DbDocLogsAttributesConst

    /**
     * The text is rebuilt on every read from the constructor values. Fragments are appended in
     * SELECT, FROM subquery, outer joins, WHERE, search, ORDER BY, LIMIT order. The optional
     * fragments keep that order, so each can be left out on its own.
     */
    override val query: String
        get() {
            // When not empty, this becomes the outer WHERE, and it also decides how the search
            // clause is joined on. With no filter and a search, the output is "WHERE search". With
            // both, it is "WHERE filter" followed by "AND search". With neither, no WHERE is
            // written.
            val filterBlock = getFilterBlock(filterItems)
            // Appended only when not empty. Without it, the database is free to return rows in any
            // order, so successive LIMIT/OFFSET pages need not be consistent.
            val sortingBlock = getSortingBlock(filterItems)
            // The "dae" alias lets the search condition refer to the article table joined under
            // that alias in the outer query. That table also supplies art_name as the second
            // fallback for the name column.
            val searchBlock = getDocDetailsSearchFilterBlock(searchFilterValue, "dae")

            // Reads attribute columns from the subquery alias t, using the same
            // DbDocFormAttributesConst names on both sides. Those columns only exist in t because
            // docLogAttrGen projects them there under those names. Both clauses and the la join
            // are gated by isUseAttributes, so they must stay switched together.
            val docFormAttrGen = DocFormAttributesSelectClause(
                    prefix = "t.",
                    fromFieldsConst = DbDocFormAttributesConst,
                    toFieldsConst = DbDocFormAttributesConst,
                    isNeedFormIdFields = true,
                    isNeedValueFields = true,
                    isNeedValueNameFields = true,
            )

            // Reads the log-attribute columns from alias la using DbDocLogsAttributesConst names,
            // and aliases them with DbDocFormAttributesConst names. This renaming is what lets the
            // outer generator find them on t.
            val docLogAttrGen = DocFormAttributesSelectClause(
                    prefix = "la.",
                    fromFieldsConst = DbDocLogsAttributesConst,
                    toFieldsConst = DbDocFormAttributesConst,
                    isNeedFormIdFields = true,
                    isNeedValueFields = true,
                    isNeedValueNameFields = true,
            )

            // Log rows carry no task data, so the task unit fields are NULL, Task is always 0
            // through taskquant, and TaskComment, IsFinishedArt, artTolerance and the kit and
            // task-type flags are constants. Cell name and barcode fall back to the raw log cell
            // code when no cell row matches. rowID is the log ID, or 0 when missing. The name
            // column falls back from the article name to the dae name, then to a fixed text.
            return buildString {
                // Inside with(StringExtensions), this refers to StringExtensions rather than the
                // StringBuilder. The builder is therefore captured first so the append helpers can
                // target it.
                val builder = this
                // Brings appendTo and appendToIf into scope; appendToIf appends only when its
                // condition is true. The task aggregate uses MAX per document and article. For
                // example, if one article has two task rows priced 10 and 12, the log rows show
                // TaskPrice 12, and articles with no task row get NULL, which the outer IFNULL
                // turns into 0. Log rows are also limited to the operation type and filtered
                // through DeletedReferenceIdSubQuery. Paging example: limit 50 and offset 100 give
                // "LIMIT 50 OFFSET 100", and limit 0 returns all rows.
                with(StringExtensions) {
                    ("|SELECT\n" +
                            "               |    t.${logConst.DOC_ID} AS DocID,\n" +
                            "               |    IFNULL(t.artid, '') AS artID,\n" +
                            "               |    1 AS isLog,\n" +
                            "               |    COALESCE(a.name,  dae.art_name, 'Неизвестный товар') AS name,\n" +
                            "               |    IFNULL(a.attr_1, '') AS Attr1,\n" +
                            "               |    IFNULL(a.attr_2, '') AS Attr2,\n" +
                            "               |    IFNULL(a.attr_3, '') AS Attr3,\n" +
                            "               |    IFNULL(a.attr_4, '') AS Attr4,\n" +
                            "               |    IFNULL(a.attr_5, '') AS Attr5,\n" +
                            "               |    IFNULL(a.attr_6, '') AS Attr6,\n" +
                            "               |    IFNULL(a.attr_7, '') AS Attr7,\n" +
                            "               |    IFNULL(a.attr_8, '') AS Attr8,\n" +
                            "               |    IFNULL(a.attr_9, '') AS Attr9,\n" +
                            "               |    IFNULL(a.attr_10, '') AS Attr10,\n" +
                            "               |    IFNULL(a.is_use_sn, 0) AS ArtUseSN,\n" +
                            "               |    IFNULL(a.price, 0) AS price,\n" +
                            "               |    a.price_1 AS art_price_1,\n" +
                            "               |    a.price_2 AS art_price_2,\n" +
                            "               |    a.price_3 AS art_price_3,\n" +
                            "               |    IFNULL(a.sn_types, '[]') AS sn_types,\n" +
                            "               |    IFNULL(a.measure_type, 0) AS MeasureType,\n" +
                            "               |    IFNULL(a.mark_type, 0) AS MarkType,\n" +
                            "               |    a.type AS art_type,\n" +
                            "               |    a.print_template_name AS print_template_name,\n" +
                            "               |    IFNULL(a.qty_input_mode, 0) AS qty_input_mode,\n" +
                            "               |    IFNULL(t.artbarcode, '') AS barcode,\n" +
                            "               |    t.log_unit_id AS barcode_unit_id,\n" +
                            "               |    t.log_unit_name AS barcodeName,\n" +
                            "               |    IFNULL(t.factquant, 0) AS count,\n" +
                            "               |    IFNULL(t.taskquant, 0) AS Task,\n" +
                            "               |    t.qty_in_pack AS qty_in_pack,\n" +
                            "               |    IFNULL(t.SN, '') AS SN,\n" +
                            "               |    IFNULL(t.sn_full, '') AS sn_full,\n" +
                            "               |    t.task_unit_id AS task_unit_id,\n" +
                            "               |    t.task_unit_qty AS task_unit_qty,\n" +
                            "               |    t.task_unit_name AS task_unit_name,\n" +
                            "               |    t.task_unit_coef AS task_unit_coef,\n" +
                            "               |    t.log_unit_id AS log_unit_id,\n" +
                            "               |    t.log_unit_qty AS log_unit_qty,\n" +
                            "               |    t.log_unit_name AS log_unit_name,\n" +
                            "               |    t.log_unit_coef AS log_unit_coef,\n" +
                            "               |    IFNULL(t.Pack, '') AS Pack,\n" +
                            "               |    IFNULL(t.Box, '') AS Box,\n" +
                            "               |    IFNULL(t.BarcodePDF, '') AS BarcodePDF,\n" +
                            "               |    '' AS TaskComment,\n" +
                            "               |    IFNULL(t.ChangedPrice, 0) AS ChangedPrice,\n" +
                            "               |    t.${DbDocTaskConst.REST_LIMIT} AS tasklimit,\n" +
                            "               |    a.rest AS art_rest,\n" +
                            "               |    COALESCE(c.name, t.cell, '') AS CellName,\n" +
                            "               |    COALESCE(c.barcode, t.cell, '') AS CellBarcode,\n" +
                            "               |    IFNULL(t.rowid, 0) AS rowID,\n" +
                            "               |    IFNULL(t.${DbDocTaskConst.PRICE}, 0) AS TaskPrice,\n" +
                            "               |    IFNULL(t.IsFinishedArt, 0) AS IsFinishedArt,\n" +
                            "               |    0 AS artTolerance,\n" +
                            "               |    t.row_source as row_source,\n" +
                            "               |    NULL AS kit_selected_items_qty,\n" +
                            "               |    ${logConst.DOC_KIT_LOG_ID} AS doc_kit_log_id,\n" +
                            "               |    0 AS task_is_kit,\n" +
                            "               |    0 AS row_task_type"
                    ).appendTo(builder)
                    "|    ,${docFormAttrGen.query}".appendToIf(builder, isUseAttributes)
                    ("|FROM (\n" +
                            "               |    SELECT\n" +
                            "               |        IFNULL(l.${logConst.ID},0) AS rowid,\n" +
                            "               |        l.${logConst.DOC_ID} AS ${logConst.DOC_ID},\n" +
                            "               |        IFNULL(l." + logConst.CELL + ",'') AS cell,\n" +
                            "               |        l.${logConst.ART_ID} AS artid,\n" +
                            "               |        l.${logConst.BARCODE} AS artbarcode,\n" +
                            "               |        l.${logConst.SN} AS SN,\n" +
                            "               |        l.${logConst.SN_FULL} AS sn_full,\n" +
                            "               |        NULL AS task_unit_id,\n" +
                            "               |        NULL AS task_unit_qty,\n" +
                            "               |        NULL AS task_unit_name,\n" +
                            "               |        NULL AS task_unit_coef,\n" +
                            "               |        l.${logConst.UNIT_ID} AS log_unit_id,\n" +
                            "               |        l.${logConst.UNIT_QTY} AS log_unit_qty,\n" +
                            "               |        l.${logConst.UNIT_NAME} AS log_unit_name,\n" +
                            "               |        l.${logConst.UNIT_COEF} AS log_unit_coef,\n" +
                            "               |        l.${logConst.PACK} AS Pack,\n" +
                            "               |        l.${logConst.BOX} AS Box,\n" +
                            "               |        t.${taskConst.PRICE} AS ${DbDocTaskConst.PRICE},\n" +
                            "               |        IFNULL(l.${logConst.BARCODE_FULL}, '') AS BarcodePDF,\n" +
                            "               |        l.${logConst.QTY} AS factquant,\n" +
                            "               |        l.${logConst.QTY_IN_PACK} AS qty_in_pack,\n" +
                            "               |        0 AS taskquant,\n" +
                            "               |        t.${taskConst.REST_LIMIT} AS ${taskConst.REST_LIMIT},"
                    ).appendTo(builder)

                    "|        0 AS IsFinishedArt,".appendTo(builder)
                    ("|        l.${logConst.CHANGED_PRICE} AS ChangedPrice,\n" +
                            "               |        l.${logConst.ROW_SOURCE} as row_source,\n" +
                            "               |        l.${logConst.DOC_KIT_LOG_ID} as ${logConst.DOC_KIT_LOG_ID} "
                    ).appendTo(builder)
                    "|        ,${docLogAttrGen.query}".appendToIf(builder, isUseAttributes)

                    ("|    FROM \n" +
                            "               |        ${logConst.TABLE} AS l "
                    ).appendTo(builder)
                    ("|    \n" +
                            "               |    LEFT JOIN ${logAttrConst.TABLE} AS la\n" +
                            "               |        ON l.${logConst.ID} = la.log_id"
                    ).appendToIf(builder, isUseAttributes)

                    ("|    \n" +
                            "               |    LEFT JOIN (\n" +
                            "               |        SELECT\n" +
                            "               |            MAX(${taskConst.REST_LIMIT}) AS ${taskConst.REST_LIMIT}, \n" +
                            "               |            MAX(${taskConst.PRICE}) AS ${taskConst.PRICE}, \n" +
                            "               |            ${taskConst.DOC_ID}, \n" +
                            "               |            ${taskConst.ART_ID}\n" +
                            "               |        FROM\n" +
                            "               |            ${taskConst.TABLE}\n" +
                            "               |        WHERE\n" +
                            "               |            ${taskConst.DOC_ID} $docOutIDQuery\n" +
                            "               |        GROUP BY ${taskConst.DOC_ID}, ${taskConst.ART_ID}\n" +
                            "               |     ) AS t\n" +
                            "               |        ON t.${taskConst.ART_ID} = l.${logConst.ART_ID}\n" +
                            "               |           AND t.${taskConst.DOC_ID} = l.${logConst.DOC_ID}\n" +
                            "               |        \n" +
                            "               |    WHERE\n" +
                            "               |        l.${logConst.DOC_ID} $docOutIDQuery\n" +
                            "               |        AND l.${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false).query}\n" +
                            "               |        AND l.${logConst.OPERATION_TYPE} = ${operationType.value} "
                    ).appendTo(builder)

                    "|        AND IFNULL(UPPER(l.${logConst.CELL}) ,'') = ${cellConditionToCell.second.toSqlNotNull().uppercase()}"
                            .appendToIf(builder, cellConditionToCell.first)
                    "|        AND IFNULL(UPPER(l.${logConst.TARE}) ,'') = ${tareConditionToTare.second.toSqlNotNull().uppercase()}"
                            .appendToIf(builder, tareConditionToTare.first)
                    "|        AND IFNULL(l.${logConst.PACK},'') = ${packConditionToPack.second.toSqlNotNull()}".appendToIf(builder, packConditionToPack.first)
                    "|        AND IFNULL(l.${logConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}".appendToIf(builder, useBoxPackToBoxPack.first)
                    "|        AND IFNULL(l.${logConst.PACK}, '') = ${packByTask.toSqlNotNull()}".appendToIf(builder, !packByTask.isNullOrBlank())

                    ("|) t\n" +
                            "               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.cell = c.barcode\n" +
                            "               |LEFT JOIN ${DbArtConst.TABLE} a ON t.artid = a.id\n" +
                            "               |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae ON t.artid = dae.art_id"
                    ).appendTo(builder)
                    "|WHERE $filterBlock".appendToIf(builder, filterBlock.isNotEmpty())
                    "|${if (filterBlock.isEmpty()) "WHERE" else "AND"} $searchBlock".appendToIf(builder, !searchBlock.isNullOrEmpty())
                    "|ORDER BY $sortingBlock".appendToIf(builder, sortingBlock.isNotEmpty())
                    "|LIMIT $limit OFFSET $offset".appendToIf(builder, limit > 0)
                }
            }
        }

}
