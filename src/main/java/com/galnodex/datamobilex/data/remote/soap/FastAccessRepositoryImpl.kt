/*
 * Forwards fast-access barcode lookups to the remote service, stamping each call with the device
 * id from app settings and the user name from the session. There are three lookup kinds: by
 * function name, by document id, and a typical one with neither. The Json variants return an
 * Either: they pass service failures through unchanged and turn a null result into the DataIsEmpty
 * failure. The plain-string variants throw on a service failure and otherwise return the raw
 * result, which may be null.
 */
package com.galnodex.datamobilex.data.remote.soap

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.entities.FastAccessGeneralResult

class FastAccessRepositoryImpl(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider
) : FastAccessRepository {

    override suspend fun fastAccessJsonCustom(
        function: String, barcode: String, fullBarcode: String
    ): Either<Failure, FastAccessGeneralResult> {

        // Device id and user name are read from the settings manager on each call, not cached in
        // the constructor, so every request carries the values held at that moment.
        val result = remoteExchangeProvider.service
            .fastAccessJsonCustom(
                sn = settingsManager.app().deviceId,
                userName = settingsManager.session().userName,
                function = function,
                barcode = barcode,
                fullBarcode = fullBarcode
            )
        return when (result) {
            is Either.Left -> {
                val failure = result.a
                Either.Left(failure)
            }
            is Either.Right -> {
                val resultCommand = result.b
                // A null from get() becomes the DataIsEmpty failure, so a Right returned from here
                // always holds data.
                resultCommand.get()?.let { resultData ->
                    resultData.toRight()
                } ?: Failure.FeatureFailure.FastAccess.DataIsEmpty.toLeft()
            }
        }
    }

    /**
     * Unlike the Json variants, this reports failure by throwing, so callers must catch; a
     * successful call can still return null.
     */
    override suspend fun fastAccessCustom(
        function: String, barcode: String, fullBarcode: String
    ): String? {

        val result = remoteExchangeProvider.service.fastAccessCustom(
            sn = settingsManager.app().deviceId,
            userName = settingsManager.session().userName,
            function = function,
            barcode = barcode,
            fullBarcode = fullBarcode
        )
        return when (result) {
            is Either.Left -> {
                val failure = result.a
                // The failure's own exception is rethrown when it has one, which keeps its cause;
                // otherwise a generic exception with a fixed message is raised.
                throw failure.exception
                    ?: Exception("Не удалось вызвать функцию быстрого доступа")
            }
            is Either.Right -> {
                val resultCommand = result.b
                resultCommand.get()
            }
        }
    }

    /**
     * Same flow as fastAccessJsonCustom, but the lookup is keyed by the document id, which the
     * service receives as docOutId.
     */
    override suspend fun fastAccessJsonDoc(
        docId: String, barcode: String, fullBarcode: String
    ): Either<Failure, FastAccessGeneralResult> {

        val result = remoteExchangeProvider.service
            .fastAccessJsonDoc(
                sn = settingsManager.app().deviceId,
                userName = settingsManager.session().userName,
                docOutId = docId,
                barcode = barcode,
                fullBarcode = fullBarcode
            )
        return when (result) {
            is Either.Left -> {
                val failure = result.a
                Either.Left(failure)
            }
            is Either.Right -> {
                val resultCommand = result.b
                resultCommand.get()?.let { resultData ->
                    resultData.toRight()
                } ?: Failure.FeatureFailure.FastAccess.DataIsEmpty.toLeft()
            }
        }
    }

    /**
     * Document-keyed counterpart of fastAccessCustom: it throws on a service failure and otherwise
     * returns the raw string, possibly null.
     */
    override suspend fun fastAccessDoc(
        docId: String, barcode: String, fullBarcode: String
    ): String? {

        val result = remoteExchangeProvider.service.fastAccessDoc(
            sn = settingsManager.app().deviceId,
            userName = settingsManager.session().userName,
            docOutId = docId,
            barcode = barcode,
            fullBarcode = fullBarcode
        )
        return when (result) {
            is Either.Left -> {
                val failure = result.a
                throw failure.exception
                    ?: Exception("Не удалось вызвать функцию быстрого доступа")
            }
            is Either.Right -> {
                val resultCommand = result.b
                resultCommand.get()
            }
        }
    }

    /**
     * The service call carries only the device, the user and the two barcodes; a null result maps
     * to DataIsEmpty as in the other Json variants.
     */
    override suspend fun fastAccessJsonTypical(
        barcode: String, fullBarcode: String
    ): Either<Failure, FastAccessGeneralResult> {
        val result = remoteExchangeProvider.service.fastAccessJsonTypical(
            sn = settingsManager.app().deviceId,
            userName = settingsManager.session().userName,
            barcode = barcode,
            fullBarcode = fullBarcode
        )
        return when (result) {
            is Either.Left -> {
                val failure = result.a
                Either.Left(failure)
            }
            is Either.Right -> {
                val resultCommand = result.b
                resultCommand.get()?.let { resultData ->
                    resultData.toRight()
                } ?: Failure.FeatureFailure.FastAccess.DataIsEmpty.toLeft()
            }
        }
    }
}
