package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.domain.interactors.CheckIfRequireEnterPackListUseCase
import com.galnodex.datamobilex.domain.interactors.CheckIsReqireEnterPackListParams
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocFormsFilledChecker
import com.galnodex.datamobilex.domain.interactors.doc.GetDocRowsUseCase

class UnloadDocUseCase(
    private val docFormsFilledChecker: DocFormsFilledChecker,
    private val checkIfRequireEnterPackListUseCase: CheckIfRequireEnterPackListUseCase,
    private val getDocRowsUseCase: GetDocRowsUseCase,
    private val docCheckDetailsUseCase: DocCheckDetailsUseCase
) : UseCase<Boolean, UnloadDocUseCase.Params?>() {

    // Runs the checks in order and stops at the first failure.
    private suspend fun checkDoc(params: Params): Either<Failure, None> {
        val detailsResult = checkDocDetails(params)
        if (detailsResult is Either.Left) return Either.Left(detailsResult.a)
        val packsResult = checkPacks(params)
        if (packsResult is Either.Left) return Either.Left(packsResult.a)
        val formsResult = checkFormsFilledIfEnabled(params)
        if (formsResult is Either.Left) return Either.Left(formsResult.a)
        val dataChangesResult = checkDataChanges(params)
        if (dataChangesResult is Either.Left) return Either.Left(dataChangesResult.a)

        return checkDocCorrect(params)
    }

    private suspend fun checkDocDetails(params: Params): Either<Failure, None> {
        // Only this doc's outID is checked, wrapped in a one-element list.
        val result = docCheckDetailsUseCase.run(
            DocCheckDetailsUseCase.Params(
                docUIDs = listOf(params.doc.outID),
                template = params.doc.template
            )
        )
        return when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                val details = result.b
                // These flags are written onto the caller's doc in place, and details run first in
                // checkDoc, so every later check works on a doc carrying the refreshed flags.
                params.doc.hasTaskSelect = details.hasTaskSelect
                params.doc.hasTaskInsert = details.hasTaskInsert
                params.doc.hasLogsSelect = details.hasLogsSelect
                params.doc.hasLogsInsert = details.hasLogsInsert
                params.doc.hasTaskInsertOnSelect = details.hasTaskInsertOnSelect
                None.toRight()
            }
        }
    }

    private suspend fun checkFormsFilledIfEnabled(params: Params): Either<Failure, None> {
        // With isIgnoreForms set, forms are never checked.
        if (params.isIgnoreForms) return None.toRight()

        return when (val result = docFormsFilledChecker.run(params.doc)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                val allFilled = result.b
                if (allFilled) None.toRight()
                else Failure.FeatureFailure.UnloadDoc.RequiredDocFormsNotFilled.toLeft()
            }
        }
    }

    private suspend fun checkPacks(params: Params): Either<Failure, None> {
        val result = checkIfRequireEnterPackListUseCase.run(
            CheckIsReqireEnterPackListParams(
                doc = params.doc
            )
        )
        return when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                val isRequierPackList = result.b
                // isIgnorePack bypasses this check even when the pack list is required.
                if (isRequierPackList && !params.isIgnorePack) {
                    // The failure type depends on whether the template lets the pack list be
                    // skipped: PackFillRequired if it can be, PackNotFilled if not.
                    if (params.doc.template.isCanSkipPack) {
                        Failure.FeatureFailure.UnloadDoc.PackFillRequired.toLeft()
                    } else {
                        Failure.FeatureFailure.UnloadDoc.PackNotFilled.toLeft()
                    }
                } else {
                    None.toRight()
                }
            }
        }
    }

    private suspend fun loadDocRows(docs: List<Doc>, operationType: OperationType): Either<Failure, None> {
        // This when is an expression, so a new OperationType value fails to compile until it gets
        // a branch here.
        val funcGet = when (operationType) {
            OperationType.SELECT -> ExchangeFunction.GET_DOC_ROWS_SELECT
            OperationType.INSERT -> ExchangeFunction.GET_DOC_ROWS_INSERT
        }
        var lastFailure: Failure? = null

        try {
            for (doc in docs) {
                val result = getDocRowsUseCase.run(
                    GetDocRowsUseCase.Params(
                        doc = doc,
                        operationType = operationType,
                        null
                    )
                )
                if (result is Either.Left) {
                    val failure = result.a
                    lastFailure = failure
                    // Throwing leaves the loop at the first failed doc; lastFailure is set before
                    // the throw so the catch can return it. A failure without an exception still
                    // throws, as Exception("").
                    throw failure.exception ?: Exception("")
                }
            }

            // An empty docs list succeeds without any call.
            return None.toRight()
        } catch (e: Exception) {
            // Prefer the failure reported by the row loader over a generic remote error.
            return lastFailure?.toLeft()
                ?: Failure.MainFailure.RemoteFailure.Error(
                    exchangeFunction = funcGet,
                    exception = e
                ).toLeft()
        }
    }
}
