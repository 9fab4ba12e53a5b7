package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Client
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.common.obj.VerifyDocDetailResult
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import okhttp3.Headers
import java.io.InputStream

/**
 * Every override here only forwards to a matching Impl function, passing this service first and
 * the remaining arguments in declaration order. Because the class is open, this is the runtime
 * object, so the Impl functions see any subclass overrides when they call back into the service.
 */
open class RestRemoteExchangeService : RemoteExchangeService() {

    override suspend fun reopenDoc(
        sn: String,
        userName: String,
        docOutId: String
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        return reopenDocImpl(this, sn, userName, docOutId)
    }

    override suspend fun onArtScanInsertMarking(
        sn: String,
        userName: String,
        barcode: String,
        gs1Barcode: String,
        docOutId: String,
        cell: String,
        isEgaisArt: Boolean
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        // Arguments are positional and barcode, gs1Barcode, docOutId and cell are all String, so
        // swapping any two still compiles but sends each value under the wrong meaning.
        return onArtScanInsertMarkingImpl(this, sn, userName, barcode, gs1Barcode, docOutId, cell, isEgaisArt)
    }

    override suspend fun onArtScanSelectMarking(
        sn: String,
        userName: String,
        barcode: String,
        gs1Barcode: String,
        docOutId: String,
        cell: String,
        isEgaisArt: Boolean
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        // This takes the same argument list as the insert variant and only the Impl differs, so a
        // change to one order must be made to both.
        return onArtScanSelectMarkingImpl(this, sn, userName, barcode, gs1Barcode, docOutId, cell, isEgaisArt)
    }

    override suspend fun onArtScanSelect(
        sn: String,
        userName: String,
        barcodeArgs: BarcodeArgs,
        docOutId: String,
        cell: String,
        isEgaisArt: Boolean,
        isPalletArt: Boolean,
        markingLocator: MarkingLocator
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        return onArtScanSelectImpl(this, sn, userName, barcodeArgs, docOutId, cell, isEgaisArt, isPalletArt, markingLocator)
    }

    override suspend fun onCellScanInsert(
        sn: String,
        userName: String,
        docOutId: String,
        cellBarcode: String,
        artId: String,
        barcode: String
    ): Either<Failure, EntityRemoteResponse<Cell>> {
        return onCellScanInsertImpl(this, sn, userName, docOutId, cellBarcode, artId, barcode)
    }

    override suspend fun onCellScanSelect(
        sn: String,
        userName: String,
        docOutId: String,
        cellBarcode: String,
        artId: String,
        barcode: String
    ): Either<Failure, EntityRemoteResponse<Cell>> {
        // This has the same argument list as onCellScanInsert; cellBarcode, artId and barcode are
        // all String, so their order must match the Impl signature exactly.
        return onCellScanSelectImpl(this, sn, userName, docOutId, cellBarcode, artId, barcode)
    }

    override suspend fun onDocScan(
        sn: String,
        userName: String,
        barcode: String,
        templateId: String
    ): Either<Failure, ListRemoteResponse<Doc>> {
        return onDocScanImpl(this, sn, userName, barcode, templateId)
    }

    override suspend fun onEgaisPalletScan(
        sn: String,
        userName: String,
        packBarcode: String,
        docOutId: String
    ): Either<Failure, ListRemoteResponse<BaseTaskEntity>> {
        return onEgaisPalletScanImpl(this, sn, userName, packBarcode, docOutId)
    }

    override suspend fun onEgaisPalletScan2(
        sn: String,
        userName: String,
        barcodeArgs: BarcodeArgs,
        docOutId: String,
        cell: String,
        type: Int
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        return onEgaisPalletScan2Impl(this, sn, userName, barcodeArgs, docOutId, cell, type)
    }

    override suspend fun onPalletScan(
        sn: String,
        userName: String,
        barcodeArgs: BarcodeArgs,
        docOutId: String,
        cell: String
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        return onPalletScanImpl(this, sn, userName, barcodeArgs, docOutId, cell)
    }

    override suspend fun onNewPack(
        sn: String,
        userName: String,
        docOutId: String
    ): Either<Failure, EntityRemoteResponse<String>> {
        return onNewPackImpl(this, sn, userName, docOutId)
    }

    override suspend fun onWriteRecInsert(
        sn: String,
        userName: String,
        useEgais: Boolean,
        docOutId: String,
        docDetails: DocDetails
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        return onWriteRecInsertImpl(this, sn, userName, useEgais, docOutId, docDetails)
    }

    override suspend fun onWriteRecSelect(
        sn: String,
        userName: String,
        useEgais: Boolean,
        docOutId: String,
        docDetails: DocDetails
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        // This mirrors onWriteRecInsert argument for argument; keep the two in step when either
        // signature changes.
        return onWriteRecSelectImpl(this, sn, userName, useEgais, docOutId, docDetails)
    }

    override suspend fun replaceCell(
        sn: String,
        userName: String,
        operationType: OperationType,
        docId: String,
        artId: String,
        artSn: String,
        pack: String,
        barcode: String
    ): Either<Failure, ListRemoteResponse<Cell>> {
        // Here the document is passed as docId rather than docOutId. artSn, pack and barcode
        // follow artId as four String values in a row, so their order must match replaceCellImpl.
        return replaceCellImpl(this, sn, userName, operationType, docId, artId, artSn, pack, barcode)
    }

    override suspend fun replaceTask(
        sn: String,
        userName: String,
        docOutId: String,
        docDetails: List<DocDetails>,
        operationType: OperationType,
        cell: Cell
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        return replaceTaskImpl(this, sn, userName, docOutId, docDetails, operationType, cell)
    }

    override suspend fun verifyDocDetail(
        sn: String,
        userName: String,
        useEgais: Boolean,
        docOutId: String,
        docDetails: DocDetails,
        operationType: OperationType
    ): Either<Failure, EntityRemoteResponse<VerifyDocDetailResult>> {
        return verifyDocDetailImpl(this, sn, userName, useEgais, docOutId, docDetails, operationType)
    }

    override suspend fun verifyPack(
        sn: String,
        userName: String,
        docOutId: String,
        packBarcode: String
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        return verifyPackImpl(this, sn, userName, docOutId, packBarcode)
    }

    override suspend fun updateArt(
        sn: String,
        userName: String,
        art: Art
    ): Either<Failure, EntityRemoteResponse<Art>> {
        return updateArtImpl(this, sn, userName, art)
    }

    override suspend fun updateBarcode(
        sn: String,
        userName: String,
        artId: String,
        barcode: Barcode
    ): Either<Failure, EntityRemoteResponse<Barcode>> {
        return updateBarcodeImpl(this, sn, userName, artId, barcode)
    }

    override suspend fun setDocClient(
        sn: String,
        userName: String,
        docOutId: String,
        client: Client
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        return setDocClientImpl(this, sn, userName, docOutId, client)
    }

    override suspend fun setDocWarehouse(
        sn: String,
        userName: String,
        docOutId: String,
        warehouse: WarehouseEntity,
        warehouseType: WarehouseType
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        return setDocWarehouseImpl(this, sn, userName, docOutId, warehouse, warehouseType)
    }

    override suspend fun setDocStatus(
        sn: String,
        userName: String,
        docOutId: String,
        status: DocState.DocStatus
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        return setDocStatusImpl(this, sn, userName, docOutId, status)
    }

    override suspend fun setDocComment(
        sn: String,
        userName: String,
        docOutID: String,
        comment: String
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        // The parameter is spelled docOutID here but holds the same position as docOutId in the
        // other document calls.
        return setDocCommentImpl(this, sn, userName, docOutID, comment)
    }

    override suspend fun setDocPhoto(
        sn: String,
        userName: String,
        docOutId: String,
        image: Image
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        return setDocPhotoImpl(this, sn, userName, docOutId, image)
    }

    override suspend fun setArtPhoto(
        sn: String,
        userName: String,
        image: Image
    ): Either<Failure, EntityRemoteResponse<String>> {
        return setArtPhotoImpl(this, sn, userName, image)
    }

    override suspend fun setRowPhoto(
        sn: String,
        userName: String,
        docOutId: String,
        artID: String,
        barcode: String,
        image: Image
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        // artID and barcode are both String and sit next to each other, so the compiler cannot
        // catch them being swapped.
        return setRowPhotoImpl(this, sn, userName, docOutId, artID, barcode, image)
    }

    override suspend fun writeDoc(
        sn: String,
        userName: String,
        doc: Doc,
        selectLogList: List<DocDetails>,
        insertLogList: List<DocDetails>,
        isFinished: Boolean
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        // selectLogList and insertLogList have the same type, List<DocDetails>, so passing them in
        // reverse order compiles without error; isFinished travels last.
        return writeDocImpl(this, sn, userName, doc, selectLogList, insertLogList, isFinished)
    }

    //region Печать

    override suspend fun sendDocToPrint(
        sn: String,
        userName: String,
        docOutId: String
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        return sendDocToPrintImpl(this, sn, userName, docOutId)
    }

    override suspend fun sendArtToPrint(
        sn: String,
        userName: String,
        artID: String,
        price: Float,
        barcode: String,
        fullBarcode: String,
        count: Int,
        qtyInt: String,
        qtyFrac: String,
        artSn: String,
        gs1: String,
        isNeedPrintCopy: Boolean,
        measureType: String,
        isKM: Boolean
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        // Thirteen arguments follow userName, and seven of them are String (barcode, fullBarcode,
        // qtyInt, qtyFrac, artSn, gs1, measureType). Only the order ties each one to its meaning
        // in sendArtToPrintImpl, so any reordering of the signature must be copied here.
        return sendArtToPrintImpl(this, sn, userName,  artID, price, barcode, fullBarcode, count, qtyInt, qtyFrac, artSn, gs1, isNeedPrintCopy, measureType, isKM)
    }

    override suspend fun sendPackToPrint(
        sn: String,
        userName: String,
        docOutId: String,
        pack: String
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        return sendPackToPrintImpl(this, sn, userName, docOutId, pack)
    }

    //endregion Печать

    /**
     * Класс для хранения результатов выполнения запроса
     *
     * @param isSuccess успешное выполнение запроса
     * @param responseCode код ответа
     * @param inputStream входной поток
     * @param errorInputStream поток ошибки
     * @param headers заголовки ответа
     */
    data class ExecuteCallResult(
        val isSuccess: Boolean,
        val responseCode: Int,
        val inputStream: InputStream?,
        val errorInputStream: InputStream?,
        val headers: Headers?
    )
}
