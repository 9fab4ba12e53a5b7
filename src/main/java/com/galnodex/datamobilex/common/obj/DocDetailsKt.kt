/*
 * Produces a modified copy of a DocDetails in which every field defaults to the source's value and
 * any argument the caller names replaces it. The values go into the DocDetails constructor, then
 * three properties outside the constructor are set on the result before it is returned. The
 * JvmName annotation fixes the class name that Java callers see.
 */
@file:JvmName("DocDetailsKt")

package com.galnodex.datamobilex.common.obj

import com.galnodex.datamobilex.common.enums.LogRowSource
import com.galnodex.datamobilex.common.enums.OperationType

/**
 * By default, barcode, egaisArt, cell, tare and kiz are copied with copy() or clone(), and art is
 * cloned only when it is non-null. assignmentDoc, selectedItemDetails, task and log pass the
 * source's own references. For example, row.clone(qty = 5f) returns a new object with qty 5 and
 * every other value taken from row.
 */
fun DocDetails.clone(
    childDocOutId: String = this.childDocOutId,
    rowID: Int = this.rowID,
    docId: String = this.docId,
    art: Art? = this.art?.clone(),
    barcode: Barcode = this.barcode.copy(),
    egaisArt: EgaisArt = this.egaisArt.copy(),
    cell: Cell = this.cell.clone(),
    tare: Cell = this.tare.clone(),
    minTaskQty: Float = this.minTaskQty,
    maxTaskQty: Float = this.maxTaskQty,
    limitQty: Float = this.limitQty,
    price: Float = this.price,
    selectedQty: Float = this.selectedQty,
    qty: Float = this.qty,
    qtyInPack: Int? = this.qtyInPack,
    qtyInBox: Int = this.qtyInBox,
    changedPrice: Float = this.changedPrice,
    taskSN: String = this.taskSN,
    sn: String = this.sn,
    sn2: String = this.sn2,
    snFull: String = this.snFull,
    taskComment: String = this.taskComment,
    pack: String = this.pack,
    packAttrs: String = this.packAttrs,
    boxPack: String = this.boxPack,
    pallet: String = this.pallet,
    table: String = this.table,
    userName: String = this.userName,
    isSend: Boolean = this.isSend,
    qtyPdfScanned: Int = this.qtyPdfScanned,
    dataMatrixBarcode: String = this.dataMatrixBarcode,
    dateBottling: String = this.dateBottling,
    placeQty: Int? = this.placeQty,
    isDisabled: Boolean = this.isDisabled,
    blankA: String = this.blankA,
    blankB: String = this.blankB,
    isPalletArt: Boolean = this.isPalletArt,
    taskWasChanged: Boolean = this.taskWasChanged,
    limitWasChanged: Boolean = this.limitWasChanged,
    outGroupRowId: String = this.outGroupRowId,
    kiz: Kiz = this.kiz.copy(),
    gs1Barcode: String = this.gs1Barcode,
    logRowsCount: Int = this.logRowsCount,
    isManualSN: Boolean = this.isManualSN,
    scanCounter: Long = this.scanCounter,
    assignmentDoc: AssignmentDoc? = this.assignmentDoc,
    parentId: Int = this.parentId,
    operationType: OperationType? = this.operationType,
    comparedArtId: String? = this.comparedArtId,
    limitExpirationDate: Int? = this.limitExpirationDateInDays,
    selectedItemDetails: DocDetails? = this.selectedItemDetails,
    realTaskQty: Float? = this.realTaskQty,
    task: DocDetailsTask = this.task,
    log: DocDetailsLog = this.log,
    logRowSource: LogRowSource? = this.logRowSource,
    kitLogId: Long? = this.kitLogId,
    taskQty: Float = this.taskQty,
    taskQtyToCompleteRow: Float = this.taskQtyToCompleteRow,
    artTolerance: Float = this.artTolerance,
): DocDetails {
    // The argument limitExpirationDate feeds limitExpirationDateInDays, and each other argument
    // feeds the constructor property of the same name.
    val details = DocDetails(
        childDocOutId = childDocOutId,
        rowID = rowID,
        docId = docId,
        art = art,
        barcode = barcode,
        egaisArt = egaisArt,
        cell = cell,
        tare = tare,
        minTaskQty = minTaskQty,
        maxTaskQty = maxTaskQty,
        limitQty = limitQty,
        price = price,
        selectedQty = selectedQty,
        qty = qty,
        qtyInPack = qtyInPack,
        qtyInBox = qtyInBox,
        changedPrice = changedPrice,
        taskSN = taskSN,
        sn = sn,
        sn2 = sn2,
        snFull = snFull,
        taskComment = taskComment,
        pack = pack,
        packAttrs = packAttrs,
        boxPack = boxPack,
        pallet = pallet,
        table = table,
        userName = userName,
        isSend = isSend,
        qtyPdfScanned = qtyPdfScanned,
        dataMatrixBarcode = dataMatrixBarcode,
        dateBottling = dateBottling,
        placeQty = placeQty,
        isDisabled = isDisabled,
        blankA = blankA,
        blankB = blankB,
        isPalletArt = isPalletArt,
        taskWasChanged = taskWasChanged,
        limitWasChanged = limitWasChanged,
        outGroupRowId = outGroupRowId,
        kiz = kiz,
        gs1Barcode = gs1Barcode,
        logRowsCount = logRowsCount,
        isManualSN = isManualSN,
        scanCounter = scanCounter,
        assignmentDoc = assignmentDoc,
        parentId = parentId,
        operationType = operationType,
        comparedArtId = comparedArtId,
        limitExpirationDateInDays = limitExpirationDate,
        selectedItemDetails = selectedItemDetails,
        realTaskQty = realTaskQty,
        task = task,
        log = log,
        logRowSource = logRowSource,
        kitLogId = kitLogId
    )
    // Not constructor properties, so they are set after creation
    details.taskQty = taskQty
    // Without these assignments, taskQty, taskQtyToCompleteRow and artTolerance would keep the
    // values the class gives them on construction rather than the source's or the caller's.
    details.taskQtyToCompleteRow = taskQtyToCompleteRow
    details.artTolerance = artTolerance
    return details
}
