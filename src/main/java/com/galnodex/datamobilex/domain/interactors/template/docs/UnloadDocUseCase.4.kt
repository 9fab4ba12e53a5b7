package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.common.enums.DocCorrectState
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDoc
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDocOption
import com.galnodex.datamobilex.common.enums.UnloadIncorrectPlaceDoc
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.LeftToCompleteTask
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocNeedScanQtyToCompleteUseCase

/**
 * Decides whether a document may be unloaded, comparing scanned quantities and place quantities
 * against its tasks under the template's unload settings.
 */
class UnloadDocUseCase(
    private val docNeedScanQtyToCompleteUseCase: DocNeedScanQtyToCompleteUseCase
) : UseCase<Boolean, UnloadDocUseCase.Params>() {

    /**
     * Returns a failure only when DocNeedScanQtyToCompleteUseCase fails. A document with none of
     * the three task flags is CORRECT without that call.
     */
    private suspend fun getStateIsCorrect(
        doc: Doc
    ): Either<Failure, CheckDocCorrectResult> {
        // Получаем незавершенные задания для сравнения с состоянием документа
        if (doc.hasTaskInsert || doc.hasTaskSelect || doc.hasTaskInsertOnSelect) {
            // Получаем необходимое количество сканирования для завершения заданий
            docNeedScanQtyToCompleteUseCase.run(
                DocNeedScanQtyToCompleteUseCase.Params(
                    doc,
                    doc.template.unloadIncorrectPlaceDocAction != UnloadIncorrectPlaceDoc.ALLOW
                )
            ).fold(
                { return it.toLeft() },
                {
                    // An empty result makes the fold lambda return nothing, so execution falls
                    // through to the CORRECT result below.
                    if (!it.isEmpty()) {
                        // Проверяем, соответствует ли документ условиям для выгрузки
                        val checkDocCorrectResult = checkDocCorrectForQty(doc, it.qtyToCompleteItems)

                        // The place check runs only when the quantity check is CORRECT or
                        // INCORRECT_WITH_QUESTION. A quantity INCORRECT_ERROR is returned without
                        // looking at places.
                        if (checkDocCorrectResult.state in arrayOf(
                                DocCorrectState.CORRECT,
                                DocCorrectState.INCORRECT_WITH_QUESTION
                            )
                        ) {
                            // Проверяем количество в местах
                            val checkDocCorrectPlaceResult = checkDocCorrectForPlaceQty(doc, it.placeQtyToCompleteItems)

                            // A place result wins only when it is a question or an error. So a
                            // place error overrides a quantity question, and a CORRECT place
                            // result keeps the quantity result.
                            if (checkDocCorrectPlaceResult.state in arrayOf(
                                    DocCorrectState.INCORRECT_WITH_QUESTION,
                                    DocCorrectState.INCORRECT_ERROR
                                )
                            ) {
                                return checkDocCorrectPlaceResult.toRight()
                            }
                            return checkDocCorrectResult.toRight()
                        }
                        return checkDocCorrectResult.toRight()
                    }
                }
            )
        }

        return CheckDocCorrectResult(DocCorrectState.CORRECT).toRight()
    }

    /**
     * Проверяет, соответствует ли документ условиям выгрузки по количеству.
     */
    private fun checkDocCorrectForQty(
        doc: Doc,
        needScanQty: List<LeftToCompleteTask>
    ): CheckDocCorrectResult {
        // IGNORE reports INCORRECT_ERROR, never a question. WITH_QUESTION reports a question
        // unless the sign rule below fails. NOT_ALLOW rejects any nonzero entry.
        when (doc.template.unloadIncorrectDocAction) {
            UnloadIncorrectDoc.IGNORE -> {
                return when (doc.template.unloadIncorrectDocOption) {
                    UnloadIncorrectDocOption.ALWAYS -> CheckDocCorrectResult(DocCorrectState.CORRECT)
                    UnloadIncorrectDocOption.MORE -> {
                        // MORE reacts only to positive entries. Negative ones pass.
                        if (needScanQty.none { it.qty > 0 }) return CheckDocCorrectResult(DocCorrectState.CORRECT)
                        // mapNotNull drops entries without operationTypeCheck, so an error can
                        // carry an empty list.
                        CheckDocCorrectResult(
                            DocCorrectState.INCORRECT_ERROR,
                            needScanQty.filter { it.qty > 0 }.mapNotNull { it.operationTypeCheck }
                        )
                    }
                    UnloadIncorrectDocOption.LESS -> {
                        // LESS reacts only to negative entries. Positive ones pass.
                        if (needScanQty.none { it.qty < 0 }) return CheckDocCorrectResult(DocCorrectState.CORRECT)
                        CheckDocCorrectResult(
                            DocCorrectState.INCORRECT_ERROR,
                            needScanQty.filter { it.qty < 0 }.mapNotNull { it.operationTypeCheck }
                        )
                    }
                }
            }

            UnloadIncorrectDoc.WITH_QUESTION -> {
                // All-zero quantities are CORRECT whatever the option.
                if (needScanQty.any { it.qty != 0.0 }) {
                    when (doc.template.unloadIncorrectDocOption) {
                        UnloadIncorrectDocOption.MORE -> {
                            // Question only when every entry is negative. Any zero or positive
                            // entry makes it an error, listing the entries at or above zero.
                            return if (needScanQty.all { it.qty < 0 }) {
                                CheckDocCorrectResult(
                                    DocCorrectState.INCORRECT_WITH_QUESTION,
                                    needScanQty.filter { it.qty < 0 }.mapNotNull { it.operationTypeCheck }
                                )
                            } else {
                                CheckDocCorrectResult(
                                    DocCorrectState.INCORRECT_ERROR,
                                    needScanQty.filter { it.qty >= 0 }.mapNotNull { it.operationTypeCheck }
                                )
                            }
                        }
                        UnloadIncorrectDocOption.LESS -> {
                            // Question only when every entry is positive. Otherwise it is an
                            // error, listing the entries at or below zero.
                            return if (needScanQty.all { it.qty > 0 }) {
                                CheckDocCorrectResult(
                                    DocCorrectState.INCORRECT_WITH_QUESTION,
                                    needScanQty.filter { it.qty > 0 }.mapNotNull { it.operationTypeCheck }
                                )
                            } else {
                                CheckDocCorrectResult(
                                    DocCorrectState.INCORRECT_ERROR,
                                    needScanQty.filter { it.qty <= 0 }.mapNotNull { it.operationTypeCheck }
                                )
                            }
                        }
                        UnloadIncorrectDocOption.ALWAYS -> {
                            return CheckDocCorrectResult(
                                DocCorrectState.INCORRECT_WITH_QUESTION,
                                needScanQty.filter { it.qty != 0.0 }.mapNotNull { it.operationTypeCheck }
                            )
                        }
                    }
                }

                return CheckDocCorrectResult(DocCorrectState.CORRECT)
            }

            UnloadIncorrectDoc.NOT_ALLOW -> {
                if (needScanQty.any { it.qty != 0.0 }) {
                    // The operation list takes every entry, including those with zero quantity.
                    return CheckDocCorrectResult(
                        DocCorrectState.INCORRECT_ERROR,
                        needScanQty.mapNotNull { it.operationTypeCheck }
                    )
                }

                return CheckDocCorrectResult(DocCorrectState.CORRECT)
            }
        }
    }

    /**
     * Проверяет, правильно ли заполнено количество в местах.
     * @param doc документ, который проверяется
     * @param needScanQty список заданий, которые должны быть завершены
     * @return результат проверки документа
     */
    private fun checkDocCorrectForPlaceQty(
        doc: Doc,
        needScanQty: List<LeftToCompleteTask>
    ): CheckDocCorrectResult {
        // Если в списке есть задания, которые должны быть завершены
        if (needScanQty.any { it.qty != 0.0 }) {
            // ALLOW gives CORRECT even when place quantities differ.
            return when (doc.template.unloadIncorrectPlaceDocAction) {
                // Разрешать неправильные места
                UnloadIncorrectPlaceDoc.ALLOW ->
                    // Разрешить выгрузку
                    CheckDocCorrectResult(DocCorrectState.CORRECT)
                UnloadIncorrectPlaceDoc.WITH_QUESTION ->
                    // Вернуть ошибку с вопросом пользователю
                    CheckDocCorrectResult(
                        DocCorrectState.INCORRECT_WITH_QUESTION,
                        needScanQty.filter { it.qty != 0.0 }.mapNotNull { it.operationTypeCheck }
                    )
                UnloadIncorrectPlaceDoc.NOT_ALLOW ->
                    // Вернуть ошибку
                    CheckDocCorrectResult(
                        DocCorrectState.INCORRECT_ERROR,
                        needScanQty.filter { it.qty != 0.0 }.mapNotNull { it.operationTypeCheck }
                    )
            }
        }

        return CheckDocCorrectResult(DocCorrectState.CORRECT)
    }
}
