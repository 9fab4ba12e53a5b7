/*
 * Processes a barcode scanned inside a document and tells the caller which branch handled it, or
 * returns a Failure as Either.Left. The scan counter is updated first. The configured unload and
 * change-pack barcodes are checked next. Then, if the document's template enables barcode
 * templates, the barcode is matched to a template and acted on by its type: a cell, box or pallet,
 * or client is applied to the document state. Otherwise the barcode is returned as Success. The
 * code changes docInfo, doc and barcodeArgs in place, so the caller sees those changes alongside
 * the returned Result.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.data.db.PacksRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocUseCaseParams
import com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateClientDocHeadsUseCase

/**
 * Сценарий обработки отсканированного штрихкода в документе
 */
class DocBarcodeScannedUseCase(
    private val settingsManager: SettingsManager,
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val getCellForDocUseCase: GetCellForDocUseCase,
    private val packsRepository: PacksRepository,
    private val clientsRepository: ClientsRepository,
    private val updateClientDocHeadsUseCase: UpdateClientDocHeadsUseCase
) : UseCase<DocBarcodeScannedUseCase.Result, DocBarcodeScannedUseCase.Params>() {

    /**
     * doc supplies the template and per-operation settings. docInfo is the live scanning state
     * (operation type, pack, cell, step) and is changed by the cell and pack branches.
     * barcodeArgs.barcode is overwritten with the template's barcode once a template matches.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val barcodeArgs: com.galnodex.datamobilex.common.obj.BarcodeArgs,
    )

    /**
     * Each variant names the branch that ran. Success carries barcodeArgs, possibly rewritten by a
     * template. The Applied variants mean docInfo or the document heads were already updated.
     * RequestCommitPalletOrBoxByTemplate means the pack is full and was not applied. ChangePack
     * and UnloadDoc are returned before any template matching.
     */
    sealed class Result {
        data class Success(val barcodeArgs: BarcodeArgs) : Result()
        data class CellWasAppliedByTemplate(val cell: Cell) : Result()
        data class PalletWasAppliedByTemplate(val pack: String) : Result()
        data class BoxWasAppliedByTemplate(val pack: String) : Result()
        data class ClientWasAppliedByTemplate(val name: String) : Result()
        data class RequestCommitPalletOrBoxByTemplate(val barcode: String) : Result()
        data object ChangePack : Result()
        data object UnloadDoc : Result()
    }

    /**
     * The steps run in a fixed order: counter, unload barcode, change-pack barcode, template
     * switch, template lookup, then the per-type branches. A service barcode therefore wins even
     * if it would also match a template.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        // Ссылки на данные, с которыми работаем
        val barcodeArgs = params.barcodeArgs
        val doc = params.doc
        val docInfo = params.docInfo
        val operationType = docInfo.operationType
        // Settings are taken for the current operation type, so cell and pack modes can differ
        // between operations of the same document.
        val docSettings = doc.getSettingsByType(operationType)
        // A missing pack becomes an empty string. The rescan check below requires it to be
        // non-empty, so no pack never counts as a rescan.
        val pack = docInfo.pack ?: ""
        val step = docInfo.step
        // Получаем сессию и настройки
        val session = settingsManager.session()
        val settings = settingsManager.docs()
        val barcodeTemplateSettings = settingsManager.barcodeTemplates()

        // увеличиваем счетчик сканирований
        if (
            !(docInfo.operationType == OperationType.INSERT
                    && docInfo.wasSelectedBeforeInserting && doc.template.isFromSelectToInsertArtByArt)
        ) {
            // The counter is skipped only when all three hold: the operation is INSERT, the
            // document was selected before inserting, and the template has
            // isFromSelectToInsertArtByArt. The session is saved at once, so the count stays even
            // if a later step returns Left.
            session.scanCounter += 1
            settingsManager.saveSession(session)
        }

        // Сценарий для выгрузки документа
        if (settings.isUseBarcodeUnload && settings.barcodeUnload == barcodeArgs.barcode) {
            // Unload is checked before change-pack, so a barcode configured for both unloads the
            // document.
            return Result.UnloadDoc.toRight()
        }

        // Сценарий для изменения/очистки упаковки. Отсканирован штрихкод изменения упаковки
        if (settings.isUseChangePackBarcode && settings.changePackBarcode == barcodeArgs.barcode) {
            return Either.Right(Result.ChangePack)
        }

        // Если не применяем шаблоны, то возвращаем штрихкод как отсканирован
        if (!doc.template.isUseBarcodeTemplates) {
            // With templates off, the barcode passes through unchanged and no template-based
            // failure can occur.
            return Either.Right(Result.Success(barcodeArgs = barcodeArgs))
        }

        // Получаем шаблон штрихкода
        val barcodeTemplate = barcodeTemplatesManager.getBarcodeTemplateBy(
            barcodeArgs = barcodeArgs,
            state = step?.state,
            barcodeTemplateSettings = barcodeTemplateSettings
        ) ?: return Result.Success(barcodeArgs).toRight()

        // Повторно отсканирована текущая упаковка
        if (barcodeTemplatesManager.isGroupPack(barcodeTemplate)
            && pack == barcodeArgs.barcode && pack.isNotEmpty()
            && step!!.state != DocStepState.WAIT_PACK
        ) {
            // A rescan of the current pack is rejected only when the pack is non-empty and the
            // step is not WAIT_PACK. A BOX template gives the box message; any other grouping
            // template gives the pallet message.
            val errMessage = if (barcodeTemplate.templateType == BarcodeTemplateType.BOX) {
                Failure.FeatureFailure.Document.Scan.DocAlreadyInThisBox(pack)
            } else {
                Failure.FeatureFailure.Document.Scan.DocAlreadyInThisPallet(pack)
            }
            return Either.Left(errMessage)
        }


        // Для любого шаблона обновляем штрихкод
        barcodeArgs.let { it.barcode = barcodeTemplate.barcode }
        // The barcode was replaced just above by the template's barcode, so every branch and the
        // final Success use that value. A branch whose conditions fail falls through to Success.
        when (barcodeTemplate.templateType) {
            BarcodeTemplateType.CELL -> {
                // A cell is applied by template only when cell mode is not NONE, the enter-cell
                // type is BEFORE_ART or BEFORE_ART_ALWAYS, and the step is neither WAIT_CELL nor
                // WAIT_PACK.
                if (docSettings.useCellMode != UseCell.NONE
                    && listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                        .contains(docSettings.enterCellType)
                    && step!!.state != DocStepState.WAIT_CELL && step.state != DocStepState.WAIT_PACK
                ) {
                    // The art id, send barcode and current details are passed empty, so the cell
                    // is resolved from the scanned barcode alone. Any failure from the lookup is
                    // returned unchanged.
                    val getCellEither = getCellForDocUseCase.run(
                        GetCellForDocUseCaseParams(
                            barcode = barcodeArgs.barcode,
                            doc = doc,
                            docInfo = docInfo,
                            typeTask = operationType,
                            sendArtId = "",
                            sendBarcode = "",
                            currentDocDetails = DocDetails.empty()
                        )
                    )
                    when(getCellEither) {
                        is Either.Left -> {
                            return Either.Left(getCellEither.a)
                        }
                        is Either.Right -> {
                            val result = getCellEither.b
                            val cell = result.cell
                            // For example, if the current cell is A-01 and A-01 is scanned, the
                            // result is DocAlreadyInThisCell. An empty cell barcode never triggers
                            // this check.
                            if (cell.barcode == docInfo.cell?.barcode && cell.barcode.isNotEmpty()) {
                                return Either.Left(
                                    Failure.FeatureFailure.Document.Scan.DocAlreadyInThisCell(
                                        cell.barcode
                                    )
                                )
                            }
                            // The cell is written into docInfo before returning, so the caller
                            // receives both the changed state and the cell.
                            docInfo.applyCell(cell)
                            return Either.Right(Result.CellWasAppliedByTemplate(cell))
                        }
                    }
                }
            }

            BarcodeTemplateType.BOX, BarcodeTemplateType.PALLET -> {
                // When the step is not WAIT_PACK, BEFORE_ART mode accepts both box and pallet
                // templates. BOX mode accepts only box templates, and PALLET mode only pallet
                // templates. For example, BOX mode with a pallet template falls through to
                // Success.
                if (step!!.state != DocStepState.WAIT_PACK
                    && (docSettings.usePackMode == UsePack.BEFORE_ART
                            || (docSettings.usePackMode == UsePack.BOX
                                    && barcodeTemplate.templateType == BarcodeTemplateType.BOX)
                            || (docSettings.usePackMode == UsePack.PALLET
                                    && barcodeTemplate.templateType == BarcodeTemplateType.PALLET))
                ) {
                    // При сканировании по шаблону. В приоритете использовать GS1, иначе штрихкод
                    val packBarcode = barcodeArgs.modifiedGs1Barcode
                        .ifEmpty { barcodeArgs.barcode }

                    // Если в упаковке уже набрано требуемое количество, просим завершить упаковку
                    if (docInfo.isBoxOrPalletAndRequiredQtyInPack(doc)) {
                        // Суммируем количество, уже набранное в упаковке
                        val getQtyInPackUseCase = packsRepository.getSumQtyInPackEither(
                            docOutId = doc.outID,
                            pack = packBarcode,
                            docType = docInfo.operationType
                        )
                        // For example, with requiredPackQty 10, a sum of 10 returns
                        // RequestCommitPalletOrBoxByTemplate without applying the pack. A sum of 7
                        // is stored in doc.qtyInPack and the pack is then applied.
                        when(getQtyInPackUseCase) {
                            is Either.Left -> {
                                return Either.Left(getQtyInPackUseCase.a)
                            }
                            is Either.Right -> {
                                val qtyInPack = getQtyInPackUseCase.b
                                // Проверяем на допустимое количество единиц в упаковке
                                if (qtyInPack >= doc.template.requiredPackQty) {
                                    return Either.Right(
                                        Result.RequestCommitPalletOrBoxByTemplate(
                                            packBarcode
                                        )
                                    )
                                }
                                // The sum is looked up under the same barcode that the pack
                                // itself is applied under, GS1 when one is present.
                                doc.qtyInPack = qtyInPack
                            }
                        }
                    }
                    // Применяем упаковку
                    docInfo.applyPack(packBarcode, null)
                    // Устанавливаем результат как статус, что короб или паллет применены
                    if (docSettings.usePackMode == UsePack.BOX
                        && barcodeTemplate.templateType == BarcodeTemplateType.BOX)
                    {
                        // BoxWasAppliedByTemplate is returned only for BOX mode with a BOX
                        // template. Every other accepted case, including BEFORE_ART with a box
                        // template, reports PalletWasAppliedByTemplate.
                        return Either.Right(Result.BoxWasAppliedByTemplate(packBarcode))
                    }
                    return Either.Right(Result.PalletWasAppliedByTemplate(packBarcode))
                }
            }

            BarcodeTemplateType.CLIENT -> {
                // Clients are looked up by the template's barcode. An empty list returns
                // ClientNotFoundByTemplate, and when several match, the first is used.
                val clientsEither = clientsRepository.getListByBarcodeEither(barcodeTemplate.barcode)
                when(clientsEither) {
                    is Either.Left -> {
                        return Either.Left(clientsEither.a)
                    }
                    is Either.Right -> {
                        val clients = clientsEither.b
                        if (clients.isEmpty()) {
                            return Either.Left(
                                Failure.FeatureFailure.Document.Scan.ClientNotFoundByTemplate
                            )
                        }
                        // Выбираем первого клиента
                        val client = clients.first()
                        // The client is written into the document heads through the nested use
                        // case. The Result carries only the client's name, not the returned
                        // document.
                        val updateClientUseCase =  updateClientDocHeadsUseCase.run(
                            UpdateClientDocHeadsUseCase.Params(
                                client = client,
                                doc = doc
                            )
                        )
                        when(updateClientUseCase) {
                            is Either.Left -> {
                                return Either.Left(updateClientUseCase.a)
                            }
                            is Either.Right -> {
                                val updatedDoc = updateClientUseCase.b
                                return Either.Right(Result.ClientWasAppliedByTemplate(client.name))
                            }
                        }
                    }
                }
            }

            else -> {}
        }

        // This line is reached by template types without a branch and by branches whose mode or
        // step conditions were not met. It returns Success with the barcode already rewritten to
        // the template's value.
        return Either.Right(Result.Success(barcodeArgs = barcodeArgs))
    }
}
