/*
 * Declares, without implementing, the suspend operations a client uses to exchange data with a
 * remote service: sessions, reference downloads, document creation and editing, scan handling,
 * printing, photos and barcode upkeep. Every operation returns an Either with a Failure on one
 * side and a response wrapper on the other, so callers must handle both branches. Apart from three
 * parameterless calls, each method takes sn and userName first, so callers pass the same pair to
 * every request. Results come in three wrapper shapes: single entity, list, and entity with list
 * for the part-numbered calls.
 */
package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.ArtMark
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Client
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.common.obj.EgaisMark
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.common.obj.IsNewData
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.obj.VerifyDocDetailResult
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.AdditionalPriceNamesExchangeEntity
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.LoginResponse
import com.galnodex.datamobilex.domain.entities.ArtAttributesNameEntity
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateEntity
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.domain.entities.CellEntity
import com.galnodex.datamobilex.domain.entities.FastAccessGeneralResult
import com.galnodex.datamobilex.domain.entities.RoleEntity
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity
import com.galnodex.datamobilex.domain.entities.form.FormEntity

/**
 * Every member is suspend, so calls must come from a coroutine or another suspend function.
 * Default argument values are declared here, and in Kotlin an override cannot redeclare them, so
 * changing a default here changes it for every implementation and caller.
 */
interface RemoteExchangeServiceApi {

    /**
     * This is the only session call that takes deviceName, and it returns a typed LoginResponse,
     * while logout reports its outcome only as a Boolean entity.
     */
    suspend fun login(sn: String, userName: String, deviceName: String): Either<Failure, EntityRemoteResponse<LoginResponse>>

    suspend fun logout(sn: String, userName: String): Either<Failure, EntityRemoteResponse<Boolean>>

    /**
     * Returns one IsNewData entity rather than a list, so there is a single answer for each sn and
     * userName pair.
     */
    suspend fun isNewData(sn: String, userName: String): Either<Failure, EntityRemoteResponse<IsNewData>>

    /**
     * The downloads from here to getDocForms take only sn and userName and return a
     * ListRemoteResponse of one entity type, except the ByParts variants; a new reference download
     * can follow the same pattern.
     */
    suspend fun getRoles(sn: String, userName: String): Either<Failure, ListRemoteResponse<RoleEntity>>

    suspend fun getUsers(sn: String, userName: String): Either<Failure, ListRemoteResponse<UserEntity>>

    suspend fun getWarehouses(sn: String, userName: String): Either<Failure, ListRemoteResponse<WarehouseEntity>>

    suspend fun getCells(sn: String, userName: String): Either<Failure, ListRemoteResponse<CellEntity>>

    suspend fun getTemplates(sn: String, userName: String): Either<Failure, ListRemoteResponse<Template>>

    suspend fun getUnits(sn: String, userName: String): Either<Failure, ListRemoteResponse<UnitEntity>>

    suspend fun getArts(sn: String, userName: String): Either<Failure, ListRemoteResponse<Art>>

    /**
     * Counterpart of getArts that takes a part number and returns EntityWithListRemoteResponse
     * instead of ListRemoteResponse. The same pairing recurs for photos, preview photos, document
     * arts and per-art photos, so changing that wrapper type affects every part-numbered call.
     */
    suspend fun getArtsByParts(sn: String, userName: String, part: Int): Either<Failure, EntityWithListRemoteResponse<Art>>

    suspend fun getArtsPhotos(sn: String, userName: String): Either<Failure, ListRemoteResponse<Image>>

    suspend fun getArtsPhotosByParts(sn: String, userName: String, part: Int): Either<Failure, EntityWithListRemoteResponse<Image>>

    suspend fun getArtsPreviewPhotosByParts(sn: String, userName: String, part: Int): Either<Failure, EntityWithListRemoteResponse<Image>>

    suspend fun getClients(sn: String, userName: String): Either<Failure, ListRemoteResponse<Client>>

    suspend fun getDocForms(sn: String, userName: String): Either<Failure, ListRemoteResponse<DocFormEntity>>

    /**
     * Sends several document ids in one request rather than one call per id.
     */
    suspend fun getDocHeads(sn: String, userName: String, docIds: List<String>): Either<Failure, ListRemoteResponse<Doc>>

    /**
     * All four optional arguments default to null, so a document can be created from templateId
     * alone, and an implementation must accept any subset being absent. For example, createDoc(sn,
     * user, "T1") sends clientId, both warehouse ids and comment as null.
     */
    suspend fun createDoc(sn: String, userName: String, templateId: String, clientId: String? = null, warehousePrimaryId: String? = null,
                          warehouseSecondaryId: String? = null, comment: String? = null): Either<Failure, EntityRemoteResponse<Doc>>

    /**
     * deleteDoc and clearDoc have identical signatures and both answer only with a Boolean entity,
     * so the caller learns nothing beyond that flag.
     */
    suspend fun deleteDoc(sn: String, userName: String, docOutId: String): Either<Failure, EntityRemoteResponse<Boolean>>

    suspend fun clearDoc(sn: String, userName: String, docOutId: String): Either<Failure, EntityRemoteResponse<Boolean>>

    /**
     * Sends the document with two DocDetails lists, one named for select and one for insert, plus
     * isFinished. Both lists have the same type, so swapping them still compiles, and callers must
     * keep them in the right order.
     */
    suspend fun writeDoc(sn: String, userName: String, doc: Doc, selectLogList: List<DocDetails>, insertLogList: List<DocDetails>,
                         isFinished: Boolean): Either<Failure, EntityRemoteResponse<Boolean>>

    /**
     * The Insert and Select methods here and below come in pairs with the same parameters, so a
     * change to one side of a pair needs checking against the other.
     */
    suspend fun getDocRowsSelect(sn: String, userName: String, docOutId: String): Either<Failure, ListRemoteResponse<DocDetails>>

    /**
     * Unlike getDocRowsSelect, this takes the whole Doc rather than only docOutId.
     */
    suspend fun getSelectedQtyGroupDocRows(sn: String, userName: String, doc: Doc): Either<Failure, ListRemoteResponse<DocDetails>>

    suspend fun getDocRowsInsert(sn: String, userName: String, docOutId: String): Either<Failure, ListRemoteResponse<DocDetails>>

    suspend fun getDocArts(sn: String, userName: String, docOutId: String): Either<Failure, ListRemoteResponse<Art>>

    suspend fun getDocArtsByParts(sn: String, userName: String, docOutId: String, part: Int): Either<Failure, EntityWithListRemoteResponse<Art>>

    /**
     * EGAIS counterpart of getDocArts for the same docOutId, returning EgaisArt rows.
     */
    suspend fun getDocArtsEgais(sn: String, userName: String, docOutId: String): Either<Failure, ListRemoteResponse<EgaisArt>>

    /**
     * useEgais is passed on each row write rather than held by the implementation, so the caller
     * decides it per call.
     */
    suspend fun onWriteRecInsert(sn: String, userName: String, useEgais: Boolean, docOutId: String, docDetails: DocDetails): Either<Failure, EntityRemoteResponse<Boolean>>

    suspend fun onWriteRecSelect(sn: String, userName: String, useEgais: Boolean, docOutId: String, docDetails: DocDetails): Either<Failure, EntityRemoteResponse<Boolean>>

    /**
     * A single method with an OperationType argument replaces an Insert and Select pair, and it
     * returns a VerifyDocDetailResult instead of a Boolean.
     */
    suspend fun verifyDocDetail(sn: String, userName: String, useEgais: Boolean, docOutId: String, docDetails: DocDetails,
                                operationType: OperationType): Either<Failure, EntityRemoteResponse<VerifyDocDetailResult>>

    suspend fun reopenDoc(sn: String, userName: String, docOutId: String): Either<Failure, EntityRemoteResponse<Boolean>>

    suspend fun verifyPack(sn: String, userName: String, docOutId: String, packBarcode: String): Either<Failure, EntityRemoteResponse<Boolean>>

    /**
     * The scan arrives bundled as BarcodeArgs, and the result is a list of DocDetails, so one scan
     * may yield several rows or none.
     */
    suspend fun onPalletScan(sn: String, userName: String, barcodeArgs: BarcodeArgs, docOutId: String, cell: String): Either<Failure, ListRemoteResponse<DocDetails>>

    /**
     * isEgaisArt and isPalletArt default to false, but markingLocator follows them and has no
     * default, so a caller that omits either flag must pass markingLocator by name. For example,
     * onArtScanInsert(sn, user, args, id, cell, markingLocator = loc) keeps both flags false.
     */
    suspend fun onArtScanInsert(sn: String, userName: String, barcodeArgs: BarcodeArgs, docOutId: String, cell: String, isEgaisArt: Boolean = false, isPalletArt: Boolean = false,
                                markingLocator: MarkingLocator): Either<Failure, ListRemoteResponse<DocDetails>>

    /**
     * This marking variant takes barcode and gs1Barcode as separate strings instead of
     * BarcodeArgs, and isEgaisArt is required rather than defaulted.
     */
    suspend fun onArtScanInsertMarking(sn: String, userName: String, barcode: String, gs1Barcode: String, docOutId: String, cell: String, isEgaisArt: Boolean): Either<Failure, ListRemoteResponse<DocDetails>>

    suspend fun onArtScanSelect(sn: String, userName: String, barcodeArgs: BarcodeArgs, docOutId: String, cell: String, isEgaisArt: Boolean = false, isPalletArt: Boolean = false,
                                markingLocator: MarkingLocator): Either<Failure, ListRemoteResponse<DocDetails>>

    suspend fun onArtScanSelectMarking(sn: String, userName: String, barcode: String, gs1Barcode: String, docOutId: String, cell: String, isEgaisArt: Boolean): Either<Failure, ListRemoteResponse<DocDetails>>

    /**
     * Adds a Kiz object alongside both barcode strings. The Insert and Select forms share exactly
     * these parameters.
     */
    suspend fun onArtMarkScanInsert(sn: String, userName: String, kiz: Kiz, barcode: String, gs1Barcode: String, docOutId: String, cell: String): Either<Failure, ListRemoteResponse<DocDetails>>

    suspend fun onArtMarkScanSelect(sn: String, userName: String, kiz: Kiz, barcode: String, gs1Barcode: String, docOutId: String, cell: String): Either<Failure, ListRemoteResponse<DocDetails>>

    /**
     * Returns plain strings in a list, so several values may come back for one artId and barcode
     * pair.
     */
    suspend fun getArtEgaisDateBottling(sn: String, userName: String, docOutId: String, artId: String, barcode: String, pdfBarcode: String): Either<Failure, ListRemoteResponse<String>>

    suspend fun getCrptToken(sn: String, userName: String): Either<Failure, EntityRemoteResponse<String>>

    /**
     * The two EGAIS pallet calls differ in both input and output. This one takes only packBarcode
     * and returns BaseTaskEntity items, while onEgaisPalletScan2 takes BarcodeArgs, a cell and an
     * int type and returns DocDetails rows.
     */
    suspend fun onEgaisPalletScan(sn: String, userName: String, packBarcode: String, docOutId: String): Either<Failure, ListRemoteResponse<BaseTaskEntity>>

    suspend fun onEgaisPalletScan2(sn: String, userName: String, barcodeArgs: BarcodeArgs, docOutId: String, cell: String, type: Int): Either<Failure, ListRemoteResponse<DocDetails>>

    /**
     * Parameter names here are spelled artID and docOutID. Kotlin named arguments at interface
     * call sites must use this exact spelling, unlike the docOutId used by most other methods.
     */
    suspend fun onArtEgaisScan(sn: String, userName: String, artID: String, barcode: String, pdfBarcode: String, docOutID: String, cell: String): Either<Failure, EntityRemoteResponse<EgaisArt>>

    /**
     * Returns a single Cell entity, while getArtCellsInsert and replaceCell return lists of Cell.
     */
    suspend fun onCellScanInsert(sn: String, userName: String, docOutId: String, cellBarcode: String, artId: String, barcode: String): Either<Failure, EntityRemoteResponse<Cell>>

    suspend fun onCellScanSelect(sn: String, userName: String, docOutId: String, cellBarcode: String, artId: String, barcode: String): Either<Failure, EntityRemoteResponse<Cell>>

    /**
     * Takes a templateId along with the barcode, and the list result means one scan can match
     * several documents.
     */
    suspend fun onDocScan(sn: String, userName: String, barcode: String, templateId: String): Either<Failure, ListRemoteResponse<Doc>>

    suspend fun setDocClient(sn: String, userName: String, docOutId: String, client: Client): Either<Failure, EntityRemoteResponse<Boolean>>

    /**
     * docOutID is spelled with a capital ID here, so named-argument calls must match it, while the
     * neighbouring setters use docOutId.
     */
    suspend fun setDocComment(sn: String, userName: String, docOutID: String, comment: String): Either<Failure, EntityRemoteResponse<Boolean>>

    suspend fun setDocPhoto(sn: String, userName: String, docOutId: String, image: Image): Either<Failure, EntityRemoteResponse<Boolean>>

    suspend fun setRowPhoto(sn: String, userName: String, docOutId: String, artID: String, barcode: String, image: Image): Either<Failure, EntityRemoteResponse<Boolean>>

    /**
     * status is typed as the nested DocState.DocStatus, so only values of that type can be sent.
     */
    suspend fun setDocStatus(sn: String, userName: String, docOutId: String, status: DocState.DocStatus): Either<Failure, EntityRemoteResponse<Boolean>>

    /**
     * One method covers every warehouse kind that WarehouseType defines, with the kind passed
     * beside the WarehouseEntity.
     */
    suspend fun setDocWarehouse(sn: String, userName: String, docOutId: String, warehouse: WarehouseEntity, warehouseType: WarehouseType): Either<Failure, EntityRemoteResponse<Boolean>>

    suspend fun sendDocToPrint(sn: String, userName: String, docOutId: String): Either<Failure, EntityRemoteResponse<Boolean>>

    suspend fun sendPackToPrint(sn: String, userName: String, docOutId: String, pack: String): Either<Failure, EntityRemoteResponse<Boolean>>

    suspend fun getEgaisArts(sn: String, userName: String): Either<Failure, ListRemoteResponse<EgaisArt>>

    suspend fun getEgaisMarks(sn: String, userName: String): Either<Failure, ListRemoteResponse<EgaisMark>>

    suspend fun getArtMarks(sn: String, userName: String): Either<Failure, ListRemoteResponse<ArtMark>>

    suspend fun createEgaisArt(sn: String, userName: String, art: Art, egaisArt: EgaisArt): Either<Failure, EntityRemoteResponse<EgaisArt>>

    /**
     * Returns a String entity rather than the Boolean most document actions return.
     */
    suspend fun onNewPack(sn: String, userName: String, docOutId: String): Either<Failure, EntityRemoteResponse<String>>

    /**
     * getSnList, getSnTypes and getBarcodeTemplates wrap a List inside EntityRemoteResponse
     * instead of using ListRemoteResponse, so callers read them through the entity wrapper.
     */
    suspend fun getSnList(sn: String, userName: String, artId: String, docOutId: String, cell: String): Either<Failure, EntityRemoteResponse<List<String>>>

    suspend fun getSnTypes(sn: String, userName: String): Either<Failure, EntityRemoteResponse<List<SnTypeEntity>>>

    suspend fun getBarcodeTemplates(sn: String, userName: String): Either<Failure, EntityRemoteResponse<List<BarcodeTemplateEntity>>>

    /**
     * Quantity is split into qtyInt and qtyFrac strings, while price is a Float and count an Int.
     * isKM is last and defaults to false, so positional calls that omit it keep compiling.
     */
    suspend fun sendArtToPrint(sn: String, userName: String, artID: String, price: Float, barcode: String, fullBarcode: String,
                               count: Int, qtyInt: String, qtyFrac: String, artSn: String, gs1: String,
                               isNeedPrintCopy: Boolean, measureType: String, isKM: Boolean = false): Either<Failure, EntityRemoteResponse<Boolean>>

    /**
     * Takes artId, artSn, unitId and templateId plus docOutId and cell as context. barcodeType is
     * a free string, so nothing in this signature restricts its values.
     */
    suspend fun generateNewBarcode(sn: String, userName: String, artId: String, artSn: String, unitId: String, templateId: String,
                                   docOutId: String, cell: String, barcodeType: String): Either<Failure, EntityRemoteResponse<Barcode>>

    /**
     * deleteBarcode takes the whole Barcode and returns a flag, while updateBarcode also needs
     * artId and returns the resulting Barcode.
     */
    suspend fun deleteBarcode(sn: String, userName: String, barcode: Barcode): Either<Failure, EntityRemoteResponse<Boolean>>

    suspend fun updateBarcode(sn: String, userName: String, artId: String, barcode: Barcode): Either<Failure, EntityRemoteResponse<Barcode>>

    suspend fun updateArt(sn: String, userName: String, art: Art): Either<Failure, EntityRemoteResponse<Art>>

    /**
     * One of three calls without sn and userName, so it needs no session data from the caller. It
     * returns a bare RemoteResponse<Any> rather than an entity or list wrapper.
     */
    suspend fun checkConnection(): Either<Failure, RemoteResponse<Any>>

    suspend fun getDocLogs(sn: String, userName: String, doc: Doc): Either<Failure, ListRemoteResponse<DocDetails>>

    suspend fun getFormContent(sn: String, userName: String): Either<Failure, ListRemoteResponse<FormContentEntity>>

    suspend fun getForms(sn: String, userName: String): Either<Failure, ListRemoteResponse<FormEntity>>

    suspend fun getArtAdditionalPriceNames(sn: String, userName: String): Either<Failure, EntityRemoteResponse<AdditionalPriceNamesExchangeEntity>>

    /**
     * getServerInfo and getServerVersionInfo also take no arguments, and both return their result
     * as a String entity.
     */
    suspend fun getServerInfo(): Either<Failure, EntityRemoteResponse<String>>

    suspend fun getServerVersionInfo(): Either<Failure, EntityRemoteResponse<String>>

    /**
     * Sends many group row ids in one request and gets back a single Boolean for all of them, so
     * per-row outcomes are not visible here.
     */
    suspend fun approveGroupDocRows(sn: String, userName: String, docOutId: String, groupRowIds: List<String>): Either<Failure, EntityRemoteResponse<Boolean>>

    suspend fun getNewGroupDocRows(sn: String, userName: String, docOutId: String): Either<Failure, ListRemoteResponse<DocDetails>>

    /**
     * Among the fast access calls, the Json ones return FastAccessGeneralResult, while
     * fastAccessCustom and fastAccessDoc return a String, and there is no String variant of the
     * typical call. Custom calls name a function, and Doc calls name a docOutId.
     */
    suspend fun fastAccessJsonTypical(sn: String, userName: String, barcode: String, fullBarcode: String): Either<Failure, EntityRemoteResponse<FastAccessGeneralResult>>


    suspend fun fastAccessCustom(sn: String, userName: String, function: String, barcode: String, fullBarcode: String): Either<Failure, EntityRemoteResponse<String>>

    suspend fun fastAccessDoc(sn: String, userName: String, docOutId: String, barcode: String, fullBarcode: String): Either<Failure, EntityRemoteResponse<String>>

    suspend fun fastAccessJsonCustom(sn: String, userName: String,  function: String, barcode: String, fullBarcode: String): Either<Failure, EntityRemoteResponse<FastAccessGeneralResult>>

    suspend fun fastAccessJsonDoc(sn: String, userName: String, docOutId: String, barcode: String, fullBarcode: String): Either<Failure, EntityRemoteResponse<FastAccessGeneralResult>>

    /**
     * These per-art photo calls mirror getArtsPhotos and its part-numbered variants, adding artId.
     */
    suspend fun getArtPhotos(sn: String, userName: String, artId: String): Either<Failure, ListRemoteResponse<Image>>

    suspend fun getArtPhotosByParts(sn: String, userName: String, artId: String, part: Int): Either<Failure, EntityWithListRemoteResponse<Image>>

    suspend fun getArtPreviewPhotosByParts(sn: String, userName: String, artId: String, part: Int): Either<Failure, EntityWithListRemoteResponse<Image>>

    /**
     * Takes only the Image and returns a String entity, so any art identification must travel
     * inside the Image.
     */
    suspend fun setArtPhoto(sn: String, userName: String, image: Image): Either<Failure, EntityRemoteResponse<String>>

    /**
     * Deletion needs both artId and imageId, unlike setArtPhoto, which takes only the Image.
     */
    suspend fun deleteArtPhoto(sn: String, userName: String, artId: String, imageId: String): Either<Failure, EntityRemoteResponse<Boolean>>

    /**
     * These content queries take docId rather than the docOutId most document calls use. Tare
     * content returns BaseTaskEntity items, while cell content returns DocDetails rows.
     */
    suspend fun getTareContent(sn: String, userName: String, barcode: String, docId: String): Either<Failure, ListRemoteResponse<BaseTaskEntity>>

    suspend fun getCellContent(sn: String, userName: String, barcode: String, docId: String): Either<Failure, ListRemoteResponse<DocDetails>>

    /**
     * getArtCellsSelect and getArtCellsInsert share all six parameters, while replaceCell instead
     * takes an OperationType and an extra barcode.
     */
    suspend fun getArtCellsSelect(sn: String, userName: String, docId: String, artId: String, artSn: String, pack: String): Either<Failure, ListRemoteResponse<Cell>>

    suspend fun getArtCellsInsert(
        sn: String,
        userName: String,
        docId: String,
        artId: String,
        artSn: String,
        pack: String
    ): Either<Failure, ListRemoteResponse<Cell>>

    suspend fun replaceCell(
        sn: String,
        userName: String,
        operationType: OperationType,
        docId: String,
        artId: String,
        artSn: String,
        pack: String,
        barcode: String
    ): Either<Failure, ListRemoteResponse<Cell>>

    /**
     * Applies one Cell to a list of DocDetails under the given OperationType and returns
     * DocDetails, so the caller gets rows back rather than a flag.
     */
    suspend fun replaceTask(
        sn: String,
        userName: String,
        docOutId: String,
        docDetails: List<DocDetails>,
        operationType: OperationType,
        cell: Cell
    ): Either<Failure, ListRemoteResponse<DocDetails>>

    /**
     * A lookup by barcode alone returns a list, so one barcode may match several arts or none.
     */
    suspend fun getArtOnBarcode(sn: String, userName: String, barcode: String): Either<Failure, ListRemoteResponse<Art>>

    /**
     * The quantity comes back as a Float entity and is requested from scalesBarcode together with
     * a DocDetails row.
     */
    suspend fun getArtQtyByScales(sn: String, userName: String, docOutId: String, scalesBarcode: String, docDetails: DocDetails): Either<Failure, EntityRemoteResponse<Float>>

    /**
     * getArtRest is overloaded: this three-argument form takes only artId, while the six-argument
     * form adds docOutId, artSn and cellBarcode. Kotlin picks the overload by the arguments given,
     * and both return a Float entity.
     */
    suspend fun getArtRest(sn: String, userName: String, artId: String): Either<Failure, EntityRemoteResponse<Float>>

    suspend fun getArtRest(sn: String, userName: String, artId: String, docOutId: String, artSn: String, cellBarcode: String): Either<Failure, EntityRemoteResponse<Float>>

    /**
     * Like getArtAdditionalPriceNames, this returns one entity rather than a list.
     */
    suspend fun getArtAttributesName(sn: String, userName: String): Either<Failure, EntityRemoteResponse<ArtAttributesNameEntity>>

}
