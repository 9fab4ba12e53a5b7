/*
 * Builds a SQL SELECT that lists rows picked by a SELECT operation in the given documents whose
 * logged quantity is still below the picked total. Subquery t sums SELECT log quantities per
 * article, barcode and SN. Subquery l sums logged quantity per article, optionally for one
 * operation type. Both are joined with the cell and article tables. The constructor fixes every
 * filter, and the query getter assembles the text anew on each read from fixed and conditional
 * fragments.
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
import com.galnodex.datamobilex.data.db.consts.IDocLogConst

/**
 * Each Pair in cellConditionToCell and tareConditionToTare is an on/off flag plus a value; when
 * on, the uppercased value is compared with IFNULL(UPPER(column), ''), so matching ignores case
 * and a null column counts as ''. The same comparison is repeated in t, in l and in the outer
 * WHERE. isGroupByCell adds t.cell to the outer GROUP BY, so one article in two cells gives two
 * rows instead of one. A limit of 0 or below drops LIMIT and OFFSET entirely, and offset is then
 * ignored.
 */
class SelectRowsFilterLostSelectInsertSql(
    docOutIdList: List<String>,
    private val operationType: OperationType?,
    private val cellConditionToCell: Pair<Boolean, String>,
    private val tareConditionToTare: Pair<Boolean, String>,
    private val isGroupByCell: Boolean,
    private val filterItems: List<DocFilterItem>,
    private val searchFilterValue: String?,
    private val limit: Int,
    private val offset: Int
) : BaseFilterQuerySql() {

    /**
     * Computed once at construction and placed after DOC_ID in t, in l and in the outer WHERE, so
     * all three scopes filter on the same document list.
     */
    private val docOutIDQuery = docOutIdList.toSqlIn()
    /**
     * Typed as the IDocLogConst interface and used only for subquery l, while t names
     * DbDocLogConst directly; since both refer to DbDocLogConst here, t and l read the same log
     * table.
     */
    private val logConst: IDocLogConst = DbDocLogConst

    /**
     * HAVING count<sum(t.limitquant) keeps only groups whose l.qty (0 when no log rows match) is
     * below the selected total. For example, selected 5 and logged 3 is kept, while logged 5 is
     * dropped. When operationType is null, l sums log rows of every operation type. l is grouped
     * only by article, so each barcode/SN row of one article joins the same summed qty.
     */
    override val query: String get() {
        // The base-class blocks are rebuilt on every read of query. An empty filter block skips
        // its AND line, and an empty sorting block skips ORDER BY.
        val filterCondition = getFilterBlock(filterItems)
        val querySorting = getSortingBlock(filterItems)
        // Appended only when non-null and non-empty, after the cell and tare conditions in the
        // outer WHERE.
        val searchFilter = getDocDetailsSearchFilterBlock(searchFilterValue)

        // Append order is SQL clause order. Each conditional fragment must stay between its
        // neighbours: for example, t's cell and tare lines must come after its DOC_ID line and
        // before its GROUP BY. Otherwise the text would not parse or would filter the wrong scope.
        return with(StringExtensions) {
            // One builder collects every fragment for this read. Nothing is cached between reads,
            // so a change to any constructor argument would need a new instance.
            val builder = StringBuilder()
            """|SELECT
               |    IFNULL(t.artID, '') as artID,
               |    0 as isLog,
               |    IFNULL(SUM(t.limitquant), 0) as Task,
               |    t.limitquant AS tasklimit,
               |    a.rest AS art_rest,
               |    IFNULL(t.barcode, '') as barcode,
               |    IFNULL(l.qty, 0) as count,
               |    IFNULL(t.SN, '') as SN,
               |    '' as TaskComment,
               |    0 AS TaskPrice,
               |    IFNULL(a.name, 'Неизвестный товар') as name,
               |    COALESCE(c.name, t.cell, '') AS CellName,
               |    COALESCE(c.barcode, t.cell, '') AS CellBarcode,
               |    IFNULL(a.attr_1, '') as Attr1,
               |    IFNULL(a.attr_2, '') as Attr2,
               |    IFNULL(a.attr_3, '') as Attr3,
               |    IFNULL(a.attr_4, '') as Attr4,
               |    IFNULL(a.attr_5, '') as Attr5,
               |    IFNULL(a.attr_6, '') as Attr6,
               |    IFNULL(a.attr_7, '') as Attr7,
               |    IFNULL(a.attr_8, '') as Attr8,
               |    IFNULL(a.attr_9, '') as Attr9,
               |    IFNULL(a.attr_10, '') as Attr10,
               |    IFNULL(a.is_use_sn, 0) AS ArtUseSN,
               |    IFNULL(a.qty_input_mode, 0) AS qty_input_mode,
               |    IFNULL(t.rowID, 0) AS rowID,
               |    IFNULL(a.measure_type, 0) AS MeasureType,""".appendTo(builder)
            "|    0 AS IsFinishedArt,".appendTo(builder)
            """|    IFNULL(l.ChangedPrice, 0) AS ChangedPrice,
               |    IFNULL(a.price, 0) as price,
               |    a.price_1 AS art_price_1,
               |    a.price_2 AS art_price_2,
               |    a.price_3 AS art_price_3,
               |    IFNULL(a.sn_types, '[]') AS sn_types,
               |    0 AS artTolerance,
               |    null AS qty_in_pack
               |FROM (
               |    SELECT
               |        ${DbDocLogConst.ID} AS rowID,
               |        ${DbDocLogConst.ART_ID} AS artID,
               |        ${DbDocLogConst.BARCODE} AS barcode,
               |        ${DbDocLogConst.SN} AS SN,
               |        ${DbDocLogConst.DOC_ID} AS docID,
               |        ${DbDocLogConst.CELL} AS cell,
               |        ${DbDocLogConst.TARE} AS tare,
               |        SUM(${DbDocLogConst.QTY}) AS limitquant
               |    FROM
               |        ${DbDocLogConst.TABLE}
               |    WHERE
               |        ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |        AND ${DbDocLogConst.DOC_ID} $docOutIDQuery""".appendTo(builder)
            "|        AND IFNULL(UPPER(${DbDocLogConst.CELL}) ,'') = ${cellConditionToCell.second.uppercase().toSqlNotNull()}"
                .appendToIf(builder, cellConditionToCell.first)
            "|        AND IFNULL(UPPER(${DbDocLogConst.TARE}) ,'') = ${tareConditionToTare.second.uppercase().toSqlNotNull()}"
                .appendToIf(builder, tareConditionToTare.first)
            """|    GROUP BY
               |        ${DbDocLogConst.ART_ID},
               |        ${DbDocLogConst.BARCODE},
               |        ${DbDocLogConst.SN}
               |) AS t
               |LEFT JOIN (
               |    SELECT
               |        ${logConst.ID} AS rowID,
               |        ${logConst.DOC_ID} AS docID,
               |        ${logConst.CELL} AS cell,
               |        ${logConst.TARE} AS tare,
               |        ${logConst.ART_ID} AS artID,
               |        SUM(${logConst.QTY}) AS qty,
               |        ${logConst.CHANGED_PRICE} AS ChangedPrice
               |    FROM
               |        ${logConst.TABLE} AS l
               |    WHERE
               |        ${logConst.DOC_ID} $docOutIDQuery""".appendTo(builder)
            "|        AND ${logConst.OPERATION_TYPE} = ${operationType?.value}"
                .appendToIf(builder, operationType != null)
            "|        AND IFNULL(UPPER(${logConst.CELL}), '') = ${cellConditionToCell.second.uppercase().toSqlNotNull()}"
                .appendToIf(builder, cellConditionToCell.first)
            "|        AND IFNULL(UPPER(${logConst.TARE}), '') = ${tareConditionToTare.second.uppercase().toSqlNotNull()}"
                .appendToIf(builder, tareConditionToTare.first)
            """|    GROUP BY
               |        ${logConst.ART_ID}
               |) AS l
               |ON t.artID = l.artID
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.cell = c.barcode
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON t.artID = a.id
               |WHERE
               |    t.docID $docOutIDQuery""".appendTo(builder)
            "|    AND $filterCondition".appendToIf(builder, filterCondition.isNotEmpty())
            "|    AND IFNULL(UPPER(t.cell) ,'') = ${cellConditionToCell.second.uppercase().toSqlNotNull()}"
                .appendToIf(builder, cellConditionToCell.first)
            "|    AND IFNULL(UPPER(t.tare) ,'') = ${tareConditionToTare.second.uppercase().toSqlNotNull()}"
                .appendToIf(builder, tareConditionToTare.first)
            "|    AND $searchFilter".appendToIf(builder, !searchFilter.isNullOrEmpty())
            """| GROUP BY
               |    t.artID""".appendTo(builder)
            "|    , t.cell".appendToIf(builder, isGroupByCell)
            "| HAVING count<sum(t.limitquant)".appendTo(builder)
            "| ORDER BY $querySorting".appendToIf(builder, querySorting.isNotEmpty())
            "| LIMIT $limit OFFSET $offset".appendToIf(builder, limit > 0)
            // The finished statement is returned as a plain string with all values inlined,
            // including limit, offset and the operation type value. The query carries no bind
            // parameters.
            builder.toString()
        }
    }
}
