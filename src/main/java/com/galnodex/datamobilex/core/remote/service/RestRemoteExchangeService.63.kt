package com.galnodex.datamobilex.core.remote.service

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

// REST implementation of the remote exchange calls; each override forwards to its implementation function.
open class RestRemoteExchangeService : RemoteExchangeService() {

    /**
     * Every override passes `this` as the first argument, so the implementation function receives
     * the runtime instance. Because the class is open, that instance may be a subclass. A call
     * here takes no arguments beyond that receiver.
     */
    override suspend fun checkConnection(): Either<Failure, RemoteResponse<Any>> =
        checkConnectionSuspendImpl(this)

    override suspend fun getServerVersionInfo(): Either<Failure, EntityRemoteResponse<String>> =
        getServerVersionInfoSuspendImpl(this)

    override suspend fun getServerInfo(): Either<Failure, EntityRemoteResponse<String>> =
        getServerInfoSuspendImpl(this)

    /**
     * login is the only call here that takes deviceName. Every other authenticated call takes just
     * sn and userName first.
     */
    override suspend fun login(
        sn: String,
        userName: String,
        deviceName: String,
    ): Either<Failure, EntityRemoteResponse<LoginResponse>> =
        loginSuspendImpl(this, sn, userName, deviceName)

    override suspend fun logout(
        sn: String,
        userName: String,
    ): Either<Failure, EntityRemoteResponse<Boolean>> =
        logoutSuspendImpl(this, sn, userName)

    override suspend fun getRoles(
        sn: String,
        userName: String,
    ): Either<Failure, ListRemoteResponse<RoleEntity>> =
        getRolesSuspendImpl(this, sn, userName)

    override suspend fun getUsers(
        sn: String,
        userName: String,
    ): Either<Failure, ListRemoteResponse<UserEntity>> =
        getUsersSuspendImpl(this, sn, userName)

    override suspend fun getWarehouses(
        sn: String,
        userName: String,
    ): Either<Failure, ListRemoteResponse<WarehouseEntity>> =
        getWarehousesSuspendImpl(this, sn, userName)

    override suspend fun getClients(
        sn: String,
        userName: String,
    ): Either<Failure, ListRemoteResponse<Client>> =
        getClientsSuspendImpl(this, sn, userName)

    override suspend fun getTemplates(
        sn: String,
        userName: String,
    ): Either<Failure, ListRemoteResponse<Template>> =
        getTemplatesSuspendImpl(this, sn, userName)

    override suspend fun getUnits(
        sn: String,
        userName: String,
    ): Either<Failure, ListRemoteResponse<UnitEntity>> =
        getUnitsSuspendImpl(this, sn, userName)

    override suspend fun getArts(
        sn: String,
        userName: String,
    ): Either<Failure, ListRemoteResponse<Art>> =
        getArtsSuspendImpl(this, sn, userName)

    override suspend fun getArtOnBarcode(
        sn: String,
        userName: String,
        barcode: String,
    ): Either<Failure, ListRemoteResponse<Art>> =
        getArtOnBarcodeSuspendImpl(this, sn, userName, barcode)

    /**
     * part is forwarded as-is with no range check here, and the paged result type carries an
     * entity alongside the list.
     */
    override suspend fun getArtsByParts(
        sn: String,
        userName: String,
        part: Int,
    ): Either<Failure, EntityWithListRemoteResponse<Art>> =
        getArtsByPartsSuspendImpl(this, sn, userName, part)

    /**
     * This is the short form of the rest query; the longer overload below also takes document,
     * serial and cell values.
     */
    override suspend fun getArtRest(
        sn: String,
        userName: String,
        artId: String,
    ): Either<Failure, EntityRemoteResponse<Float>> =
        getArtRestSuspendImpl(this, sn, userName, artId)

    /**
     * This overload shares its name with the three-argument version above. The argument count
     * selects the implementation overload, so adding or dropping a String parameter can silently
     * rebind to the other one.
     */
    override suspend fun getArtRest(
        sn: String,
        userName: String,
        artId: String,
        docOutId: String,
        artSn: String,
        cellBarcode: String,
    ): Either<Failure, EntityRemoteResponse<Float>> =
        getArtRestSuspendImpl(this, sn, userName, artId, docOutId, artSn, cellBarcode)

    override suspend fun getArtPhotos(
        sn: String,
        userName: String,
        artId: String,
    ): Either<Failure, ListRemoteResponse<Image>> =
        getArtPhotosSuspendImpl(this, sn, userName, artId)

    override suspend fun getArtsPhotos(
        sn: String,
        userName: String,
    ): Either<Failure, ListRemoteResponse<Image>> =
        getArtsPhotosSuspendImpl(this, sn, userName)

    /**
     * The part-based photo calls take the same part Int as the article paging. Any bounds on it
     * are not checked at this layer.
     */
    override suspend fun getArtPhotosByParts(
        sn: String,
        userName: String,
        artId: String,
        part: Int,
    ): Either<Failure, EntityWithListRemoteResponse<Image>> =
        getArtPhotosByPartsSuspendImpl(this, sn, userName, artId, part)

    override suspend fun getArtsPhotosByParts(
        sn: String,
        userName: String,
        part: Int,
    ): Either<Failure, EntityWithListRemoteResponse<Image>> =
        getArtsPhotosByPartsSuspendImpl(this, sn, userName, part)

    override suspend fun getArtPreviewPhotosByParts(
        sn: String,
        userName: String,
        artId: String,
        part: Int,
    ): Either<Failure, EntityWithListRemoteResponse<Image>> =
        getArtPreviewPhotosByPartsSuspendImpl(this, sn, userName, artId, part)

    override suspend fun getArtsPreviewPhotosByParts(
        sn: String,
        userName: String,
        part: Int,
    ): Either<Failure, EntityWithListRemoteResponse<Image>> =
        getArtsPreviewPhotosByPartsSuspendImpl(this, sn, userName, part)

    override suspend fun isNewData(
        sn: String,
        userName: String,
    ): Either<Failure, EntityRemoteResponse<IsNewData>> =
        isNewDataSuspendImpl(this, sn, userName)

    /**
     * The call passes cell as a plain String, whereas the rest query overload names the same kind
     * of value cellBarcode.
     */
    override suspend fun getSnList(
        sn: String,
        userName: String,
        artId: String,
        docOutId: String,
        cell: String,
    ): Either<Failure, EntityRemoteResponse<List<String>>> =
        getSnListSuspendImpl(this, sn, userName, artId, docOutId, cell)

    override suspend fun getCells(
        sn: String,
        userName: String,
    ): Either<Failure, ListRemoteResponse<CellEntity>> =
        getCellsSuspendImpl(this, sn, userName)

    override suspend fun getSnTypes(
        sn: String,
        userName: String,
    ): Either<Failure, EntityRemoteResponse<List<SnTypeEntity>>> =
        getSnTypesSuspendImpl(this, sn, userName)

    override suspend fun deleteDoc(
        sn: String,
        userName: String,
        docOutId: String,
    ): Either<Failure, EntityRemoteResponse<Boolean>> =
        deleteDocSuspendImpl(this, sn, userName, docOutId)

    override suspend fun clearDoc(
        sn: String,
        userName: String,
        docOutId: String,
    ): Either<Failure, EntityRemoteResponse<Boolean>> =
        clearDocSuspendImpl(this, sn, userName, docOutId)

    override suspend fun getDocForms(
        sn: String,
        userName: String,
    ): Either<Failure, ListRemoteResponse<DocFormEntity>> =
        getDocFormsSuspendImpl(this, sn, userName)

    override suspend fun getFormContent(
        sn: String,
        userName: String,
    ): Either<Failure, ListRemoteResponse<FormContentEntity>> =
        getFormContentSuspendImpl(this, sn, userName)

    override suspend fun getForms(
        sn: String,
        userName: String,
    ): Either<Failure, ListRemoteResponse<FormEntity>> =
        getFormsSuspendImpl(this, sn, userName)

    /**
     * All seven arguments are Strings and are passed by position, so swapping two of them still
     * compiles. The order here must match the implementation's parameter list exactly: template,
     * client, primary warehouse, secondary warehouse, then comment.
     */
    override suspend fun createDoc(
        sn: String,
        userName: String,
        templateId: String,
        clientId: String,
        warehousePrimaryId: String,
        warehouseSecondaryId: String,
        comment: String,
    ): Either<Failure, EntityRemoteResponse<Doc>> =
        createDocSuspendImpl(this, sn, userName, templateId, clientId, warehousePrimaryId, warehouseSecondaryId, comment)

    /**
     * The whole docIds list is sent in one call, and an empty list is passed on without a check
     * here.
     */
    override suspend fun getDocHeads(
        sn: String,
        userName: String,
        docIds: List<String>,
    ): Either<Failure, ListRemoteResponse<Doc>> =
        getDocHeadsSuspendImpl(this, sn, userName, docIds)

    override suspend fun getDocLogs(
        sn: String,
        userName: String,
        doc: Doc,
    ): Either<Failure, ListRemoteResponse<DocDetails>> =
        getDocLogsSuspendImpl(this, sn, userName, doc)

    override suspend fun getNewGroupDocRows(
        sn: String,
        userName: String,
        docOutId: String,
    ): Either<Failure, ListRemoteResponse<DocDetails>> =
        getNewGroupDocRowsSuspendImpl(this, sn, userName, docOutId)

    override suspend fun getSelectedQtyGroupDocRows(
        sn: String,
        userName: String,
        doc: Doc,
    ): Either<Failure, ListRemoteResponse<DocDetails>> =
        getSelectedQtyGroupDocRowsSuspendImpl(this, sn, userName, doc)

    /**
     * This has the same parameter list and return type as getDocRowsInsert below, and only the
     * implementation function differs. Wiring one name to the other's implementation would still
     * compile.
     */
    override suspend fun getDocRowsSelect(
        sn: String,
        userName: String,
        docOutId: String,
    ): Either<Failure, ListRemoteResponse<DocDetails>> =
        getDocRowsSelectSuspendImpl(this, sn, userName, docOutId)

    override suspend fun getDocRowsInsert(
        sn: String,
        userName: String,
        docOutId: String,
    ): Either<Failure, ListRemoteResponse<DocDetails>> =
        getDocRowsInsertSuspendImpl(this, sn, userName, docOutId)

    /**
     * markingLocator is the only nullable argument in this class. It is forwarded unchanged, so
     * any null handling happens in the implementation.
     */
    override suspend fun onArtScanInsert(
        sn: String,
        userName: String,
        barcodeArgs: BarcodeArgs,
        docOutId: String,
        cell: String,
        isEgaisArt: Boolean,
        isPalletArt: Boolean,
        markingLocator: MarkingLocator?,
    ): Either<Failure, ListRemoteResponse<DocDetails>> =
        onArtScanInsertSuspendImpl(this, sn, userName, barcodeArgs, docOutId, cell, isEgaisArt, isPalletArt, markingLocator)

    override suspend fun onArtMarkScanInsert(
        sn: String,
        userName: String,
        kiz: Kiz,
        barcode: String,
        gs1Barcode: String,
        docOutId: String,
        cell: String,
    ): Either<Failure, ListRemoteResponse<DocDetails>> =
        onArtMarkScanInsertSuspendImpl(this, sn, userName, kiz, barcode, gs1Barcode, docOutId, cell)

    override suspend fun getCellContent(
        sn: String,
        userName: String,
        barcode: String,
        docId: String,
    ): Either<Failure, ListRemoteResponse<DocDetails>> =
        getCellContentSuspendImpl(this, sn, userName, barcode, docId)

    override suspend fun getTareContent(
        sn: String,
        userName: String,
        barcode: String,
        docId: String,
    ): Either<Failure, ListRemoteResponse<BaseTaskEntity>> =
        getTareContentSuspendImpl(this, sn, userName, barcode, docId)

    /**
     * This has the same signature as getArtCellsInsert; the Select and Insert variants differ only
     * in which implementation they forward to.
     */
    override suspend fun getArtCellsSelect(
        sn: String,
        userName: String,
        docId: String,
        artId: String,
        artSn: String,
        pack: String,
    ): Either<Failure, ListRemoteResponse<Cell>> =
        getArtCellsSelectSuspendImpl(this, sn, userName, docId, artId, artSn, pack)

    override suspend fun getArtCellsInsert(
        sn: String,
        userName: String,
        docId: String,
        artId: String,
        artSn: String,
        pack: String,
    ): Either<Failure, ListRemoteResponse<Cell>> =
        getArtCellsInsertSuspendImpl(this, sn, userName, docId, artId, artSn, pack)

    /**
     * The parameters match onArtMarkScanInsert one for one, including the Kiz plus both barcode
     * forms. Only the target implementation distinguishes select from insert.
     */
    override suspend fun onArtMarkScanSelect(
        sn: String,
        userName: String,
        kiz: Kiz,
        barcode: String,
        gs1Barcode: String,
        docOutId: String,
        cell: String,
    ): Either<Failure, ListRemoteResponse<DocDetails>> =
        onArtMarkScanSelectSuspendImpl(this, sn, userName, kiz, barcode, gs1Barcode, docOutId, cell)

    override suspend fun getArtEgaisDateBottling(
        sn: String,
        userName: String,
        docOutId: String,
        artId: String,
        barcode: String,
        pdfBarcode: String,
    ): Either<Failure, ListRemoteResponse<String>> =
        getArtEgaisDateBottlingSuspendImpl(this, sn, userName, docOutId, artId, barcode, pdfBarcode)

    override suspend fun getDocArtsEgais(
        sn: String,
        userName: String,
        docOutId: String,
    ): Either<Failure, ListRemoteResponse<EgaisArt>> =
        getDocArtsEgaisSuspendImpl(this, sn, userName, docOutId)

    override suspend fun getEgaisArts(
        sn: String,
        userName: String,
    ): Either<Failure, ListRemoteResponse<EgaisArt>> =
        getEgaisArtsSuspendImpl(this, sn, userName)

    override suspend fun getEgaisMarks(
        sn: String,
        userName: String,
    ): Either<Failure, ListRemoteResponse<EgaisMark>> =
        getEgaisMarksSuspendImpl(this, sn, userName)

    /**
     * The EGAIS scan puts docOutID after the two barcode strings, unlike most calls here where the
     * document id comes first. All are Strings, so keep this order in step with the
     * implementation.
     */
    override suspend fun onArtEgaisScan(
        sn: String,
        userName: String,
        artID: String,
        barcode: String,
        pdfBarcode: String,
        docOutID: String,
        cell: String,
    ): Either<Failure, EntityRemoteResponse<EgaisArt>> =
        onArtEgaisScanSuspendImpl(this, sn, userName, artID, barcode, pdfBarcode, docOutID, cell)

    override suspend fun createEgaisArt(
        sn: String,
        userName: String,
        art: Art,
        egaisArt: EgaisArt,
    ): Either<Failure, EntityRemoteResponse<EgaisArt>> =
        createEgaisArtSuspendImpl(this, sn, userName, art, egaisArt)

    override suspend fun getDocArts(
        sn: String,
        userName: String,
        docOutId: String,
    ): Either<Failure, ListRemoteResponse<Art>> =
        getDocArtsSuspendImpl(this, sn, userName, docOutId)

    override suspend fun getDocArtsByParts(
        sn: String,
        userName: String,
        docOutId: String,
        part: Int,
    ): Either<Failure, EntityWithListRemoteResponse<Art>> =
        getDocArtsByPartsSuspendImpl(this, sn, userName, docOutId, part)

    /**
     * groupRowIds goes through as given with no check here, so an empty list or duplicates reach
     * the implementation untouched.
     */
    override suspend fun approveGroupDocRows(
        sn: String,
        userName: String,
        docOutId: String,
        groupRowIds: List<String>,
    ): Either<Failure, EntityRemoteResponse<Boolean>> =
        approveGroupDocRowsSuspendImpl(this, sn, userName, docOutId, groupRowIds)

    override suspend fun deleteBarcode(
        sn: String,
        userName: String,
        barcode: Barcode,
    ): Either<Failure, EntityRemoteResponse<Boolean>> =
        deleteBarcodeSuspendImpl(this, sn, userName, barcode)

    override suspend fun getBarcodeTemplates(
        sn: String,
        userName: String,
    ): Either<Failure, EntityRemoteResponse<List<BarcodeTemplateEntity>>> =
        getBarcodeTemplatesSuspendImpl(this, sn, userName)

    /**
     * Seven consecutive String arguments follow the receiver, including p1, p2 and p3 and a
     * coefficient typed as String. Reordering any of them compiles silently, so the order must
     * match the implementation's parameters.
     */
    override suspend fun generateNewBarcode(
        sn: String,
        userName: String,
        artId: String,
        unitId: String,
        p1: String,
        p2: String,
        p3: String,
        barcode: String,
        unitCoef: String,
    ): Either<Failure, EntityRemoteResponse<Barcode>> =
        generateNewBarcodeSuspendImpl(this, sn, userName, artId, unitId, p1, p2, p3, barcode, unitCoef)

    override suspend fun getArtAttributesName(
        sn: String,
        userName: String,
    ): Either<Failure, EntityRemoteResponse<ArtAttributesNameEntity>> =
        getArtAttributesNameSuspendImpl(this, sn, userName)

    override suspend fun getArtAdditionalPriceNames(
        sn: String,
        userName: String,
    ): Either<Failure, EntityRemoteResponse<AdditionalPriceNamesExchangeEntity>> =
        getArtAdditionalPriceNamesSuspendImpl(this, sn, userName)

    override suspend fun fastAccessJsonTypical(
        sn: String,
        userName: String,
        barcode: String,
        fullBarcode: String,
    ): Either<Failure, EntityRemoteResponse<FastAccessGeneralResult>> =
        fastAccessJsonTypicalSuspendImpl(this, sn, userName, barcode, fullBarcode)

    /**
     * This has the same parameters as fastAccessDoc below, but it returns a
     * FastAccessGeneralResult where that one returns a plain String.
     */
    override suspend fun fastAccessJsonDoc(
        sn: String,
        userName: String,
        docOutId: String,
        barcode: String,
        fullBarcode: String,
    ): Either<Failure, EntityRemoteResponse<FastAccessGeneralResult>> =
        fastAccessJsonDocSuspendImpl(this, sn, userName, docOutId, barcode, fullBarcode)

    /**
     * The function name is passed through as a String next to the two barcode forms. All three are
     * positional, so barcode and fullBarcode must not be swapped.
     */
    override suspend fun fastAccessJsonCustom(
        sn: String,
        userName: String,
        function: String,
        barcode: String,
        fullBarcode: String,
    ): Either<Failure, EntityRemoteResponse<FastAccessGeneralResult>> =
        fastAccessJsonCustomSuspendImpl(this, sn, userName, function, barcode, fullBarcode)

    override suspend fun fastAccessDoc(
        sn: String,
        userName: String,
        docOutId: String,
        barcode: String,
        fullBarcode: String,
    ): Either<Failure, EntityRemoteResponse<String>> =
        fastAccessDocSuspendImpl(this, sn, userName, docOutId, barcode, fullBarcode)

    override suspend fun fastAccessCustom(
        sn: String,
        userName: String,
        function: String,
        barcode: String,
        fullBarcode: String,
    ): Either<Failure, EntityRemoteResponse<String>> =
        fastAccessCustomSuspendImpl(this, sn, userName, function, barcode, fullBarcode)

    override suspend fun deleteArtPhoto(
        sn: String,
        userName: String,
        artId: String,
        imageId: String,
    ): Either<Failure, EntityRemoteResponse<Boolean>> =
        deleteArtPhotoSuspendImpl(this, sn, userName, artId, imageId)

    /**
     * The scales barcode and the DocDetails row are both forwarded; the result is a single Float
     * quantity.
     */
    override suspend fun getArtQtyByScales(
        sn: String,
        userName: String,
        docOutId: String,
        scalesBarcode: String,
        docDetails: DocDetails,
    ): Either<Failure, EntityRemoteResponse<Float>> =
        getArtQtyByScalesSuspendImpl(this, sn, userName, docOutId, scalesBarcode, docDetails)

    override suspend fun getCrptToken(
        sn: String,
        userName: String,
    ): Either<Failure, EntityRemoteResponse<String>> =
        getCrptTokenSuspendImpl(this, sn, userName)

    override suspend fun getArtMarks(
        sn: String,
        userName: String,
    ): Either<Failure, ListRemoteResponse<ArtMark>> =
        getArtMarksSuspendImpl(this, sn, userName)

}
