/*
 * Declares the read contract for filtered document line queries, and every method wraps its result
 * in Either with Failure on the left. The queries come in families by view: selected, all data,
 * discrepancy, lost and task. Each family pairs a paged row fetch taking limit and offset with a
 * count method over the same filters, so a caller can size a list and then page through it. Most
 * families add an Insert variant with fewer parameters, and kit and marking kit variants narrow
 * rows by kitArtId and kitBarcodeFull. Cell and tare lookups return Cell lists, and each tare
 * lookup takes a Cell, such as one a cell lookup returned.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

/**
 * Every member is abstract, so all behaviour lives in implementations. The defaults declared here
 * for useBoxPackToBoxPack and packByTask bind every implementation, because a Kotlin override
 * inherits default values and may not restate them. Many parameters are neighbouring Booleans or
 * Strings of the same type, so named arguments keep two values from being swapped without a
 * compile error.
 */
interface DocFilterDataRepository {

    /**
     * Fetches one page of selected-view rows. Each Pair<Boolean, String> condition couples a
     * switch with a value for cell, tare or pack. If omitted, useBoxPackToBoxPack becomes
     * Pair(false, "") and packByTask becomes null. Under limit and offset paging, limit 20 with
     * offset 40 would address the third page of twenty rows.
     */
    fun getRowsByFilterSelected(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        packByTask: String? = null,
        isUseAttributes: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>>

    /**
     * Count partner of getRowsByFilterSelected: the same parameters in the same order, minus limit
     * and offset. With the same filters, a count of 45 and limit 20 would mean pages at offsets 0,
     * 20 and 40, the last page holding 5 rows.
     */
    fun getRowsCountByFilterSelected(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        packByTask: String? = null,
        isUseAttributes: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String
    ): Either<Failure, Int>

    /**
     * The selected-view Insert count takes only the cell and tare conditions, the filter items and
     * the search text. It has no operationType, pack condition, isUseAttributes switch or
     * defaulted parameters, so none of those can narrow this count.
     */
    fun getRowsCountByFilterSelectedInsert(
        docOutIdList: List<String>,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String
    ): Either<Failure, Int>

    /**
     * Paged Insert rows for the selected view. Its parameters follow
     * getRowsCountByFilterSelectedInsert in the same order, plus limit and offset, so the two form
     * a count-and-page pair.
     */
    fun getRowsByFilterSelectedInsert(
        docOutIdList: List<String>,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>>

    /**
     * All-data count. On top of the selected-view filters it takes the isGroupByCell, isGroupBySn
     * and isGroupByUnitId switches, isEmptyLogShow, a list of DocFormAttributeNumber values in
     * attributesToGroupBy, and the useMarking and withKits switches. The order matches
     * getRowsByFilterAllData up to withKits, so pass the same values the page fetch receives.
     */
    fun getRowsCountByFilterAllData(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        isEmptyLogShow: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        packByTask: String? = null,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        useMarking: Boolean,
        withKits: Boolean
    ): Either<Failure, Int>

    /**
     * The all-data Insert count keeps only isGroupBySn and isGroupByUnitId of the grouping
     * switches. It drops isGroupByCell, isEmptyLogShow, operationType, the pack condition and
     * every defaulted parameter.
     */
    fun getRowsCountByFilterAllDataInsert(
        docOutIdList: List<String>,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
    ): Either<Failure, Int>


    /**
     * Paged all-data rows. The useBoxPackToBoxPack default is the same Pair(false, "") as
     * elsewhere, only written across several lines. attributesToGroupBy is a separate input from
     * the isUseAttributes switch, and both are required here.
     */
    fun getRowsByFilterAllData(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        isEmptyLogShow: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(
            false,
            ""
        ),
        packByTask: String? = null,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        useMarking: Boolean,
        withKits: Boolean,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>>

    /**
     * Paged all-data Insert rows. It takes the parameters of getRowsCountByFilterAllDataInsert in
     * the same order, followed by limit and offset.
     */
    fun getRowsByFilterAllDataInsert(
        docOutIdList: List<String>,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>>


    /**
     * Paged discrepancy rows. It shares the all-data grouping, marking and kit switches but has no
     * isEmptyLogShow parameter.
     */
    fun getRowsByFilterDiscrepancy(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        packByTask: String? = null,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        useMarking: Boolean,
        withKits: Boolean,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>>

    /**
     * Discrepancy Insert rows keep operationType, unlike the selected and all-data Insert
     * variants. They drop the pack condition and every grouping switch.
     */
    fun getRowsByFilterDiscrepancyInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>>

    /**
     * Discrepancy count. Its tail runs filterItems, useMarking, withKits, searchFilterValue, while
     * getRowsByFilterDiscrepancy puts searchFilterValue before useMarking and withKits. Because a
     * String and a Boolean then trade places, copying a positional argument list from one call to
     * the other fails to compile instead of binding wrongly.
     */
    fun getRowsCountByFilterDiscrepancy(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        packByTask: String? = null,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        useMarking: Boolean,
        withKits: Boolean,
        searchFilterValue: String,
    ): Either<Failure, Int>

    /**
     * Discrepancy Insert count. It takes the parameters of getRowsByFilterDiscrepancyInsert in the
     * same order, minus limit and offset.
     */
    fun getRowsCountByFilterDiscrepancyInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
    ): Either<Failure, Int>


    /**
     * Paged lost-view rows. The name reads LostSelected here but LostSelect in the Insert names,
     * and both spellings must be used exactly. Only cell and tare conditions apply; there is no
     * pack condition.
     */
    fun getRowsByFilterLostSelected(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        packByTask: String? = null,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        useMarking: Boolean,
        withKits: Boolean,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>>

    /**
     * Lost-view Insert rows keep isGroupByCell but drop isGroupBySn and isGroupByUnitId. The
     * all-data Insert variants do the reverse: they keep those two and drop the cell switch.
     */
    fun getRowsByFilterLostSelectInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>>

    /**
     * Lost-view count. Its parameters and order equal those of getRowsByFilterLostSelected, minus
     * limit and offset.
     */
    fun getRowsCountByFilterLostSelected(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        packByTask: String? = null,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        useMarking: Boolean,
        withKits: Boolean
    ): Either<Failure, Int>

    /**
     * Lost-view Insert count. It matches getRowsByFilterLostSelectInsert parameter for parameter,
     * minus limit and offset.
     */
    fun getRowsCountByFilterLostSelectInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
    ): Either<Failure, Int>


    /**
     * Paged task-view rows. The parameter list is identical to that of
     * getRowsByFilterLostSelected, so at a call site only the method name separates the two views.
     */
    fun getRowsByFilterTask(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        packByTask: String? = null,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        useMarking: Boolean,
        withKits: Boolean,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>>

    /**
     * Task Insert rows. It has the same signature shape as getRowsByFilterLostSelectInsert:
     * isGroupByCell is the only grouping switch, and there is no pack condition.
     */
    fun getRowsByFilterTaskInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>>

    /**
     * Task count. Its parameter list is identical to that of getRowsCountByFilterLostSelected, and
     * it pairs with getRowsByFilterTask minus limit and offset.
     */
    fun getRowsCountByFilterTask(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        packByTask: String? = null,
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        useMarking: Boolean,
        withKits: Boolean,
    ): Either<Failure, Int>

    /**
     * Task Insert count. It pairs with getRowsByFilterTaskInsert: the same parameters in the same
     * order, without limit and offset.
     */
    fun getRowsCountByFilterTaskInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
    ): Either<Failure, Int>


    /**
     * Selected-view rows confined to one kit by kitArtId. That parameter sits second, between
     * docOutIdList and operationType. The rest follows getRowsByFilterSelected, including its
     * defaults for useBoxPackToBoxPack and packByTask.
     */
    fun getRowsInKitByFilterSelected(
        docOutIdList: List<String>,
        kitArtId: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        packByTask: String? = null,
        isUseAttributes: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>>

    /**
     * Count partner of getRowsInKitByFilterSelected: the same parameters, including kitArtId,
     * minus limit and offset.
     */
    fun getRowsCountInKitByFilterSelected(
        docOutIdList: List<String>,
        kitArtId: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        packByTask: String? = null,
        isUseAttributes: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
    ): Either<Failure, Int>


    /**
     * Marking kit rows take both kitArtId and kitBarcodeFull. They are neighbouring Strings, so
     * swapping them still compiles; named arguments prevent that. The rest follows
     * getRowsInKitByFilterSelected.
     */
    fun getRowsInMarkingKitByFilterSelected(
        docOutIdList: List<String>,
        kitArtId: String,
        kitBarcodeFull: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        packByTask: String? = null,
        isUseAttributes: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>>

    /**
     * Count partner of getRowsInMarkingKitByFilterSelected, taking the same parameters without
     * limit and offset.
     */
    fun getRowsCountInMarkingKitByFilterSelected(
        docOutIdList: List<String>,
        kitArtId: String,
        kitBarcodeFull: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        packByTask: String? = null,
        isUseAttributes: Boolean,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
    ): Either<Failure, Int>



    /**
     * Kit rows for the lost view. Unlike the kit-less lost fetch, this one has no packByTask,
     * useMarking or withKits. It adds qtyIfTaskNull, a nullable Int with no default, so every
     * caller must pass either a number or an explicit null.
     */
    fun getRowsInKitByFilterLostSelect(
        docOutIdList: List<String>,
        kitArtId: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        qtyIfTaskNull: Int?,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>>

    /**
     * Count partner of getRowsInKitByFilterLostSelect. It includes the required qtyIfTaskNull and
     * drops only limit and offset.
     */
    fun getRowsCountInKitByFilterLostSelect(
        docOutIdList: List<String>,
        kitArtId: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        qtyIfTaskNull: Int?,
    ): Either<Failure, Int>

    /**
     * Marking kit variant of getRowsInKitByFilterLostSelect, with kitBarcodeFull inserted right
     * after kitArtId. Both are Strings, which makes their order easy to get wrong.
     */
    fun getRowsInMarkingKitByFilterLostSelect(
        docOutIdList: List<String>,
        kitArtId: String,
        kitBarcodeFull: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        qtyIfTaskNull: Int?,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>>

    /**
     * Count partner of getRowsInMarkingKitByFilterLostSelect, taking the same parameters without
     * limit and offset.
     */
    fun getRowsCountInMarkingKitByFilterLostSelect(
        docOutIdList: List<String>,
        kitArtId: String,
        kitBarcodeFull: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        qtyIfTaskNull: Int?,
    ): Either<Failure, Int>



    /**
     * Kit rows for the task view. The parameter list is identical to that of
     * getRowsInKitByFilterLostSelect, including the required nullable qtyIfTaskNull and the
     * absence of packByTask.
     */
    fun getRowsInKitByFilterTask(
        docOutIdList: List<String>,
        kitArtId: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        qtyIfTaskNull: Int?,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>>

    /**
     * Kit task count. Its signature equals that of getRowsCountInKitByFilterLostSelect, and it
     * pairs with getRowsInKitByFilterTask minus limit and offset.
     */
    fun getRowsCountInKitByFilterTask(
        docOutIdList: List<String>,
        kitArtId: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        qtyIfTaskNull: Int?,
    ): Either<Failure, Int>

    /**
     * Marking kit task rows. The shape matches getRowsInMarkingKitByFilterLostSelect, with
     * kitArtId and kitBarcodeFull as neighbouring Strings.
     */
    fun getRowsInMarkingKitByFilterTask(
        docOutIdList: List<String>,
        kitArtId: String,
        kitBarcodeFull: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        qtyIfTaskNull: Int?,
        limit: Int,
        offset: Int
    ): Either<Failure, List<DocDetails>>

    /**
     * Count partner of getRowsInMarkingKitByFilterTask. It keeps qtyIfTaskNull and both kit
     * identifiers and drops limit and offset.
     */
    fun getRowsCountInMarkingKitByFilterTask(
        docOutIdList: List<String>,
        kitArtId: String,
        kitBarcodeFull: String,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String>,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByCell: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String> = Pair(false, ""),
        isUseAttributes: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>,
        filterItems: List<DocFilterItem>,
        searchFilterValue: String,
        qtyIfTaskNull: Int?,
    ): Either<Failure, Int>

    /**
     * Returns a single nullable DocDetails rather than a list, so a successful result may hold
     * null, and that is distinct from a Failure. Each condition arrives as a separate Boolean and
     * String, such as withCellCondition with cell, rather than as a Pair. There are no paging or
     * filter-item parameters.
     */
    fun getLastLog(
        docOutIdList: List<String>,
        operationType: OperationType,
        withCellCondition: Boolean,
        cell: String,
        withTareCondition: Boolean,
        tare: String,
        withPackCondition: Boolean,
        pack: String,
        isEgaisDoc: Boolean
    ): Either<Failure, DocDetails?>

    // region Ячейки
    // region Ячейки - Selected
    fun getRowsByFilterCellsSelected(
        docOutIdList: List<String>,
        operationType: OperationType,
        sn: String,
        useSnOnTask: Boolean,
        artId: String,
        isCellAfterArt: Boolean,
        barcode: String,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>>

    /**
     * Cell-list Insert lookup for the selected view. Its order differs from
     * getRowsByFilterCellsSelected: here sn, barcode and useSnOnTask follow isCellAfterArt, while
     * the non-Insert form puts sn and useSnOnTask before artId. Since sn, artId and barcode are
     * all Strings, a positional call copied between them can bind wrongly without a compile error.
     * There is no withKits.
     */
    fun getRowsByFilterCellsSelectedInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        artId: String,
        isCellAfterArt: Boolean,
        sn: String,
        barcode: String,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<Cell>>
    // endregion

    // region Ячейки - Discrepancy
    fun getRowsByFilterCellsDiscrepancy(
        docOutId: String,
        operationType: OperationType,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>>

    /**
     * Discrepancy cell Insert lookup. Like its non-Insert sibling, it takes one docOutId String
     * rather than a list. Its parameters match getRowsByFilterCellsDiscrepancy in order, minus
     * withKits.
     */
    fun getRowsByFilterCellsDiscrepancyInsert(
        docOutId: String,
        operationType: OperationType,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<Cell>>
    // endregion

    // region Ячейки - LostSelect
    fun getRowsByFilterCellsLostSelect(
        docOutIdList: List<String>,
        operationType: OperationType,
        sn: String,
        artId: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>>

    /**
     * Lost-view cell Insert lookup. It lists artId before sn, while getRowsByFilterCellsLostSelect
     * lists sn before artId. Both are Strings, so positional calls between the two compile either
     * way.
     */
    fun getRowsByFilterCellsLostSelectInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<Cell>>
    // endregion

    // region Ячейки - Task
    fun getRowsByFilterCellsTask(
        docOutIdList: List<String>,
        operationType: OperationType,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>>

    /**
     * Task cell Insert lookup. It matches getRowsByFilterCellsTask in the same order, minus
     * withKits.
     */
    fun getRowsByFilterCellsTaskInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<Cell>>
    // endregion

    // region Ячейки - AllData
    fun getRowsByFilterCellsAllData(
        docOutIdList: List<String>,
        useSnOnTask: Boolean,
        isCellAfterArt: Boolean,
        operationType: OperationType,
        useAllBarcode: Boolean,
        artId: String,
        sn: String,
        barcode: String,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>>

    /**
     * The all-data cell Insert lookup takes only the document ids, the filter items and artId. It
     * has no operationType, sn, barcode or switches. Its non-Insert sibling also opens with
     * useSnOnTask and isCellAfterArt before operationType, an order unlike the other cell lookups.
     */
    fun getRowsByFilterCellsAllDataInsert(
        docOutIdList: List<String>,
        filterItems: List<DocFilterItem>,
        artId: String
    ): Either<Failure, List<Cell>>
    // endregion
    // endregion


    // region Тары
    // region Тары - Selected
    fun getTareByFilterSelected(
        docOutIdList: List<String>,
        operationType: OperationType,
        sn: String,
        useSnOnTask: Boolean,
        cell: Cell,
        artId: String,
        isCellAfterArt: Boolean,
        barcode: String,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>>

    /**
     * Tare Insert lookup for the selected view, scoped by the Cell argument. Here cell follows
     * operationType directly, while getTareByFilterSelected places it after useSnOnTask. The
     * remaining String order mirrors getRowsByFilterCellsSelectedInsert.
     */
    fun getTareByFilterSelectedInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        cell: Cell,
        artId: String,
        isCellAfterArt: Boolean,
        sn: String,
        barcode: String,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<Cell>>
    // endregion

    // region Тары - Discrepancy
    fun getTareByFilterDiscrepancy(
        docOutId: String,
        operationType: OperationType,
        cell: Cell,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>>

    /**
     * Discrepancy tare Insert lookup. Like the discrepancy cell lookups, it takes one docOutId.
     * Its parameters equal those of getTareByFilterDiscrepancy minus withKits.
     */
    fun getTareByFilterDiscrepancyInsert(
        docOutId: String,
        operationType: OperationType,
        cell: Cell,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<Cell>>
    // endregion

    // region Тары - LostSelect
    fun getTareByFilterLostSelect(
        docOutIdList: List<String>,
        operationType: OperationType,
        cell: Cell,
        sn: String,
        artId: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>>

    /**
     * Lost-view tare Insert lookup. It lists artId before sn, while getTareByFilterLostSelect
     * lists sn before artId, so those Strings can be swapped silently by a positional call.
     */
    fun getTareByFilterLostSelectInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        cell: Cell,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<Cell>>
    // endregion

    // region Тары - Task
    fun getTareByFilterTask(
        docOutIdList: List<String>,
        operationType: OperationType,
        cell: Cell,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>>

    /**
     * Task tare Insert lookup. It matches getTareByFilterTask in the same order, minus withKits.
     */
    fun getTareByFilterTaskInsert(
        docOutIdList: List<String>,
        operationType: OperationType,
        cell: Cell,
        artId: String,
        sn: String,
        barcode: String,
        isCellAfterArt: Boolean,
        useSnOnTask: Boolean,
        useAllBarcode: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<Cell>>
    // endregion

    // region Тары - AllData
    fun getTareByFilterAllData(
        docOutIdList: List<String>,
        useSnOnTask: Boolean,
        isCellAfterArt: Boolean,
        operationType: OperationType,
        useAllBarcode: Boolean,
        cell: Cell,
        artId: String,
        sn: String,
        barcode: String,
        filterItems: List<DocFilterItem>,
        withKits: Boolean
    ): Either<Failure, List<Cell>>

    /**
     * The all-data tare Insert lookup takes only the document ids and a Cell, the fewest
     * parameters of any member here. No filter items, search text or operationType can narrow it.
     */
    fun getTareByFilterAllDataInsert(
        docOutIdList: List<String>,
        cell: Cell
    ): Either<Failure, List<Cell>>
    // endregion
    // endregion


    // region Ячейки в тару
    fun getRowsByFilterSelectedByTare(
        docOutIdList: List<String>,
        cell: Cell,
        operationType: OperationType,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>>

    /**
     * Tare-scoped selected Insert rows, returned as DocDetails. It has no limit or offset
     * parameters, and it takes only the cell, the tare condition and the filter items.
     */
    fun getRowsByFilterSelectedInsertByTare(
        docOutIdList: List<String>,
        cell: Cell,
        tareConditionToTare: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>>

    /**
     * Lost-view tare-scoped Insert rows. isGroupByTare is the only grouping switch here, where the
     * paged lost Insert variants have isGroupByCell.
     */
    fun getRowsByFilterLostSelectInsertByTare(
        docOutIdList: List<String>,
        cell: Cell,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByTare: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>>

    /**
     * Lost-view tare-scoped rows. useBoxPackToBoxPack has no default here, unlike in the paged
     * families, so callers must always pass it. There is no pack condition and no packByTask.
     */
    fun getRowsByFilterLostSelectedByTare(
        docOutIdList: List<String>,
        cell: Cell,
        operationType: OperationType,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByTare: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>>

    /**
     * Discrepancy tare-scoped rows. This fetch takes a pack condition, which the lost and task
     * tare-scoped fetches do not. As in every tare-scoped family, useBoxPackToBoxPack must be
     * passed explicitly.
     */
    fun getRowsByFilterDiscrepancyByTare(
        docOutIdList: List<String>,
        cell: Cell,
        operationType: OperationType,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        isGroupByTare: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>>

    /**
     * Discrepancy tare-scoped Insert rows. It keeps operationType, as the other discrepancy Insert
     * variants do, but drops every grouping switch and the pack condition.
     */
    fun getRowsByFilterDiscrepancyInsertByTare(
        docOutIdList: List<String>,
        cell: Cell,
        operationType: OperationType,
        tareConditionToTare: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>>

    /**
     * Task tare-scoped rows. The parameter list is identical to that of
     * getRowsByFilterLostSelectedByTare, so only the method name selects the view.
     */
    fun getRowsByFilterTaskByTare(
        docOutIdList: List<String>,
        cell: Cell,
        operationType: OperationType,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByTare: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>>

    /**
     * Task tare-scoped Insert rows. It has the same signature as
     * getRowsByFilterLostSelectInsertByTare, with isGroupByTare as the only grouping switch.
     */
    fun getRowsByFilterTaskInsertByTare(
        docOutIdList: List<String>,
        cell: Cell,
        tareConditionToTare: Pair<Boolean, String>,
        isGroupByTare: Boolean,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>>


    /**
     * All-data tare-scoped rows. Here operationType comes before cell, while the other tare-scoped
     * fetches put cell first; the types differ, so a misordered positional call fails to compile.
     * Like getRowsByFilterAllData, it carries isEmptyLogShow.
     */
    fun getRowsByFilterAllDataByTare(
        docOutIdList: List<String>,
        operationType: OperationType,
        cell: Cell,
        tareConditionToTare: Pair<Boolean, String>,
        packConditionToPack: Pair<Boolean, String>,
        isGroupByTare: Boolean,
        isGroupBySn: Boolean,
        isGroupByUnitId: Boolean,
        isEmptyLogShow: Boolean,
        useBoxPackToBoxPack: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>>

    /**
     * All-data tare-scoped Insert rows. It has the same parameters, in the same order, as
     * getRowsByFilterSelectedInsertByTare.
     */
    fun getRowsByFilterAllDataInsertByTare(
        docOutIdList: List<String>,
        cell: Cell,
        tareConditionToTare: Pair<Boolean, String>,
        filterItems: List<DocFilterItem>
    ): Either<Failure, List<DocDetails>>
    // endregion
}
