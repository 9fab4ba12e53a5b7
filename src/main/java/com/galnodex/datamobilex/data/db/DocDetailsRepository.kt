/*
 * Declares the storage operations the app calls for document positions. These cover lookups of
 * rows by document out ids, article id, barcode, cell, tare, pack, serial number or row id,
 * quantity sums and row counts, and inserts, flag updates and deletes, with an OperationType
 * wherever a signature takes one. Many operations come in pairs: one returns Either<Failure, T>,
 * and a @Deprecated twin returns the bare T, with a deprecation message naming the method to move
 * to. Kotlin has no checked exceptions, so the @Throws annotations only add throws clauses to the
 * signatures Java sees. The interface declares no properties and no required call order; callers
 * pass the identifying data as arguments.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.enums.CancelRowSearchMode
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.AssignmentDoc
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.LeftToCompleteTask
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.mappers.docDetails.DocLimits
import com.galnodex.datamobilex.domain.entities.ChildDocData
import com.galnodex.datamobilex.domain.entities.GroupDocRowsEntity
import com.galnodex.datamobilex.domain.entities.LogEntity
import com.galnodex.datamobilex.domain.entities.LogEntityOfflineArtData
import com.galnodex.datamobilex.domain.entities.TaskEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.interactors.doc.ReplaceTaskUseCase

/**
 * An implementation must supply every member listed here. Default argument values declared on
 * these signatures carry over to overrides, and Kotlin does not let an override declare defaults
 * of its own, so a default can only be changed here.
 */
interface DocDetailsRepository {

    /**
     * cell and searchFilter are the only nullable inputs. isFinished and needOtherDocs have no
     * default, so every call states both.
     */
    fun getChildDocsByParams(
        typeTask: OperationType,
        artId: String,
        parentDocOutId: String,
        isFinished: Boolean,
        cell: String?,
        needOtherDocs: Boolean,
        searchFilter: String?
    ): Either<Failure, List<ChildDocData>>

    fun getQtyArtInLogByParams(
        typeTask: OperationType,
        docOutId: String,
        artId: String,
        sn: String,
        cell: String?,
        needUseSnCut: Boolean,
        needUseCellCut: Boolean
    ): Float

    /**
     * artId is nullable and cell is required, which is the reverse of getQtyArtInLogByParams,
     * where artId is required and cell optional. The quantity comes back as a Float inside Either.
     */
    fun getQtyArtInCell(
        typeTask: OperationType,
        docId: String,
        artId: String?,
        cell: String
    ): Either<Failure, Float>

    /**
     * Takes a list of out ids and three nullable location values: cell, tare and pack. Each is
     * paired with a Boolean (checkCell, checkTare, needCheckPack). The types do not tie a value to
     * its flag, so a call can pass a value with its flag false, or a flag true with a null value.
     */
    fun getMarkingKitQtyInDoc(
        docTypeTask: OperationType,
        docOutIds: List<String>,
        artId: String,
        barcodeFull: String?,
        cell: String?,
        tare: String?,
        pack: String?,
        checkCell: Boolean,
        checkTare: Boolean,
        needCheckPack: Boolean
    ): Either<Failure, DocLimits>

    /**
     * Ищет позицию документа с артикулом и ШК, полученными из ШК товара
     */
    fun getDocDetailsByKizFromBarcodes(
        docOutIDList: List<String>,
        barcodeArgs: BarcodeArgs,
        operationType: OperationType
    ): Either<Failure, List<DocDetails>>

    /**
     * Has the same list-of-ids shape as the BarcodeArgs lookup above. It is keyed by a single kiz
     * string and takes no OperationType.
     */
    fun getDocDetailsByKizFromMarks(
        docOutIDList: List<String>,
        kiz: String
    ): Either<Failure, List<DocDetails>>

    /**
     * Ищет задание с артикулом и ШК, полученными из ШК товара
     */
    fun getDocDetailsByKizFromTask(
        docOutIDList: List<String>,
        barcodeArgs: BarcodeArgs
    ): Either<Failure, List<DocDetails>>

    /**
     * Has exactly the parameter list and return type of getDocDetailsByKizFromMarks. Swapping one
     * call for the other compiles unchanged, so choose between them by name.
     */
    fun getDocDetailsByKizFromLog(
        docOutIDList: List<String>,
        kiz: String
    ): Either<Failure, List<DocDetails>>

    /**
     * Takes a single out id rather than a list, and returns plain strings inside Either.
     */
    fun getSNsFromDocTask(docOutID: String): Either<Failure, List<String>>

    /**
     * Either counterpart of getAllTaskRowsFromDoc with the same argument. The type accepts an
     * empty docOutIDList, so a caller that needs at least one id has to check before calling.
     */
    fun getAllTaskRowsFromDocEither(docOutIDList: List<String>): Either<Failure, List<DocDetails>>

    /**
     * Either counterpart of getDocDetailsWithArtByArtId. It returns a read-only List, whereas the
     * deprecated form returns a mutable ArrayList, so code that added to the old result needs
     * toMutableList on the new one.
     */
    fun getDocDetailsWithArtByArtIdEither(artId: String): Either<Failure, List<DocDetails>>

    /**
     * barcode defaults to null and is the last parameter, so a two-argument call with the ids and
     * artId compiles. The deprecated getArtsDocDetailsByArtId carries the same default.
     */
    fun getArtsDocDetailsByArtIdEither(
        docOutIdList: List<String>,
        artId: String,
        barcode: String? = null
    ): Either<Failure, List<DocDetails>>

    /**
     * isLocal is a non-null Boolean here, while the deprecated getArtsDocDetailsByBarcodeFromTask
     * takes Boolean?. A caller moving over has to turn a null into true or false first.
     */
    fun getArtsDocDetailsByBarcodeFromTaskEither(
        docOutIdList: List<String>,
        barcode: String,
        typeTask: OperationType,
        isLocal: Boolean
    ): Either<Failure, List<DocDetails>>

    /**
     * All three flags and filter are required. filter is a non-null String, so there is no null to
     * signal that no filter is wanted.
     */
    fun getArtsForPrintFromTaskEither(
        typeTask: OperationType,
        docId: String,
        isOnlyUnprinted: Boolean,
        useAllBarcode: Boolean,
        filter: String
    ): Either<Failure, List<DocDetails>>

    /**
     * Deprecated twin of getArtsDocDetailsByBarcodeFromLogEither with the same two parameters. It
     * returns the list directly and declares DMException for Java callers.
     */
    @Deprecated(message = "Move code to getArtsDocDetailsByBarcodeFromLogEither and remove this")
    @Throws(DMException::class)
    fun getArtsDocDetailsByBarcodeFromLog(docOutIdList: List<String>, barcode: String): List<DocDetails>

    /**
     * Shares its parameter list exactly with the deprecated form above. Moving a call means
     * renaming it and handling the Either result.
     */
    fun getArtsDocDetailsByBarcodeFromLogEither(
        docOutIdList: List<String>,
        barcode: String
    ): Either<Failure, List<DocDetails>>

    /**
     * attr1 is a required String. The deprecated getArtsDocDetailsByAttr1 takes the same two
     * arguments in the same order.
     */
    fun getArtsDocDetailsByAttr1Either(
        docOutIdList: List<String>,
        attr1: String
    ): Either<Failure, List<DocDetails>>

    /**
     * Both barcode and egaisArtId are required non-null strings, and the out id list comes first,
     * matching the other multi-document lookups.
     */
    fun getArtsDocDetailsByBarcodeAndEgaisArtIdFromTaskEither(
        docOutIdList: List<String>,
        barcode: String,
        egaisArtId: String,
        typeTask: OperationType
    ): Either<Failure, List<DocDetails>>

    /**
     * Deprecated twin with an identical parameter list. It returns the list directly and declares
     * DMException.
     */
    @Deprecated(message = "Move code to getArtsDocDetailsByBarcodeAndEgaisArtIdFromTaskEither and remove this")
    @Throws(DMException::class)
    fun getArtsDocDetailsByBarcodeAndEgaisArtIdFromTask(
        docOutIdList: List<String>,
        barcode: String,
        egaisArtId: String,
        typeTask: OperationType
    ): List<DocDetails>

    /**
     * Returns article id strings, not DocDetails rows. Unlike
     * getArtsDocDetailsByBarcodeFromTaskEither, it takes no isLocal flag.
     */
    fun getArtIdsFromTaskByBarcode(docOutIdList : List<String>,
                                  barcode: String, typeTask: OperationType): Either<Failure, List<String>>

    /**
     * Takes one document id and one barcode. getPalletOrBoxArtsFromMarksEither and
     * getPalletOrBoxArtsFromEgaisMarksEither share this exact signature, so the method name alone
     * decides which is called.
     */
    fun getPalletOrBoxArtsFromTaskEither(docId: String, barcode: String): Either<Failure, List<DocDetails>>

    /**
     * Same signature and result type as getPalletOrBoxArtsFromTaskEither above.
     */
    fun getPalletOrBoxArtsFromMarksEither(docId: String, barcode: String): Either<Failure, List<DocDetails>>

    /**
     * Returns an Int place quantity inside Either. barcode is non-null, so a value is passed even
     * when checkBarcode is false. getPlaceQtyFromTaskByDocIdArtIdBarcode, the non-Either twin, is
     * not marked deprecated.
     */
    fun getPlaceQtyFromTaskByDocIdArtIdBarcodeEither(
        docOutId: String,
        artId: String,
        barcode: String,
        typeTask: OperationType,
        checkBarcode: Boolean
    ): Either<Failure, Int>

    /**
     * Looks up one rowId but returns a List, while the deprecated getByRowId returns a single
     * nullable DocDetails. A caller moving over can use firstOrNull to keep null as the no-match
     * result.
     */
    fun getByRowIdEither(
        markingLocator: MarkingLocator,
        typeTask: OperationType,
        rowId: Int,
        isUseEgais: Boolean
    ): Either<Failure, List<DocDetails>>

    /**
     * Returns ReplaceTaskUseCase.ReplaceTaskInfo items, so this signature depends on a type nested
     * in a domain use case. docOutId, artId, cell and sn are all required non-null strings.
     */
    fun getQtyAndSnByArtAndCellAfterForReplaceTask(
        docOutId: String,
        operationType: OperationType,
        artId: String,
        cell: String,
        sn: String
    ): Either<Failure, List<ReplaceTaskUseCase.ReplaceTaskInfo>>

    /**
     * Has the same parameter list and return type as the After variant above. The two differ only
     * by name, so calling the wrong one still compiles.
     */
    fun getQtyAndSnByArtAndCellBeforeForReplaceTask(
        docOutId: String,
        operationType: OperationType,
        artId: String,
        cell: String,
        sn: String
    ): Either<Failure, List<ReplaceTaskUseCase.ReplaceTaskInfo>>

    /**
     * Either form of checkEanInLog, taking the same three arguments in the same order.
     */
    fun checkEanInLogEither(docId: String, ean: String, operationType: OperationType): Either<Failure, Boolean>

    fun getLastRowIdInLog(operationType: OperationType): Long

    /**
     * Deprecated twin of getAllTaskRowsFromDocEither. It returns the list directly and declares
     * DMException.
     */
    @Deprecated(message = "Move code to getAllTaskRowsFromDocEither and remove this")
    @Throws(DMException::class)
    fun getAllTaskRowsFromDoc(docOutIDList: List<String>): List<DocDetails>

    /**
     * Returns a mutable ArrayList, where getDocDetailsWithArtByArtIdEither returns a read-only
     * List.
     */
    @Deprecated(message = "Move code to getDocDetailsWithArtByArtIdEither and remove this")
    @Throws(DMException::class)
    fun getDocDetailsWithArtByArtId(artId: String): ArrayList<DocDetails>

    @Deprecated(message = "Move code to getArtsDocDetailsByArtIdEither and remove this")
    fun getArtsDocDetailsByArtId(
        docOutIdList: List<String>,
        artId: String,
        barcode: String? = null
    ): List<DocDetails>

    /**
     * isLocal is Boolean? here but a non-null Boolean in getArtsDocDetailsByBarcodeFromTaskEither.
     */
    @Deprecated(message = "Move code to getArtsDocDetailsByBarcodeFromTaskEither and remove this")
    @Throws(DMException::class)
    fun getArtsDocDetailsByBarcodeFromTask(
        docOutIdList: List<String>,
        barcode: String,
        typeTask: OperationType,
        isLocal: Boolean?
    ): List<DocDetails>

    /**
     * Deprecated twin of getLogsByTaskForTaskRemovingEither. It takes the task as a whole
     * DocDetails row rather than as separate key fields.
     */
    @Deprecated(message = "Move code to getLogsByTaskForTaskRemovingEither and remove this")
    @Throws(DMException::class)
    fun getLogsByTaskForTaskRemoving(
        taskItem: DocDetails,
        docId: String,
        operationType: OperationType
    ): List<DocDetails>

    /**
     * Takes the whole task row as a DocDetails, with docId and operationType as separate
     * arguments. The result is a list of DocDetails inside Either.
     */
    fun getLogsByTaskForTaskRemovingEither(
        taskItem: DocDetails,
        docId: String,
        operationType: OperationType
    ): Either<Failure, List<DocDetails>>

    /**
     * Returns a bare Int. getQtyArtInLogEither further down takes the same two parameters and
     * wraps the Int in Either.
     */
    @Deprecated(message = "Move code to getQtyArtInLogEither and remove this")
    @Throws(DMException::class)
    fun getQtyArtInLog(
        typeTask: OperationType,
        docId: String
    ): Int

    /**
     * Deprecated twin of getArtsForPrintFromTaskEither, with an identical list of five parameters.
     */
    @Deprecated(message = "Move code to getArtsForPrintFromTaskEither and remove this")
    @Throws(DMException::class)
    fun getArtsForPrintFromTask(
        typeTask: OperationType,
        docId: String,
        isOnlyUnprinted: Boolean,
        useAllBarcode: Boolean,
        filter: String
    ): List<DocDetails>

    /**
     * Returns an Int count. getCountOfMatrixInLogEither takes the same docOutId and dataMatrix.
     */
    @Deprecated(message = "Move code to getCountOfMatrixInLogEither and remove this")
    @Throws(DMException::class)
    fun getCountOfMatrixInLog(docOutId: String, dataMatrix: String): Int

    fun getLostDocTasksByTare(
        docOutId: String,
        cell: String,
        tare: String,
        docTypeTask: OperationType
    ): List<TaskEntity>

    /**
     * Cell-only sibling of getLostDocTasksByTare, with the same plain List<TaskEntity> return.
     */
    fun getLostDocTasksByCell(
        docOutId: String,
        cell: String,
        docTypeTask: OperationType
    ): List<TaskEntity>

    /**
     * Deprecated twin of getCountOfMatrixInLogByArtEither, returning the Int directly.
     */
    @Deprecated(message = "Move code to getCountOfMatrixInLogByArtEither and remove this")
    @Throws(DMException::class)
    fun getCountOfMatrixInLogByArt(
        docOutId: String,
        artId: String
    ): Int

    /**
     * Deprecated Boolean lookup over docId, ean and operationType. checkEanInLogEither takes the
     * same three arguments.
     */
    @Deprecated(message = "Move code to getKMsFromLogEither and remove this")
    @Throws(DMException::class)
    fun checkEanInLog(docId: String, ean: String, operationType: OperationType): Boolean

    /**
     * Takes one out id and returns DocDetails rows inside Either. There is no deprecated twin.
     */
    fun getLogDocDetailsForPrintDoc(docOutId: String): Either<Failure, List<DocDetails>>

    /**
     * Same shape as getLogDocDetailsForPrintDoc: one id in, DocDetails rows inside Either out.
     */
    fun getTareLogsOfOutUserByDocId(docId: String): Either<Failure, List<DocDetails>>

    /**
     * This method and the next three each take one GroupDocRowsEntity and nothing else. They
     * differ in result: a Float quantity here, a Long from the insert, an Int from the update, and
     * an Int task id.
     */
    fun getSelectedQtyOfGroupWork(entity: GroupDocRowsEntity): Either<Failure, Float>

    /**
     * Returns a Long, like addLog and addTask, while updateSelectedQtyOfGroupWork returns an Int.
     */
    fun insertTaskForGroupWork(entity: GroupDocRowsEntity): Either<Failure, Long>

    /**
     * Has no separate quantity parameter, so everything the update uses arrives inside the entity.
     */
    fun updateSelectedQtyOfGroupWork(entity: GroupDocRowsEntity): Either<Failure, Int>

    /**
     * Returns the task id as an Int, while insertTaskForGroupWork returns a Long. Moving an id
     * between the two needs toInt or toLong.
     */
    fun getTaskIdFromGroupWorkRows(entity: GroupDocRowsEntity): Either<Failure, Int>

    /**
     * removeAllSelectLog and the three removeAll methods after it take no document or template
     * argument. Each returns an Int inside Either.
     */
    fun removeAllSelectLog(): Either<Failure, Int>

    /**
     * Same empty parameter list and Int result as removeAllSelectLog.
     */
    fun removeAllInsertLog(): Either<Failure, Int>

    /**
     * Task counterpart of removeAllSelectLog, also with no arguments.
     */
    fun removeAllSelectTask(): Either<Failure, Int>

    /**
     * Task counterpart of removeAllInsertLog, also with no arguments.
     */
    fun removeAllInsertTask(): Either<Failure, Int>

    /**
     * Функция для получения позиции из документа, соответствующей ШК
     */
    fun getDocDetailsWithArtAndBarcodeByBarcodeEither(barcode: String): Either<Failure, List<DocDetails>>

    /**
     * Deprecated twin returning a mutable ArrayList, where the Either form above returns a
     * read-only List.
     */
    @Deprecated(message = "Move code to getDocDetailsWithArtAndBarcodeByBarcodeEither and remove this")
    @Throws(DMException::class)
    fun getDocDetailsWithArtAndBarcodeByBarcode(barcode: String): ArrayList<DocDetails>

    //Взятие из документа тары, соответствующей штрихкоду
    fun getPalletOrBoxArtsFromEgaisMarksEither(docId: String, barcode: String): Either<Failure, List<DocDetails>>

    /**
     * Deprecated twin of getPalletOrBoxArtsFromMarksEither. It declares DMException.
     */
    @Deprecated(message = "Move code to getPalletOrBoxArtsFromMarksEither and remove this")
    @Throws(DMException::class)
    fun getPalletOrBoxArtsFromMarks(docId: String, barcode: String): List<DocDetails>

    /**
     * barcode comes before docID here, which is the reverse of the other pallet-or-box lookups.
     * Both are Strings, so passing them in the other order compiles without error. isMarkingDoc
     * defaults to false.
     */
    fun getPalletOrBoxArtsOffline(
        barcode: String,
        docID: String,
        isMarkingDoc: Boolean = false
    ): Either<Failure, List<DocDetails>>

    /**
     * Deprecated twin of getPalletOrBoxArtsFromEgaisMarksEither. It declares DMException.
     */
    @Deprecated(message = "Move code to getPalletOrBoxArtsFromEgaisMarksEither and remove this")
    @Throws(DMException::class)
    fun getPalletOrBoxArtsFromEgaisMarks(docId: String, barcode: String): List<DocDetails>

    @Deprecated(message = "Move code to getPalletOrBoxArtsFromTaskEither and remove this")
    fun getPalletOrBoxArtsFromTask(docId: String, barcode: String): List<DocDetails>

    /**
     * Returns cell barcodes as strings inside Either. All four inputs are required.
     */
    fun getCellBarcodesForDeletingByArtIdAndSnEither(
        docOutId: String,
        artId: String,
        sn: String,
        operationType: OperationType
    ): Either<Failure, List<String>>

    /**
     * Deprecated with a generic message. getCellBarcodesForDeletingByArtIdAndSnEither, just above,
     * takes the same four parameters.
     */
    @Deprecated(message = "Deprecated due to refactoring")
    @Throws(DMException::class)
    fun getCellBarcodesForDeletingByArtIdAndSn(
        docOutId: String,
        artId: String,
        sn: String,
        operationType: OperationType
    ): List<String>

    /**
     * Parameter order is docOutId, artId, then docTypeTask, while removeTasks and
     * removeTasksEither take the operation type first.
     */
    fun getTasksByDocIdArtId(docOutId: String, artId: String, docTypeTask: OperationType): Either<Failure, List<TaskEntity>>

    /**
     * Returns Unit and declares DMException. removeTasksEither takes the same three parameters in
     * the same order and reports its outcome through Either.
     */
    @Deprecated(message = "Move code to deleteTasksEither and remove this")
    @Throws(DMException::class)
    fun removeTasks(operationType: OperationType, docId: String, artId: String)

    /**
     * cell is non-null even when isCellCondition is false, so every call passes some string for
     * it. The three flags are adjacent Booleans, so name them at the call site.
     */
    fun getRowsForDeleteAllQtyArtFromDocForCells(
        operationType: OperationType,
        isUseSelectLogAsInsertTask: Boolean,
        docId: String,
        artId: String,
        cell: String,
        isCellCondition: Boolean,
        isUseEgais: Boolean
    ): Either<Failure, List<DocDetails>>

    /**
     * Takes 17 parameters. forceDeleteServerLogs defaults to false but sits before
     * needExcludeKitLogs, which has no default. A call keeps the default only by naming what
     * follows, as in (…, isMarkingDoc = true, needExcludeKitLogs = false). cell, tare and pack are
     * non-null whatever their flags say.
     */
    fun getRowsForDeleteAllQtyArtFromDocForDocs(
        docOutIdList: List<String>,
        destTemplateId: String,
        operationType: OperationType,
        artId: String,
        isCellCondition: Boolean,
        cell: String,
        isTareCondition: Boolean,
        tare: String,
        isPackCondition: Boolean,
        pack: String,
        isWithEmptyPack: Boolean,
        isUseSelectLogAsInsertTask: Boolean,
        isUseEgais: Boolean,
        markingLocator: MarkingLocator,
        isMarkingDoc: Boolean,
        forceDeleteServerLogs: Boolean = false,
        needExcludeKitLogs: Boolean
    ): Either<Failure, List<DocDetails>>

    /**
     * cell is nullable here, unlike in getRowsForDeleteAllQtyArtFromDocForCells. unknownArt is a
     * required String at the end.
     */
    fun getRowsForDeleteAllQtyArtFromDocForTare(
        operationType: OperationType,
        isUseSelectLogAsInsertTask: Boolean,
        docId: String,
        artId: String,
        tare: String,
        cell: String?,
        isCellCondition: Boolean,
        isUseEgais: Boolean,
        unknownArt: String
    ): Either<Failure, List<DocDetails>>

    /**
     * kitArtId is required while artId is nullable. The sum comes back as a Float.
     */
    fun getSumQtyLogInKit(
        docId: String,
        kitArtId: String,
        artId: String?,
        operationType: OperationType
    ): Either<Failure, Float>

    /**
     * Takes the parameters of getSumQtyLogInKit plus a nullable barcodeFull at the end.
     */
    fun getSumQtyLogInMarkingKit(
        docId: String,
        kitArtId: String,
        artId: String?,
        operationType: OperationType,
        barcodeFull: String?
    ): Either<Failure, Float>

    /**
     * Follows the shape of getRowsForDeleteAllQtyArtFromDocForDocs, keyed by kitArtId and with an
     * extra barcodeFull flag and value. forceDeleteServerLogs defaults to false ahead of the
     * required artId, so a call that keeps the default passes artId by name.
     */
    fun getRowsInKitForDeleteAllQtyFromDocs(
        docOutIdList: List<String>,
        destTemplateId: String,
        operationType: OperationType,
        kitArtId: String,
        isCellCondition: Boolean,
        cell: String,
        isTareCondition: Boolean,
        tare: String,
        isPackCondition: Boolean,
        pack: String,
        isBarcodeFullCondition: Boolean,
        barcodeFull: String,
        isWithEmptyPack: Boolean,
        isUseSelectLogAsInsertTask: Boolean,
        isUseEgais: Boolean,
        markingLocator: MarkingLocator,
        isMarkingDoc: Boolean,
        forceDeleteServerLogs: Boolean = false,
        artId: String
    ): Either<Failure, List<DocDetails>>

    /**
     * Either form of removeLog. Success carries Unit.
     */
    fun removeLogEither(docDetails: DocDetails): Either<Failure, Unit>

    /**
     * Takes the full DocDetails row with a separate operationType and docId. It returns an Int
     * inside Either.
     */
    fun removeTasksByDetails(
        operationType: OperationType,
        docId: String,
        details: DocDetails
    ): Either<Failure, Int>

    /**
     * Has the same parameter list and return type as removeTasksByDetails. Swapping the two
     * compiles without error, so choose between them by name.
     */
    fun removeTasksByDetailsWithoutPackCut(
        operationType: OperationType,
        docId: String,
        details: DocDetails
    ): Either<Failure, Int>

    /**
     * currentPack is required. The deprecated twin below takes the same three arguments.
     */
    fun getDocDetailsForClearingEgaisBoxEither(
        operationType: OperationType,
        docOutId: String,
        currentPack: String
    ): Either<Failure, List<DocDetails>>

    /**
     * Deprecated twin returning the list directly and declaring DMException.
     */
    @Deprecated(message = "Move code to getDocDetailsForClearingEgaisBoxEither and remove this")
    @Throws(DMException::class)
    fun getDocDetailsForClearingEgaisBox(
        operationType: OperationType,
        docOutId: String,
        currentPack: String
    ): List<DocDetails>

    /**
     * typeTask is nullable, so a caller can pass null in place of an OperationType. The rows come
     * back as LogEntity, not DocDetails.
     */
    fun getLogsByDocOutId(docId: String, typeTask: OperationType?): Either<Failure, List<LogEntity>>

    /**
     * cell and tare default to null, so a call with just docId, pack and typeTask compiles.
     * typeTask is nullable but has no default, so it is always written out.
     */
    fun getLogsByBoxPack(
        docId: String,
        pack: String,
        typeTask: OperationType?,
        cell: String? = null,
        tare: String? = null
    ): Either<Failure, List<LogEntity>>

    /**
     * Returns the count as an Int inside Either. The deprecated twin follows.
     */
    fun getCountOfLogRowsEither(docId: String, typeTask: OperationType): Either<Failure, Int>

    /**
     * Deprecated twin returning the Int directly and declaring DMException.
     */
    @Deprecated(message = "Move code to getCountOfLogRowsEither and remove this")
    @Throws(DMException::class)
    fun getCountOfLogRows(docId: String, typeTask: OperationType): Int

    /**
     * Returns LogEntity rows for one document id and takes no OperationType.
     */
    fun getSelectLogsByDocIdForUnloadEither(docId: String): Either<Failure, List<LogEntity>>

    /**
     * Deprecated twin returning the list directly.
     */
    @Deprecated(message = "Move code to getSelectLogsByDocIdForUnloadEither and remove this")
    @Throws(DMException::class)
    fun getSelectLogsByDocIdForUnload(docId: String): List<LogEntity>

    /**
     * All three ids are required strings. The result is a list of AssignmentDoc.
     */
    fun getAssignmentDocs(
        selectedArtId: String,
        templateId: String,
        rootDocId: String
    ): Either<Failure, List<AssignmentDoc>>

    /**
     * Returns an Int, while getQtySumInLogEither returns a Float for the same kind of inputs, so
     * the two results cannot be mixed without conversion.
     */
    fun getQtyArtInLogEither(typeTask: OperationType, docId: String): Either<Failure, Int>

    /**
     * getAssignmentDocIdsEither below has exactly this signature, so the method name alone
     * separates them.
     */
    fun getChildAssignmentDocIdsEither(
        operationType: OperationType,
        assignmentTemplateId: String
    ): Either<Failure, List<String>>

    /**
     * Identical signature to getChildAssignmentDocIdsEither above.
     */
    fun getAssignmentDocIdsEither(
        operationType: OperationType,
        assignmentTemplateId: String
    ): Either<Failure, List<String>>

    /**
     * Returns the count as an Int inside Either.
     */
    fun getEmptyPackDocLogsCountEither(operationType: OperationType, docOutId: String): Either<Failure, Int>

    /**
     * Deprecated twin with a generic message. It returns the Int directly.
     */
    @Deprecated(message = "Deprecated due to refactoring")
    @Throws(DMException::class)
    fun getEmptyPackDocLogsCount(operationType: OperationType, docOutId: String): Int

    /**
     * Deprecated twin of getChildAssignmentDocIdsEither.
     */
    @Deprecated(message = "Move code to getChildAssignmentDocIdsEither and remove this")
    @Throws(DMException::class)
    fun getChildAssignmentDocIds(operationType: OperationType, assignmentTemplateId: String): List<String>

    /**
     * Deprecated twin of getAssignmentDocIdsEither.
     */
    @Deprecated(message = "Move code to getAssignmentDocIdsEither and remove this")
    @Throws(DMException::class)
    fun getAssignmentDocIds(operationType: OperationType, assignmentTemplateId: String): List<String>

    /**
     * Returns counts keyed by OperationType. Reading an absent key with get or [] yields null,
     * while getValue throws NoSuchElementException, so use getOrDefault(type, 0) where a missing
     * type should count as zero.
     */
    fun getTaskRowsCountEither(docIdList: List<String>): Either<Failure, Map<OperationType, Int>>

    /**
     * Deprecated twin returning the map directly.
     */
    @Deprecated(message = "Move code to getTaskRowsCountEither and remove this")
    @Throws(DMException::class)
    fun getTaskRowsCount(docIdList: List<String>): Map<OperationType, Int>

    /**
     * Keyed by a template id rather than a document id. It returns an Int.
     */
    fun removeSelectLogsByTemplateIdEither(templateId: String): Either<Failure, Int>

    /**
     * Deprecated twin with a generic message.
     */
    @Deprecated(message = "Deprecated due to refactoring")
    @Throws(DMException::class)
    fun removeSelectLogsByTemplateId(templateId: String): Int

    /**
     * Task counterpart of removeSelectLogsByTemplateIdEither, with the same parameter and result.
     */
    fun removeSelectTasksByTemplateIdEither(templateId: String): Either<Failure, Int>

    /**
     * Deprecated twin with a generic message.
     */
    @Deprecated(message = "Deprecated due to refactoring")
    @Throws(DMException::class)
    fun removeSelectTasksByTemplateId(templateId: String): Int

    /**
     * barcode is nullable and isUseAllBarcodes is a separate required flag, so a call can pass a
     * barcode whatever the flag says. The sum comes back as a Float.
     */
    fun getSumTaskQtyFromDocEither(
        docOutId: String,
        artId: String,
        isUseAllBarcodes: Boolean,
        barcode: String?,
        operationType: OperationType,
        isUseSelectLogAsInsertTask: Boolean
    ): Either<Failure, Float>

    /**
     * Deprecated twin with the same six parameters. It returns the Float directly.
     */
    @Deprecated(message = "Deprecated due to refactoring")
    @Throws(DMException::class)
    fun getSumTaskQtyFromDoc(
        docOutId: String,
        artId: String,
        isUseAllBarcodes: Boolean,
        barcode: String?,
        operationType: OperationType,
        isUseSelectLogAsInsertTask: Boolean
    ): Float

    /**
     * Either form. The deprecated twin with the same four parameters follows.
     */
    fun getLogsByEmptyPackEither(
        markingLocator: MarkingLocator,
        typeTask: OperationType,
        docId: String,
        isUseEgais: Boolean
    ): Either<Failure, List<DocDetails>>

    /**
     * Deprecated twin returning the list directly and declaring DMException.
     */
    @Deprecated(message = "Move code to getLogsByEmptyPackEither and remove this")
    @Throws(DMException::class)
    fun getLogsByEmptyPack(
        markingLocator: MarkingLocator,
        typeTask: OperationType,
        docId: String,
        isUseEgais: Boolean
    ): List<DocDetails>

    /**
     * barcode is nullable. The answer comes back as a Boolean inside Either.
     */
    fun isBarcodeUniqueInLogEither(
        operationType: OperationType,
        docOutId: String,
        barcode: String?
    ): Either<Failure, Boolean>

    /**
     * Deprecated twin returning the Boolean directly.
     */
    @Deprecated(message = "Move code to isBarcodeUniqueInLogEither and remove this")
    @Throws(DMException::class)
    fun isBarcodeUniqueInLog(
        operationType: OperationType,
        docOutId: String,
        barcode: String?
    ): Boolean

    /**
     * Returns a Float sum, and needExcludeKitLogs has no default, so every call states it.
     */
    fun getSumQtyFromLogByDocIdArtId(
        docId: String,
        artId: String,
        operationType: OperationType,
        needExcludeKitLogs: Boolean
    ): Either<Failure, Float>

    /**
     * Takes one out id plus a list of DocDetails. It returns TaskEntity rows, not DocDetails.
     */
    fun getDocTasksByArtIdEither(docOutId: String, docDetails: List<DocDetails>): Either<Failure, List<TaskEntity>>

    /**
     * Deprecated twin returning the list directly.
     */
    @Deprecated(message = "Move code to getDocTasksByArtIdEither and remove this")
    @Throws(DMException::class)
    fun getDocTasksByArtId(docOutId: String, docDetails: List<DocDetails>): List<TaskEntity>

    /**
     * Returns LogEntityOfflineArtData items, a type separate from LogEntity.
     */
    fun getOfflineArtsUnloadEither(
        typeTask: OperationType,
        docOutId: String,
        isEgais: Boolean
    ): Either<Failure, List<LogEntityOfflineArtData>>

    /**
     * Deprecated twin returning the list directly.
     */
    @Deprecated(message = "Move code to getOfflineArtsUnloadEither and remove this")
    @Throws(DMException::class)
    fun getOfflineArtsUnload(
        typeTask: OperationType,
        docOutId: String,
        isEgais: Boolean
    ): List<LogEntityOfflineArtData>

    /**
     * Returns an Int inside Either. The deprecated twin follows.
     */
    fun removeAllDeletedLogsEither(docOutId: String, typeTask: OperationType): Either<Failure, Int>

    /**
     * Deprecated twin returning the Int directly.
     */
    @Deprecated(message = "Move code to removeAllDeletedLogsEither and remove this")
    @Throws(DMException::class)
    fun removeAllDeletedLogs(docOutId: String, typeTask: OperationType): Int

    /**
     * Returns Unit and declares DMException. removeLogEither takes the same DocDetails.
     */
    @Deprecated(message = "Move code to removeLogEither and remove this")
    @Throws(DMException::class)
    fun removeLog(docDetails: DocDetails)

    /**
     * Returns a single nullable DocDetails and declares no exception. The Either form
     * getByRowIdEither returns a List.
     */
    fun getByRowId(
        markingLocator: MarkingLocator,
        typeTask: OperationType,
        rowId: Int,
        isUseEgais: Boolean
    ): DocDetails?

    fun setLogRowAsDeletedEither(rowId: Int, isSent: Boolean): Either<Failure, Unit>

    /**
     * Deprecated, Unit-returning twin of setLogRowAsDeletedEither.
     */
    @Deprecated(message = "Move code to setLogRowAsDeletedEither and remove this")
    @Throws(DMException::class)
    fun setLogRowAsDeleted(rowId: Int, isSent: Boolean)

    /**
     * cell is nullable and the documents come as a list. The price comes back as a Float.
     */
    fun getChangedPriceForArtEither(
        operationType: OperationType,
        artId: String,
        docOutIdList: List<String>,
        cell: String?
    ): Either<Failure, Float>

    /**
     * Deprecated twin returning the Float directly.
     */
    @Deprecated(message = "Move code to getChangedPriceForArtEither and remove this")
    @Throws(DMException::class)
    fun getChangedPriceForArt(
        operationType: OperationType,
        artId: String,
        docOutIdList: List<String>,
        cell: String?
    ): Float

    /**
     * artPrice and selectedArtPrice are adjacent Float parameters, so swapping them compiles
     * without error. Name them at the call site.
     */
    fun getPriceFromTaskEither(
        docId: String,
        artId: String,
        artPrice: Float,
        selectedArtPrice: Float
    ): Either<Failure, Float>

    /**
     * Deprecated twin returning the Float directly.
     */
    @Deprecated(message = "Move code to getPriceFromTaskEither and remove this")
    @Throws(DMException::class)
    fun getPriceFromTask(
        docId: String,
        artId: String,
        artPrice: Float,
        selectedArtPrice: Float
    ): Float

    @Deprecated(message = "Move code to hasRowIdByOutGroupRowIdEither and remove this")
    fun hasRowIdByOutGroupRowId(operationType: OperationType, outGroupRowId: String): Boolean

    /**
     * Either form taking the same two arguments as hasRowIdByOutGroupRowId.
     */
    fun hasRowIdByOutGroupRowIdEither(operationType: OperationType, outGroupRowId: String): Either<Failure, Boolean>

    /**
     * rowId is an Int while artId, cell and docOutId are strings, and cell is nullable. Success is
     * reported as a Boolean inside Either.
     */
    fun updateChangedPriceInLogEither(
        rowId: Int,
        artId: String,
        cell: String?,
        docOutId: String,
        price: Float
    ): Either<Failure, Boolean>

    /**
     * Deprecated twin returning the Boolean directly.
     */
    @Deprecated(message = "Move code to updateChangedPriceEither and remove this")
    @Throws(DMException::class)
    fun updateChangedPriceInLog(
        rowId: Int,
        artId: String,
        cell: String?,
        docOutId: String,
        price: Float
    ): Boolean

    /**
     * isCanBeEmpty has no default, so every call states it. The answer comes back as a Boolean
     * inside Either.
     */
    fun hasBoxOrPackInTask(
        docId: String,
        operationType: OperationType,
        boxOrPack: String,
        isCanBeEmpty: Boolean,
    ): Either<Failure, Boolean>

    /**
     * Returns a Long inside Either, the same shape as addTask.
     */
    fun addLog(logEntity: LogEntity): Either<Failure, Long>

    /**
     * Same Long-in-Either result as addLog.
     */
    fun addTask(taskEntity: TaskEntity): Either<Failure, Long>

    /**
     * Declares DMException and also returns Either. Java callers must handle the checked
     * exception, and every caller still branches on the Either.
     */
    @Throws(DMException::class)
    fun addTaskList(list: List<TaskEntity>): Either<Failure, Boolean>

    /**
     * Returns a Boolean inside Either. The deprecated twin below has the same four parameters.
     */
    fun updateIsFinishedArtInTaskEither(
        docId: String,
        artId: String,
        operationType: OperationType,
        isFinished: Boolean
    ): Either<Failure, Boolean>

    /**
     * Deprecated twin returning the Boolean directly.
     */
    @Deprecated(message = "Move code to updateIsFinishedArtTaskEither and remove this")
    @Throws(DMException::class)
    fun updateIsFinishedArtInTask(
        docId: String,
        artId: String,
        operationType: OperationType,
        isFinished: Boolean
    ): Boolean

    /**
     * Returns an Int rather than a Boolean, and takes operationType first, unlike
     * updateIsFinishedArtInTaskEither.
     */
    fun updateIsFinishedCellInTask(
        operationType: OperationType,
        docId: String,
        cell: String,
        isFinished: Boolean
    ): Either<Failure, Int>

    /**
     * operationType is nullable here.
     */
    fun updateIsSendInLogEither(
        operationType: OperationType?,
        rowId: Int,
        isSend: Boolean
    ): Either<Failure, Boolean>

    /**
     * Deprecated twin returning the Boolean directly.
     */
    @Deprecated(message = "Move code to updateIsSendInLogEither and remove this")
    @Throws(DMException::class)
    fun updateIsSendInLog(
        operationType: OperationType?,
        rowId: Int,
        isSend: Boolean
    ): Boolean

    /**
     * Has identical parameters and result type to getSumQtyInLogForPrint, so only the name
     * separates the two.
     */
    fun getSumQtyInTaskForPrint(
        docId: String,
        operationType: OperationType
    ): Either<Failure, Int>

    /**
     * Has identical parameters and result type to getSumQtyInTaskForPrint above.
     */
    fun getSumQtyInLogForPrint(
        docId: String,
        operationType: OperationType
    ): Either<Failure, Int>

    /**
     * Takes a whole Doc plus a pack string. The result is a list of PrinterData.
     */
    fun getArtPrintingDataFromLogs(
        doc: Doc,
        pack: String,
        operationType: OperationType,
    ): Either<Failure, List<PrinterData>>

    /**
     * Success carries Unit.
     */
    fun deleteDocTasksByDocIdEither(
        docOutId: String,
        operationType: OperationType
    ): Either<Failure, Unit>

    @Deprecated(message = "Deprecated due to refactoring")
    fun deleteDocTasksByDocId(
        docOutId: String,
        operationType: OperationType
    )

    /**
     * Returns an Int inside Either.
     */
    fun getDocPlaсeQty(
        docId: String,
        typeTask: OperationType
    ): Either<Failure, Int>

    /**
     * isDeleted is Boolean?, so it accepts three distinct inputs: true, false and null.
     * needUseParentId is required.
     */
    fun getQtyRowsInLogEither(
        typeTask: OperationType,
        docOutIdList: List<String>,
        isDeleted: Boolean?,
        needUseParentId: Boolean
    ): Either<Failure, Int>

    /**
     * Deprecated twin returning the Int directly.
     */
    @Deprecated(message = "Move code to getQtyRowsInLogEither and remove this")
    @Throws(DMException::class)
    fun getQtyRowsInLog(
        typeTask: OperationType,
        docOutIdList: List<String>,
        isDeleted: Boolean?,
        needUseParentId: Boolean
    ): Int

    /**
     * Deprecated twin of getQtyByPdfBarcodeOrArtInLogEither, returning the Int directly.
     */
    @Deprecated(message = "Move code to getQtyByPdfBarcodeOrArtInLogEither and remove this")
    @Throws(DMException::class)
    fun getQtyByPdfBarcodeOrArtInLog(
        docOutId: String,
        artId: String,
        barcode: String,
        typeTask: OperationType
    ): Int

    /**
     * Either form with the same four parameters.
     */
    fun getQtyByPdfBarcodeOrArtInLogEither(
        docOutId: String,
        artId: String,
        barcode: String,
        typeTask: OperationType
    ): Either<Failure, Int>

    /**
     * Returns a Float sum, not an Int like getQtyArtInLog.
     */
    @Deprecated(message = "Move code to getQtySumInLogEither and remove this")
    @Throws(DMException::class)
    fun getQtySumInLog(docId: String, typeTask: OperationType): Float

    /**
     * Either form of getQtySumInLog with the same two parameters.
     */
    fun getQtySumInLogEither(docId: String, typeTask: OperationType): Either<Failure, Float>

    /**
     * barcode is non-null, so a value is passed even when checkBarcode is false. The sum comes
     * back as a Float.
     */
    fun getSumQtyFromLogByDocIdArtIdBarcodeEither(
        typeTask: OperationType,
        docOutIDs: List<String>,
        artId: String,
        barcode: String,
        checkBarcode: Boolean
    ): Either<Failure, Float>

    /**
     * Deprecated twin returning the Float directly.
     */
    @Deprecated(message = "Move code to getSumQtyFromLogByDocIdArtIdBarcodeEither and remove this")
    @Throws(DMException::class)
    fun getSumQtyFromLogByDocIdArtIdBarcode(
        typeTask: OperationType,
        docOutIDs: List<String>,
        artId: String,
        barcode: String,
        checkBarcode: Boolean
    ): Float

    /**
     * artId, cell, tare and unitId are all nullable, and operationType is required.
     */
    fun isUnitIdExistsInTask(
        docOutId: String,
        operationType: OperationType,
        artId: String?,
        cell: String?,
        tare: String?,
        unitId: String?
    ): Either<Failure, Boolean>

    /**
     * Same as isUnitIdExistsInTask but without the OperationType parameter.
     */
    fun isUnitIdExistsForSelectLogAsInsertTask(
        docOutId: String,
        artId: String?,
        cell: String?,
        tare: String?,
        unitId: String?
    ): Either<Failure, Boolean>

    /**
     * artId is required here, while cell, tare and unitId stay nullable. The result is an Int.
     */
    fun updateUnitId(
        docOutId: String,
        operationType: OperationType,
        artId: String,
        cell: String?,
        tare: String?,
        unitId: String?
    ): Either<Failure, Int>

    /**
     * Has four flag and value pairs: checkBarcode with barcode, checkCell with cell, checkTare
     * with tare, and checkSn with sn. The values are nullable, so the types allow a flag set to
     * true with a null value.
     */
    fun getPlaceQtyFromLogsByDocIdArtIdBarcodeEither(
        typeTask: OperationType,
        docOutId: String,
        artId: String,
        barcode: String?,
        checkBarcode: Boolean,
        checkCell: Boolean,
        cell: String?,
        checkTare: Boolean,
        tare: String?,
        checkSn: Boolean,
        sn: String?
    ): Either<Failure, Int>

    /**
     * Non-deprecated twin returning the Int directly and declaring DMException.
     */
    @Throws(DMException::class)
    fun getPlaceQtyFromLogsByDocIdArtIdBarcode(
        typeTask: OperationType,
        docOutId: String,
        artId: String,
        barcode: String?,
        checkBarcode: Boolean,
        checkCell: Boolean,
        cell: String?,
        checkTare: Boolean,
        tare: String?,
        checkSn: Boolean,
        sn: String?
    ): Int

    /**
     * Success carries Unit.
     */
    fun removeTasksEither(
        operationType: OperationType,
        docId: String,
        artId: String
    ): Either<Failure, Unit>

    /**
     * Returns an Int inside Either for one document id.
     */
    fun getQtyTaskRowsEither(docId: String): Either<Failure, Int>

    /**
     * Deprecated twin returning the Int directly.
     */
    @Deprecated(message = "Move code to getQtyTaskRowsEither and remove this")
    @Throws(DMException::class)
    fun getQtyTaskRows(docId: String): Int

    /**
     * typeTask defaults to SELECT but is followed by required flags, so the default works only
     * when those flags are named, as in getTaskQtyByArtId(details, id, isFindInLog = true,
     * isCheckCellByTask = false). A third positional Boolean would not compile against typeTask.
     */
    @Deprecated(message = "Move code to getTaskQtyByArtIdEither and remove this")
    @Throws(DMException::class)
    fun getTaskQtyByArtId(
        docDetails: DocDetails,
        docId: String,
        typeTask: OperationType = OperationType.SELECT,
        isFindInLog: Boolean,
        isCheckCellByTask: Boolean
    ): Float

    /**
     * Follows the same defaulting rule as its deprecated twin above. The Float comes back inside
     * Either.
     */
    fun getTaskQtyByArtIdEither(
        docDetails: DocDetails,
        docId: String,
        typeTask: OperationType = OperationType.SELECT,
        isFindInLog: Boolean,
        isCheckCellByTask: Boolean
    ): Either<Failure, Float>

    /**
     * isCheckCellByTask and isCheckTareByTask pair with the nullable cell and tare. kitArtId is
     * required.
     */
    fun getTaskQtyInKitByArtId(
        docDetails: DocDetails,
        docId: String,
        kitArtId: String,
        typeTask: OperationType,
        isCheckCellByTask: Boolean,
        isCheckTareByTask: Boolean,
        cell: String?,
        tare: String?
    ): Either<Failure, Float>

    /**
     * Has exactly the parameter list of getTaskQtyInKitByArtId, so the method name alone separates
     * them.
     */
    fun getTaskQtyInMarkingKitByArtId(
        docDetails: DocDetails,
        docId: String,
        kitArtId: String,
        typeTask: OperationType,
        isCheckCellByTask: Boolean,
        isCheckTareByTask: Boolean,
        cell: String?,
        tare: String?
    ): Either<Failure, Float>

    /**
     * Takes a list of out ids and returns DocDetails rows.
     */
    fun getLogsOfOutUserByDocId(docOutIdList: List<String>): Either<Failure, List<DocDetails>>

    /**
     * Returns an Int inside Either.
     */
    fun getCountOfNonEmptyBarcodeTaskRowsEither(artId: String, docOutIds: List<String>): Either<Failure, Int>

    @Deprecated(message = "Move code to getCountOfNonEmptyBarcodeTaskRowsEither and remove this")
    fun getCountOfNonEmptyBarcodeTaskRows(artId: String, docOutIds: List<String>): Int

    /**
     * removeSelectLogsByDocOutId and the three methods after it each take a list of out ids and
     * return an Int inside Either.
     */
    fun removeSelectLogsByDocOutId(docOutIdList: List<String>): Either<Failure, Int>

    /**
     * Same shape as removeSelectLogsByDocOutId.
     */
    fun removeSelectTasksByDocOutId(docOutIdList: List<String>): Either<Failure, Int>

    /**
     * Same shape as removeSelectLogsByDocOutId.
     */
    fun removeInsertLogsByDocOutId(docOutIdList: List<String>): Either<Failure, Int>

    /**
     * Same shape as removeSelectLogsByDocOutId.
     */
    fun removeInsertTasksByDocOutId(docOutIdList: List<String>): Either<Failure, Int>

    /**
     * Adds a required needUseParentId flag to the list of out ids.
     */
    fun removeSelectLogsOfUserByDocOutId(docOutIdList: List<String>, needUseParentId: Boolean): Either<Failure, Int>

    /**
     * Same shape as removeSelectLogsOfUserByDocOutId.
     */
    fun removeInsertLogsOfUserByDocOutId(docOutIdList: List<String>, needUseParentId: Boolean): Either<Failure, Int>

    /**
     * Takes a list of kiz strings and returns a list of strings inside Either.
     */
    fun getKizsAlreadyInLogEither(
        docId: String,
        operationType: OperationType,
        kizsFromPack: List<String>
    ): Either<Failure, List<String>>

    /**
     * Deprecated twin returning the list directly.
     */
    @Deprecated(message = "Move code to getKizsAlreadyInLogEither and remove this")
    @Throws(DMException::class)
    fun getKizsAlreadyInLog(
        docId: String,
        operationType: OperationType,
        kizsFromPack: List<String>
    ): List<String>

    /**
     * Returns an Int inside Either.
     */
    fun updateAllLogsIsSentEither(docOutId: String, typeTask: OperationType): Either<Failure, Int>

    /**
     * Deprecated twin returning the Int directly.
     */
    @Deprecated(message = "Move code to updateAllLogsIsSentEither and remove this")
    @Throws(DMException::class)
    fun updateAllLogsIsSent(docOutId: String, typeTask: OperationType): Int

    /**
     * Either form of getCountOfMatrixInLog.
     */
    fun getCountOfMatrixInLogEither(docOutId: String, dataMatrix: String): Either<Failure, Int>

    /**
     * Either form of getCountOfMatrixInLogByArt.
     */
    fun getCountOfMatrixInLogByArtEither(docOutId: String, artId: String): Either<Failure, Int>

    /**
     * Returns a Boolean inside Either for a list of out ids and one artId.
     */
    fun checkTaskContainsAnyKizEither(docOutIds: List<String>, artId: String): Either<Failure, Boolean>

    /**
     * Deprecated twin returning the Boolean directly.
     */
    @Deprecated(message = "Move code to checkTaskContainsAnyKizEither and remove this")
    @Throws(DMException::class)
    fun checkTaskContainsAnyKiz(docOutIds: List<String>, artId: String): Boolean

    /**
     * Has identical parameters to getCountOfPdfInLogForGroupDocsEither, so only the name separates
     * them.
     */
    fun getCountOfPdfInLogEither(
        docOutId: String,
        barcodePdf: String,
        currentTask: OperationType,
    ): Either<Failure, Int>

    /**
     * Has the same parameters as getCountOfPdfInLogEither above.
     */
    fun getCountOfPdfInLogForGroupDocsEither(
        docOutId: String,
        barcodePdf: String,
        currentTask: OperationType,
    ): Either<Failure, Int>

    /**
     * The success value is Int?, so a successful call can still carry null. Handle that null
     * separately from a Failure. The three isNeedCheck flags pair with the nullable cell, tare and
     * pack.
     */
    fun getTaskLimitExpirationDateByParams(
        docOutId: String,
        artId: String,
        cell: String?,
        tare: String?,
        pack: String?,
        isNeedCheckCell: Boolean,
        isNeedCheckTare: Boolean,
        isNeedCheckPack: Boolean
    ): Either<Failure, Int?>

    /**
     * currentOutId and newOutId are adjacent Strings, so naming them at the call site guards
     * against a silent swap.
     */
    fun updateDocOutIdInLogEither(
        typeTask: OperationType,
        currentOutId: String,
        newOutId: String,
    ): Either<Failure, Int>

    /**
     * Deprecated twin returning the Int directly.
     */
    @Deprecated(message = "Move code to updateDocOutIdInLogEither and remove this")
    @Throws(DMException::class)
    fun updateDocOutIdInLog(
        typeTask: OperationType,
        currentOutId: String,
        newOutId: String,
    ): Int

    /**
     * Из заданий удаляет лишние заказы на ШК при условии что ШК пустой и suppliedQty <= selectedQty
     */
    fun removeTasksWithEmptySelectedQty(
        docOutId: String,
        operationType: OperationType
    ): Either<Failure, Int>

    /**
     * isGroupDoc defaults to false. The parameters here are named docOutID and pdf, not docOutId
     * and barcodePdf.
     */
    fun getCountOfPdfInSelectLogEither(
        docOutID: String,
        pdf: String,
        isGroupDoc: Boolean = false
    ): Either<Failure, Int>

    @Deprecated(message = "Move code to getCountOfPdfInLogEither and remove this")
    fun getCountOfPdfInLog(
        docOutId: String,
        barcodePdf: String,
        currentTask: OperationType,
    ): Int

    /**
     * Deprecated twin of getCountOfPdfInLogForGroupDocsEither.
     */
    @Deprecated(message = "Move code to getCountOfPdfInLogForGroupDocsEither and remove this")
    @Throws(DMException::class)
    fun getCountOfPdfInLogForGroupDocs(
        docOutId: String,
        barcodePdf: String,
        currentTask: OperationType,
    ): Int

    /**
     * Deprecated twin that keeps the isGroupDoc default of false.
     */
    @Deprecated(message = "Move code to getCountOfPdfInSelectLogEither and remove this")
    @Throws(DMException::class)
    fun getCountOfPdfInSelectLog(
        docOutID: String,
        pdf: String,
        isGroupDoc: Boolean = false
    ): Int

    /**
     * cell is required. The result is an Int inside Either.
     */
    fun saveCellAsFinishEither(
        docOutId: String,
        cell: String,
        docTypeTask: OperationType
    ): Either<Failure, Int>

    /**
     * Deprecated twin returning the Int directly.
     */
    @Deprecated(message = "Move code to saveCellAsFinishEither and remove this")
    @Throws(DMException::class)
    fun saveCellAsFinish(
        docOutId: String,
        cell: String,
        docTypeTask: OperationType
    ): Int

    /**
     * Not deprecated. It returns the Int directly and declares DMException.
     */
    @Throws(DMException::class)
    fun saveTareAsFinish(
        docOutId: String,
        cell: String,
        tare: String,
        docTypeTask: OperationType
    ): Int

    /**
     * Either form of saveTareAsFinish with the same four parameters.
     */
    fun saveTareAsFinishEither(
        docOutId: String,
        cell: String,
        tare: String,
        docTypeTask: OperationType
    ): Either<Failure, Int>

    /**
     * Returns strings inside Either for one document.
     */
    fun getUniqueTareNamesInDoc(docOutId: String): Either<Failure, List<String>>

    /**
     * Deprecated twin of getQtyRowsInTaskEither.
     */
    @Deprecated(message = "Move code to getQtyRowsInTaskEither and remove this")
    @Throws(DMException::class)
    fun getQtyRowsInTask(
        typeTask: OperationType,
        docOutIdList: List<String>
    ): Int

    /**
     * Either form taking the operation type and a list of out ids.
     */
    fun getQtyRowsInTaskEither(
        typeTask: OperationType,
        docOutIdList: List<String>
    ): Either<Failure, Int>

    fun getCountNullArtTasks(docOutId: String, operationType: OperationType): Int

    /**
     * Every optional parameter has a default: withCell and withTare are false, and cell and tare
     * are null. A three-argument call therefore compiles, and cell is passed together with
     * withCell = true.
     */
    fun hasPackTaskLeftDetails(
        docOutId: String,
        operationType: OperationType,
        pack: String,
        withCell: Boolean = false,
        cell: String? = null,
        withTare: Boolean = false,
        tare: String? = null
    ): Either<Failure, Boolean>

    /**
     * Returns a plain Int and takes no document id.
     */
    fun getCountLogsByTareInAllDocs(
        cell: String,
        tare: String
    ): Int

    /**
     * Cell-only sibling of getCountLogsByTareInAllDocs, with the same plain Int result.
     */
    fun getCountLogsByCellInAllDocs(
        cell: String
    ): Int

    /**
     * Non-deprecated twin of getPlaceQtyFromTaskByDocIdArtIdBarcodeEither. It returns the Int
     * directly and declares DMException.
     */
    @Throws(DMException::class)
    fun getPlaceQtyFromTaskByDocIdArtIdBarcode(
        docOutId: String,
        artId: String,
        barcode: String,
        typeTask: OperationType,
        checkBarcode: Boolean
    ): Int

    @Deprecated(message = "Move code to getQtyRowsOnCellInTaskEither and remove this")
    fun getQtyRowsOnCellInTask(
        typeTask: OperationType,
        useSelectLogAsInsertTask: Boolean,
        docId: String,
        cell: String,
    ): Int

    /**
     * Either form of getQtyRowsOnCellInTask with the same four parameters.
     */
    fun getQtyRowsOnCellInTaskEither(
        typeTask: OperationType,
        useSelectLogAsInsertTask: Boolean,
        docId: String,
        cell: String,
    ): Either<Failure, Int>

    /**
     * Has the same signature and result as
     * updateInsertTaskAsNotPrintedAndNotFinishedCellByDocOutId.
     */
    fun updateSelectTaskAsNotPrintedAndNotFinishedCellByDocOutId(
        docOutIdList: List<String>
    ): Either<Failure, Int>

    /**
     * Has the same signature as the Select variant above.
     */
    fun updateInsertTaskAsNotPrintedAndNotFinishedCellByDocOutId(
        docOutIdList: List<String>
    ): Either<Failure, Int>

    /**
     * isInsertBySelect is required. The count comes back as an Int.
     */
    fun getCountTaskByArtIdEither(
        docDetails: DocDetails,
        docId: String,
        typeTask: OperationType,
        isInsertBySelect: Boolean,
    ): Either<Failure, Int>

    /**
     * Deprecated twin returning the Int directly.
     */
    @Deprecated(message = "Move code to getCountTaskByArtIdEither and remove this")
    @Throws(DMException::class)
    fun getCountTaskByArtId(
        docDetails: DocDetails,
        docId: String,
        typeTask: OperationType,
        isInsertBySelect: Boolean,
    ): Int

    /**
     * Returns a Float sum inside Either.
     */
    fun getTotalSumOfPositionsByDocEither(
        typeTask: OperationType,
        docId: String
    ): Either<Failure, Float>

    /**
     * Deprecated twin returning the Float directly.
     */
    @Deprecated(message = "Move code to getTotalSumOfPositionsByDocEither and remove this")
    @Throws(DMException::class)
    fun getTotalSumOfPositionsByDoc(
        typeTask: OperationType,
        docId: String
    ): Float

    /**
     * Returns the list directly and declares DMException. Seven of its eight parameters are
     * Booleans in a row, so name them at the call site.
     */
    @Throws(DMException::class)
    fun isPlaceQtyCorrect(
        docOutId: String,
        useAllBarcode: Boolean,
        useSelect: Boolean,
        useInsert: Boolean,
        useCellOnTaskSelect: Boolean,
        useCellOnTaskInsert: Boolean,
        hasTaskSelect: Boolean,
        hasTaskInsert: Boolean
    ): List<LeftToCompleteTask>

    /**
     * Returns a Boolean inside Either.
     */
    fun isCellCompletedOnTaskEither(
        typeTask: OperationType,
        docId: String,
        cell: String
    ): Either<Failure, Boolean>

    @Deprecated(message = "Move code to isCellCompletedOnTaskEither and remove this")
    fun isCellCompletedOnTask(
        typeTask: OperationType,
        docId: String,
        cell: String
    ): Boolean

    /**
     * Takes a whole DocDetails row. The deprecated twin follows with the same parameters.
     */
    fun getLogRowsByScanCounterForCancellingEither(
        markingLocator: MarkingLocator,
        docDetails: DocDetails,
        currentTypeTask: OperationType,
        isUseEgais: Boolean
    ): Either<Failure, List<DocDetails>>

    /**
     * Deprecated twin returning the list directly.
     */
    @Deprecated(message = "Move code to getLogRowsByScanCounterEihter and remove this")
    @Throws(DMException::class)
    fun getLogRowsByScanCounterForCancelling(
        markingLocator: MarkingLocator,
        docDetails: DocDetails,
        currentTypeTask: OperationType,
        isUseEgais: Boolean
    ): List<DocDetails>

    /**
     * Deprecated twin of getArtsDocDetailsByAttr1Either.
     */
    @Deprecated(message = "Move code to getArtsDocDetailsByAttr1Either and remove this")
    @Throws(DMException::class)
    fun getArtsDocDetailsByAttr1(docOutIdList: List<String>, attr1: String): List<DocDetails>

    /**
     * Returns a Boolean inside Either.
     */
    fun isArtInSelectTaskByPdfEither(
        docOutId: String,
        artId: String,
        pdfBarcode: String
    ): Either<Failure, Boolean>

    /**
     * Deprecated twin returning the Boolean directly.
     */
    @Deprecated(message = "Move code to isArtInSelectTaskByPdfEither and remove this")
    @Throws(DMException::class)
    fun isArtInSelectTaskByPdf(
        docOutId: String,
        artId: String,
        pdfBarcode: String
    ): Boolean

    /**
     * Either form of isPlaceQtyCorrect with the same eight parameters in the same order.
     */
    fun isPlaceQtyCorrectEither(
        docOutId: String,
        useAllBarcode: Boolean,
        useSelect: Boolean,
        useInsert: Boolean,
        useCellOnTaskSelect: Boolean,
        useCellOnTaskInsert: Boolean,
        hasTaskSelect: Boolean,
        hasTaskInsert: Boolean
    ): Either<Failure, List<LeftToCompleteTask>>

    /**
     * attributesToGroupBy defaults to null but comes before useKitSelect and useKitInsert, which
     * have no default. Using the default therefore means naming those two flags.
     */
    fun isDocCorrectQtyEither(
        docOutId: String,
        useAllBarcode: Boolean,
        useSelectLogAsInsertTask: Boolean,
        useSelect: Boolean,
        useInsert: Boolean,
        useCellOnTaskSelect: Boolean,
        useCellOnTaskInsert: Boolean,
        hasTaskSelect: Boolean,
        hasTaskInsert: Boolean,
        attributesToGroupBy: List<DocFormAttributeNumber>? = null,
        useKitSelect: Boolean,
        useKitInsert: Boolean
    ): Either<Failure, List<LeftToCompleteTask>>

    /**
     * Returns a plain Float and declares DMException.
     */
    @Throws(DMException::class)
    fun getArtToleranceByArtId(artId: String): Float

    /**
     * Same shape as getArtToleranceByArtId.
     */
    @Throws(DMException::class)
    fun getDocTaskArtToleranceByArtId(artId: String): Float

    /**
     * limit defaults to 0 but comes before the required isUseEgais. For example,
     * getLogRowsForCancellingEither(locator, type, ids, null, false, false, isUseEgais = true)
     * leaves limit at 0. taskType and boxOrPalletBarcode are nullable.
     */
    fun getLogRowsForCancellingEither(
        markingLocator: MarkingLocator,
        taskType: OperationType?,
        docOutIdList: List<String>,
        boxOrPalletBarcode: String?,
        needCheckPalletArt: Boolean,
        isMultiDoc: Boolean,
        limit: Int = 0,
        isUseEgais: Boolean
    ): Either<Failure, List<DocDetails>>

    /**
     * Deprecated twin with the same defaults and parameter order.
     */
    @Deprecated(message = "Move code to getLogRowsForCancellingEither and remove this")
    @Throws(DMException::class)
    fun getLogRowsForCancelling(
        markingLocator: MarkingLocator,
        taskType: OperationType?,
        docOutIdList: List<String>,
        boxOrPalletBarcode: String?,
        needCheckPalletArt: Boolean,
        isMultiDoc: Boolean,
        limit: Int = 0,
        isUseEgais: Boolean
    ): List<DocDetails>

    /**
     * Either form. The deprecated twin with the same four parameters follows.
     */
    fun getNotSentRowsEither(
        markingLocator: MarkingLocator,
        docOutId: String,
        typeTask: OperationType,
        isEgais: Boolean
    ): Either<Failure, List<DocDetails>>

    /**
     * Deprecated twin returning the list directly.
     */
    @Deprecated(message = "Move code to getNotSentRowsEither and remove this")
    @Throws(DMException::class)
    fun getNotSentRows(
        markingLocator: MarkingLocator,
        docOutId: String,
        typeTask: OperationType,
        isEgais: Boolean
    ): List<DocDetails>

    /**
     * After markingLocator and docId come four Booleans: unloadAllArtsWithDoc,
     * useSelectLogAsInsertTask, isEgais and isUseAttributes. getSelectLogsForWriteDocEither places
     * isEgais before unloadAllArtsWithDoc, so name these flags.
     */
    fun getInsertLogsForWriteDocEither(markingLocator: MarkingLocator, docId: String, unloadAllArtsWithDoc: Boolean, useSelectLogAsInsertTask: Boolean, isEgais: Boolean, isUseAttributes: Boolean): Either<Failure, List<DocDetails>>

    /**
     * Takes 19 parameters with no defaults. Seven are nullable strings (barcode through pack),
     * eight are Booleans, and attributes comes last, so every call writes all of them out.
     */
    fun verifyQtyInDocEither(
        docTypeTask: OperationType,
        docOutIds: List<String>,
        artId: String,
        barcode: String?,
        cell: String?,
        tare: String?,
        sn: String?,
        sn2: String?,
        unitId: String?,
        pack: String?,
        checkBarcode: Boolean,
        checkSn: Boolean,
        checkCell: Boolean,
        checkTare: Boolean,
        useSecondarySn: Boolean,
        isCheckUnitTask: Boolean,
        needCheckPack: Boolean,
        needExcludeKitLogs: Boolean,
        attributes: List<DocFormAttributeEntity>
    ): Either<Failure, DocLimits>

    /**
     * Differs from verifyQtyInDocEither: it adds kitParentArtId, qtyIfTaskNull as an Int?,
     * isMarkingKit and kitBarcodeFull, and drops needExcludeKitLogs.
     */
    fun verifyQtyByKitInDoc(
        docTypeTask: OperationType,
        docOutIds: List<String>,
        artId: String,
        kitParentArtId: String?,
        barcode: String?,
        cell: String?,
        tare: String?,
        sn: String?,
        sn2: String?,
        unitId: String?,
        pack: String?,
        checkBarcode: Boolean,
        checkSn: Boolean,
        checkCell: Boolean,
        checkTare: Boolean,
        useSecondarySn: Boolean,
        isCheckUnitTask: Boolean,
        needCheckPack: Boolean,
        attributes: List<DocFormAttributeEntity>,
        qtyIfTaskNull: Int?,
        isMarkingKit: Boolean,
        kitBarcodeFull: String?
    ): Either<Failure, DocLimits>

    /**
     * Takes the verifyQtyInDocEither parameter list without needExcludeKitLogs and attributes.
     */
    fun verifyQtyInDocWithoutKmByTaskEither(
        docTypeTask: OperationType,
        docOutIds: List<String>,
        artId: String,
        barcode: String?,
        cell: String?,
        tare: String?,
        sn: String?,
        sn2: String?,
        unitId: String?,
        pack: String?,
        checkBarcode: Boolean,
        checkSn: Boolean,
        checkCell: Boolean,
        checkTare: Boolean,
        useSecondarySn: Boolean,
        isCheckUnitTask: Boolean,
        needCheckPack: Boolean
    ): Either<Failure, DocLimits>

    /**
     * Starts with artId, then barcode, then docOutIds, an order unlike the other verify methods.
     * Its flags are named checkSN and useSecondarySnAndItNotEmpty.
     */
    fun verifyQtyInDocSelectLogAsInsertTaskEither(
        artId: String,
        barcode: String?,
        docOutIds: List<String>,
        cell: String?,
        tare: String?,
        sn: String?,
        sn2: String?,
        unitId: String?,
        checkBarcode: Boolean,
        checkCell: Boolean,
        checkTare: Boolean,
        checkSN: Boolean,
        useSecondarySnAndItNotEmpty: Boolean,
        isCheckUnitTask: Boolean
    ): Either<Failure, DocLimits>

    /**
     * logPdf is nullable, while taskPdf is required.
     */
    fun verifyQtyInDocByPDFEither(
        artId: String,
        logPdf: String?,
        taskPdf: String,
        docOutIds: List<String>,
        isSelectLogsWithKiNotFromTask: Boolean
    ): Either<Failure, DocLimits>

    /**
     * Deprecated twin returning the DocLimits directly.
     */
    @Deprecated(message = "Move code to verifyQtyInDocByPDFEither and remove this")
    @Throws(DMException::class)
    fun verifyQtyInDocByPDF(
        artId: String,
        logPdf: String?,
        taskPdf: String,
        docOutIds: List<String>,
        isSelectLogsWithKiNotFromTask: Boolean
    ): DocLimits

    /**
     * barcode is nullable.
     */
    fun verifyQtyInDocByBarcodeEither(
        artId: String,
        barcode: String?,
        docOutIds: List<String>
    ): Either<Failure, DocLimits>

    /**
     * Deprecated twin returning the DocLimits directly.
     */
    @Deprecated(message = "Move code to verifyQtyInDocByBarcodeEither and remove this")
    @Throws(DMException::class)
    fun verifyQtyInDocByBarcode(artId: String, barcode: String?, docOutIds: List<String>): DocLimits

    /**
     * Deprecated twin of verifyQtyInDocSelectLogAsInsertTaskEither, with the same 14 parameters.
     */
    @Deprecated(message = "Move code to verifyQtyInDocSelectLogAsInsertTaskEither and remove this")
    @Throws(DMException::class)
    fun verifyQtyInDocSelectLogAsInsertTask(
        artId: String,
        barcode: String?,
        docOutIds: List<String>,
        cell: String?,
        tare: String?,
        sn: String?,
        sn2: String?,
        unitId: String?,
        checkBarcode: Boolean,
        checkCell: Boolean,
        checkTare: Boolean,
        checkSN: Boolean,
        useSecondarySnAndItNotEmpty: Boolean,
        isCheckUnitTask: Boolean
    ): DocLimits

    /**
     * Returns an Int inside Either. isWithEmptyBarcodeFull is required.
     */
    fun howManyLeftToCompleteTaskEither(docOutId: String, artId: String, isWithEmptyBarcodeFull: Boolean): Either<Failure,Int>

    /**
     * Deprecated twin returning the Int directly.
     */
    @Deprecated(message = "Move code to howManyLeftToCompleteTaskEither and remove this")
    @Throws(DMException::class)
    fun howManyLeftToCompleteTask(docOutId: String, artId: String, isWithEmptyBarcodeFull: Boolean): Int

    /**
     * Returns an Int inside Either.
     */
    fun deleteLogByRowIdEither(rowId: Int, typeTask: OperationType): Either<Failure, Int>

    /**
     * Deprecated twin returning the Int directly.
     */
    @Deprecated(message = "Move code to deleteLogByRowIdEither and remove this")
    @Throws(DMException::class)
    fun deleteLogByRowId(rowId: Int, typeTask: OperationType): Int

    /**
     * searchMode is a CancelRowSearchMode. sn defaults to null and is last, so it can be left out.
     */
    fun getLogRowsForCancellingByBarcode(
        markingLocator: MarkingLocator,
        taskType: OperationType?,
        docOutIdList: List<String>,
        isMultiDoc: Boolean,
        barcode: String,
        isUseEgais: Boolean,
        searchMode: CancelRowSearchMode,
        sn: String? = null
    ): Either<Failure, List<DocDetails>>

    /**
     * artId is nullable here but required in getMarkingKitQtyInDoc, and there is no barcodeFull
     * parameter.
     */
    fun getKitQtyInDoc(
        docTypeTask: OperationType,
        docOutIds: List<String>,
        artId: String?,
        cell: String?,
        tare: String?,
        pack: String?,
        checkCell: Boolean,
        checkTare: Boolean,
        needCheckPack: Boolean
    ): Either<Failure, DocLimits>

    /**
     * barcodePdf is required, and taskType is nullable.
     */
    fun getLogRowsForCancellingByBarcodePdf(
        markingLocator: MarkingLocator,
        taskType: OperationType?,
        docOutIdList: List<String>,
        isMultiDoc: Boolean,
        barcodePdf: String,
        isUseEgais: Boolean
    ): Either<Failure, List<DocDetails>>

    /**
     * Returns a plain Int from an Int, with no Either.
     */
    fun getLogRowIdByDeletedReferenceId(delRefID: Int): Int

    /**
     * sn is nullable. The row ids come back as Ints.
     */
    fun getLogRowIdsBySelectedArt(
        operationType: OperationType,
        docOutId: String,
        artId: String,
        sn: String?
    ): Either<Failure, List<Int>>

    /**
     * Takes a list of Int row ids and returns DocDetails rows.
     */
    fun getLogsByRowIdList(
        markingLocator: MarkingLocator,
        rowIdList: List<Int>,
        isUseEgais: Boolean
    ): Either<Failure, List<DocDetails>>

    /**
     * isEgais comes before unloadAllArtsWithDoc here, the reverse of
     * getInsertLogsForWriteDocEither.
     */
    fun getSelectLogsForWriteDocEither(
        markingLocator: MarkingLocator,
        docId: String,
        isEgais: Boolean,
        unloadAllArtsWithDoc: Boolean,
        isUseAttributes: Boolean
    ): Either<Failure, List<DocDetails>>

    /**
     * Log rows of the document with the given pack code for the given operation type.
     */
    @Throws(Throwable::class)
    fun getByPackNumberAndTaskId(
        markingLocator: MarkingLocator,
        packCode: String,
        docId: String,
        taskId: OperationType,
        isUseEgais: Boolean
    ): List<DocDetails>

    /**
     * Either twin of getByPackNumberAndTaskId. The plain form declares Throwable, and the
     * OperationType parameter is named taskId.
     */
    fun getByPackNumberAndTaskIdEither(
        markingLocator: MarkingLocator,
        packCode: String,
        docId: String,
        taskId: OperationType,
        isUseEgais: Boolean
    ): Either<Failure, List<DocDetails>>

    /**
     * Log rows of the document with the given article barcode for the given operation type.
     */
    @Throws(Throwable::class)
    fun getByIEANproductTypeAndTaskId(
        markingLocator: MarkingLocator,
        ieanProduct: String,
        docId: String,
        taskId: OperationType,
        isUseEgais: Boolean
    ): List<DocDetails>

    /**
     * Either twin of getByIEANproductTypeAndTaskId, with the same parameters.
     */
    fun getByIEANproductTypeAndTaskIdEither(
        markingLocator: MarkingLocator,
        ieanProduct: String,
        docId: String,
        taskId: OperationType,
        isUseEgais: Boolean
    ): Either<Failure, List<DocDetails>>

    /**
     * Ids of the selection log rows of the document and article, narrowed by sn when it is set.
     */
    @Throws(Throwable::class)
    fun getLogRowIdsForSelectedBySNdocOutIdartIdDoc(
        docOutId: String,
        artId: String,
        sn: String?
    ): List<Int>

    /**
     * Either twin of getLogRowIdsForSelectedBySNdocOutIdartIdDoc, where sn stays nullable.
     */
    fun getLogRowIdsForSelectedBySNdocOutIdartIdDocEither(
        docOutId: String,
        artId: String,
        sn: String?
    ): Either<Failure, List<Int>>

    /**
     * Deletes the given log rows by their row id.
     */
    fun deleteLogEntries(currentDocDet: List<DocDetails>): Boolean
}
