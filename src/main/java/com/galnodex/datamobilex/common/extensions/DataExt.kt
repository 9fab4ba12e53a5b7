/*
 * Converts document rows, documents, articles, barcodes, barcode templates and clients between the
 * app's working objects and the database entity classes, and adds small checks on files, prices
 * and users. Each mapper builds a new target object and assigns fields to it one by one. A single
 * DocDetails row can become a log record, a task record or a base task record. The log variant
 * reads unit fields from the row's log part, and both task variants read them from its task part.
 * The functions keep no state and need no call order, but some force nullable fields with !! and
 * throw when those fields are null.
 */
package com.galnodex.datamobilex.common.extensions

import com.galnodex.datamobilex.common.enums.ComparedType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.common.obj.Client
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.data.db.mappers.barcodeTeamplates.BarcodeTemplateEntityToBarcodeTemplateMapper
import com.galnodex.datamobilex.data.db.mappers.barcodeTeamplates.BarcodeTemplateToBarcodeTemplateEntityMapper
import com.galnodex.datamobilex.domain.entities.AdditionalPrices
import com.galnodex.datamobilex.domain.entities.BarcodeEntity
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateEntity
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.domain.entities.LogEntity
import com.galnodex.datamobilex.domain.entities.TaskEntity
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocHeaderAttributesEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocTaskAttributesEntity

import java.io.File

/** Преобразование DocDetails в LogEntity */
fun DocDetails.mapToLogEntity(
    docOutId: String,
    useEgaisId: Boolean,
    unloadFullBc: Boolean,
    scanCounter: Int,
    isInsertBySelect: Boolean = false
): LogEntity {
    // Builds the scan log record for one row, with the flags choosing the identifiers. With
    // useEgaisId on, artId gets the egaisArt id and artId2 gets the plain art id. With it off,
    // artId gets the art id, or "" when art is null, and artId2 stays empty.
    return LogEntity().also {
        it.docId = docOutId
        it.artId = if (useEgaisId) egaisArt.id else art?.id ?: ""
        it.artId2 = if (useEgaisId) art?.id ?: "" else ""
        // The full barcode is written only when unloadFullBc is on, the row was not inserted by
        // selection and a full barcode exists. For example, unloadFullBc=true with
        // isInsertBySelect=true still writes the short barcode.
        it.barcode =
            if (unloadFullBc && !isInsertBySelect && barcode.fullBarcode.isNotEmpty()) barcode.fullBarcode else barcode.barcode
        it.tare = tare.barcode
        it.cell = cell.barcode
        it.sn = sn
        it.sn2 = sn2
        it.snFull = snFull
        it.pack = pack
        it.packAttrs = packAttrs
        it.qty = qty
        it.qtyInPack = qtyInPack
        it.userName = userName
        it.isSend = isSend
        it.barcodeFull = egaisArt.barcodeFull
        it.barcodeDatamatrix = dataMatrixBarcode
        // getDateBottling is called only for a non-empty date, so an empty dateBottling is written
        // as "".
        it.bottlingDate =
            if (dateBottling.isNotEmpty()) with(StringExtensions) { dateBottling.getDateBottling() } else ""
        it.changedPrice = changedPrice
        it.box = boxPack.ifEmpty { "" }
        // The alcocode and the two blank values are written only in useEgaisId mode; otherwise all
        // three are empty strings.
        it.barcodeFullDecoded = if (useEgaisId && egaisArt.alcocode.isNotEmpty()) {
            egaisArt.alcocode
        } else {
            ""
        }
        it.blankA = if (useEgaisId && blankA.isNotEmpty()) blankA else ""
        it.blankB = if (useEgaisId && blankB.isNotEmpty()) blankB else ""
        it.isPalletArt = isPalletArt
        it.isManualSn = isManualSN
        it.gs1Barcode = gs1Barcode
        it.outGroupRowId = outGroupRowId
        // The caller's scanCounter becomes the transaction id of this record.
        it.transactionId = scanCounter
        // operationType must be set before mapping, because !! throws NullPointerException when it
        // is null.
        it.operationType = operationType!!
        it.createdAt = createdAt
        it.updatedAt = updatedAt
        it.comparedArtId = comparedArtId
        // Unit fields come from the row's log part here, while the task mappers below read them
        // from its task part.
        it.unitId = log.unitId
        it.unitQty = log.unitQty
        it.unitName = log.unitName
        it.unitCoef = log.unitCoef
        it.logRowSource = logRowSource
        it.kitLogId = kitLogId
    }
}

/** Преобразование DocDetails в TaskEntity */
fun DocDetails.mapToTaskEntity(
    docOutId: String,
    isMarking: Boolean
): TaskEntity {
    // Builds the planned task record. art must be non-null, because both artId and isFinishedArt
    // force it with !!.
    return TaskEntity().also {
        it.docId = docOutId
        it.artId = art!!.id
        it.barcode = barcode.barcode
        it.cell = cell.barcode
        it.tare = tare.barcode
        it.sn = sn
        it.qty = qty
        it.limit = limitQty
        it.comment = taskComment
        // In marking mode the kiz full barcode is stored; otherwise the egaisArt full barcode is
        // stored.
        it.barcodeFull = if (isMarking) kiz.fullBarcode else egaisArt.barcodeFull
        // Negative prices are clamped to zero, so -5.0 becomes 0.0. A NaN price also fails the
        // check and becomes 0.
        it.price = if (price > 0f) price else 0f
        it.pack = pack
        it.box = boxPack
        it.isFinishedArt = art!!.isFinished
        it.tolerance = artTolerance
        it.operationType = operationType
        it.createdAt = createdAt
        it.updatedAt = updatedAt
        it.limitExpirationDateInDays = limitExpirationDateInDays
        it.placeQty = placeQty
        it.isDisabled = isDisabled
        it.unitId = task.unitId
        it.unitQty = task.unitQty
        it.unitName = task.unitName
        it.unitCoef = task.unitCoef
        it.isKit = task.isKit
    }
}

/** Преобразование DocDetails в BaseTaskEntity */
fun DocDetails.mapToBaseTaskEntity(): BaseTaskEntity {
    // Builds a lighter task snapshot. Unlike mapToTaskEntity, a null art yields an empty artId
    // instead of throwing.
    return BaseTaskEntity().also {
        it.artId = art?.id ?: ""
        it.barcode = barcode.barcode
        // Prefers the kiz full barcode and falls back to the egaisArt one when it is empty.
        it.barcodeFull = if (kiz.fullBarcode.isNotEmpty()) kiz.fullBarcode else egaisArt.barcodeFull
        it.cell = cell.barcode
        it.box = boxPack
        it.pack = pack
        it.sn = sn
        it.pallet = pallet
        it.qty = qty
        // True only for ComparedType.COMPARED; every other value counts as not compared.
        it.isCompared = egaisArt.compared == ComparedType.COMPARED
        it.unitId = task.unitId
        it.unitQty = task.unitQty
        it.unitName = task.unitName
        it.unitCoef = task.unitCoef
        it.isKit = task.isKit
    }
}

/** Преобразование в Entity для БД. Заголовок документа */
fun Doc.mapToFilledHeaderAttributesEntity(docOutId: String? = null): DocHeaderAttributesEntity? {
    // Returns null when there are no header attributes or none of their values is filled, so a
    // record exists only for a header with data. docId falls back to the document's outID when
    // docOutId is null.
    return headerAttributes
        ?.takeIf { typeAttrValues ->
            typeAttrValues.values.any { it.isFilled() }
        }?.let { typeAttrValues ->
            DocHeaderAttributesEntity(
                docId = docOutId ?: outID,
                attributes = typeAttrValues
            )
        }
}

/** Преобразование в Entity для БД. Строка документа */
fun DocDetails.mapToFilledTaskAttributesEntity(
    docOutId: String? = null,
    taskId: Int? = null
): DocTaskAttributesEntity? {
    // Applies the same rule to a row: the result is null unless at least one attribute value is
    // filled. A missing docOutId or taskId falls back to the row's docId or rowID.
    return attributes
        ?.takeIf { typeAttrValues ->
            typeAttrValues.values.any { it.isFilled() }
        }?.let { typeAttrValues ->
            DocTaskAttributesEntity(
                docId = docOutId ?: docId,
                taskId = taskId ?: rowID,
                attributes = typeAttrValues
            )
        }
}

/** Преобразование ARtEntity в ARt */
fun Art.toArtEntity(): Art {
    // Builds a new Art by copying fields, with a new Barcode for each barcode and a new
    // AdditionalPrices when one is set. Unlike toArt, it does not assign isFinished or
    // isManuallyChanged. Each barcode's isDeleted receives the source barcode's isMark.
    return Art().apply {
        this.id = this@toArtEntity.id
        this.name = this@toArtEntity.name
        this.price = this@toArtEntity.price
        this.priceDiscount = this@toArtEntity.priceDiscount
        this.attr1 = this@toArtEntity.attr1
        this.attr2 = this@toArtEntity.attr2
        this.attr3 = this@toArtEntity.attr3
        this.attr4 = this@toArtEntity.attr4
        this.attr5 = this@toArtEntity.attr5
        this.attr6 = this@toArtEntity.attr6
        this.attr7 = this@toArtEntity.attr7
        this.attr8 = this@toArtEntity.attr8
        this.attr9 = this@toArtEntity.attr9
        this.attr10 = this@toArtEntity.attr10
        this.rest = this@toArtEntity.rest
        this.isUseSn = this@toArtEntity.isUseSn
        this.isUpdated = this@toArtEntity.isUpdated
        this.markType = this@toArtEntity.markType
        // map followed by toCollection gives a MutableList of the copies in source order.
        this.barcodes = this@toArtEntity.barcodes.map {
            Barcode().apply {
                this.fullBarcode = it.fullBarcode
                this.barcode = it.barcode
                this.coef = it.coef
                this.name = it.name
                this.artId = it.artId
                this.isUpdated = it.isUpdated
                this.isDeleted = it.isMark
                this.unitId = it.unitId
            }
        }.toCollection(mutableListOf())
        // run on the nullable value keeps additionalPrices null when the source has none.
        this.additionalPrices = this@toArtEntity.additionalPrices?.run {
            AdditionalPrices(
                price1 = this.price1,
                price2 = this.price2,
                price3 = this.price3
            )
        }
        this.measureType = this@toArtEntity.measureType
        this.tolerance = this@toArtEntity.tolerance
        this.snDataType = this@toArtEntity.snDataType
        this.snMaskRule = this@toArtEntity.snMaskRule
        this.snTypes = this@toArtEntity.snTypes
        this.isDeleted = this@toArtEntity.isDeleted
        this.qtyInputMode = this@toArtEntity.qtyInputMode
        this.parentId = this@toArtEntity.parentId
        this.type = this@toArtEntity.type
    }
}

/** Преобразование Art в ArtOld */
fun Art.toArt(): Art {
    // Performs the same field copy as toArtEntity, but also carries isFinished and
    // isManuallyChanged. For barcodes it copies useSn and moves isDeleted into isMark.
    return Art().apply {
        this.id = this@toArt.id
        this.name = this@toArt.name
        this.price = this@toArt.price
        this.priceDiscount = this@toArt.priceDiscount
        this.attr1 = this@toArt.attr1
        this.attr2 = this@toArt.attr2
        this.attr3 = this@toArt.attr3
        this.attr4 = this@toArt.attr4
        this.attr5 = this@toArt.attr5
        this.attr6 = this@toArt.attr6
        this.attr7 = this@toArt.attr7
        this.attr8 = this@toArt.attr8
        this.attr9 = this@toArt.attr9
        this.attr10 = this@toArt.attr10
        this.rest = this@toArt.rest
        this.isUseSn = this@toArt.isUseSn
        this.isUpdated = this@toArt.isUpdated
        this.isDeleted = this@toArt.isDeleted
        this.markType = this@toArt.markType
        this.barcodes = this@toArt.barcodes.map {
            Barcode().apply {
                this.fullBarcode = it.fullBarcode
                this.barcode = it.barcode
                this.coef = it.coef
                this.name = it.name
                this.artId = it.artId
                this.isUpdated = it.isUpdated
                this.isMark = it.isDeleted
                this.useSn = it.useSn
                this.unitId = it.unitId
            }
        }.toCollection(mutableListOf())
        this.additionalPrices = this@toArt.additionalPrices?.run {
            AdditionalPrices(
                price1 = this.price1,
                price2 = this.price2,
                price3 = this.price3
            )
        }
        this.measureType = this@toArt.measureType
        this.isFinished = this@toArt.isFinished
        this.tolerance = this@toArt.tolerance
        this.snDataType = this@toArt.snDataType
        this.snMaskRule = this@toArt.snMaskRule
        this.isManuallyChanged = this@toArt.isManuallyChanged
        this.snTypes = this@toArt.snTypes
        this.isDeleted = this@toArt.isDeleted
        this.qtyInputMode = this@toArt.qtyInputMode
        this.parentId = this@toArt.parentId
        this.type = this@toArt.type
    }
}

/**
 * The entity's isDeleted becomes isMark on the Barcode. toBarcodeEntity does the reverse, so a
 * round trip keeps the flag.
 */
fun BarcodeEntity.toOldBarcode(): Barcode {
    return Barcode().also {
        it.fullBarcode = this.fullBarcode
        it.barcode = this.barcode
        it.coef = this.coef
        it.name = this.name
        it.artId = this.artId
        it.isUpdated = this.isUpdated
        it.isMark = this.isDeleted
        it.isManuallyChanged = this.isManuallyChanged
        it.useSn = this.useSn
        it.isQuantEnable = this.isQuantEnable
        it.tareWeight = this.tareWeight
        it.unitId = this.unitId
    }
}

/**
 * Also copies qtyInputMode, which toOldBarcode does not set.
 */
fun Barcode.toBarcodeEntity(): BarcodeEntity {
    return BarcodeEntity().also {
        it.fullBarcode = this.fullBarcode
        it.barcode = this.barcode
        it.coef = this.coef
        it.name = this.name
        it.artId = this.artId
        it.isUpdated = this.isUpdated
        it.useSn = this.useSn
        it.isManuallyChanged = this.isManuallyChanged
        it.isDeleted = this.isMark
        it.isQuantEnable = this.isQuantEnable
        it.tareWeight = this.tareWeight
        it.unitId = this.unitId
        it.qtyInputMode = this.qtyInputMode
    }
}

/**
 * Creates a new mapper instance on each call, and the mapper's map does the conversion.
 */
fun BarcodeTemplate.toEntity() = BarcodeTemplateToBarcodeTemplateEntityMapper().map(this)

fun BarcodeTemplateEntity.toBarcodeTemplate() =
    BarcodeTemplateEntityToBarcodeTemplateMapper().map(this)

/** Возвращает true, если файл содержит минимум 3 строки
 * */
fun File.hasDataToLoad(): Boolean {
    // Reads at most three lines lazily, so a large file is not read in full, and useLines closes
    // the reader. A two-line file gives false, three or more lines give true, and a missing file
    // gives false without being opened.
    return if (!this.exists()) false else this.bufferedReader().useLines { lines ->
        lines.take(3).toList().size > 2
    }
}

/**
 * True only for a positive discount below the price. For example, price 100 with discount 80 gives
 * true, while discount 0 or 100 gives false.
 */
fun Art.isWithPriceDiscount(): Boolean = priceDiscount > 0f && priceDiscount < price

fun ClientEntity.toClient(): Client {
    // Copies only id, name and barcode; other Client fields keep the values a new Client starts
    // with.
    return Client().also {
        it.id = id
        it.name = name
        it.barcode = barcode
    }
}

/**
 * Uses plain string equality, so the login comparison is case-sensitive.
 */
fun UserEntity.isDefault() = login == UsersRepository.DEFAULT_ADMIN_LOGIN
