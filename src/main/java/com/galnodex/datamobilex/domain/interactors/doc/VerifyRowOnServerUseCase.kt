/*
 * Asks the server to verify one scanned document row, then returns the row together with its scan
 * context so the caller can go on from the result alone. The request carries the device ID and
 * user name from SettingsManager and is logged before it is sent. A Left from the transport, or
 * from the Either nested inside the response, is returned unchanged. A successful answer is split
 * on isNeedConfirm into NeedConfirm, which also keeps the server's verification object, or
 * VerifySuccess.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.VerifyDocDetailResult
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.entities.ScanInfo

class VerifyRowOnServerUseCase(
    private val logger: Logger,
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
) : UseCase<VerifyRowOnServerUseCase.Result, VerifyRowOnServerUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        with(params) {
            val deviceInstanceId = settingsManager.app().deviceId
            val userName = settingsManager.session().userName
            // The log call comes before the request, so the attempt is recorded even if the call
            // then fails.
            logger.writeActionIfEnabled("Документ ${docId}: верификация строки товара на сервере", docDetails)
            when(val result = remoteExchangeProvider.service.verifyDocDetail(
                deviceInstanceId,
                userName,
                isEgaisDoc,
                docId,
                docDetails,
                operationType
            )) {
                is Either.Left -> return Either.Left(result.a)
                is Either.Right -> {
                    // The response wraps a second Either: the transport can succeed while the
                    // server still reports a failure for this row, and that inner failure is also
                    // returned as Left.
                    when(val verifyDocDetailResult: Either<Failure, VerifyDocDetailResult> = result.b.either) {
                        is Either.Left -> return verifyDocDetailResult.a.toLeft()
                        is Either.Right -> {
                            val verifyDocDetailResultObj = verifyDocDetailResult.b
                            if (verifyDocDetailResultObj.isNeedConfirm) {
                                // Only this branch keeps the server's VerifyDocDetailResult for
                                // the caller.
                                return Result.NeedConfirm(
                                    docDetails = docDetails,
                                    scanInfo = scanInfo,
                                    barcodeArgs = barcodeArgs,
                                    verifyDocDetailResult = verifyDocDetailResultObj
                                ).toRight()
                            } else {
                                // No server data is kept here; the row, scan info and barcode
                                // arguments from Params are echoed back.
                                return Result.VerifySuccess(
                                    docDetails = docDetails,
                                    scanInfo = scanInfo,
                                    barcodeArgs = barcodeArgs
                                ).toRight()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * docId, isEgaisDoc, operationType and docDetails are sent to the server, while scanInfo and
     * barcodeArgs are not sent and are only copied into the Result.
     */
    data class Params(
        val docId: String,
        val isEgaisDoc: Boolean,
        val operationType: OperationType,
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    )

    /**
     * The base class holds the fields both outcomes share, so callers can read them without
     * checking the subtype; barcodeArgs may be null.
     */
    sealed class Result(
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    ) {
        /**
         * verifyDocDetailResult defaults to null, but run always passes the server's object.
         */
        class NeedConfirm(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            val verifyDocDetailResult: VerifyDocDetailResult? = null
        ) : Result(docDetails, scanInfo, barcodeArgs)

        class VerifySuccess(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) : Result(docDetails, scanInfo, barcodeArgs)
    }
}
