/*
 * Turns a barcode scanned at sign-in into either imported connection settings or a matched user.
 * run checks the barcode text for three markers, each gated by the license allowing barcode
 * settings, and passes the barcode to the matching settings reader. When that reader returns
 * Right(true), every local database table is cleared before the success result. After online
 * settings are read, the remote exchange service is rebuilt from the stored exchange settings. Any
 * other barcode is resolved through the barcode templates and compared with user logins.
 */
package com.galnodex.datamobilex.domain.interactors.signIn

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ClearDbElement
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeOnlineSettings
import com.galnodex.datamobilex.domain.interactors.db.ClearDbTablesUseCase
import com.galnodex.datamobilex.domain.interactors.sharedSettings.ReadExchangeSettingsFromBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.sharedSettings.ReadNtlmSettingsFromQrUseCase
import com.galnodex.datamobilex.domain.interactors.sharedSettings.ReadOfflineSettingsFromQrUseCase

class SignInBarcodeScanUseCase(
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val readExchangeSettingsFromBarcodeUseCase: ReadExchangeSettingsFromBarcodeUseCase,
    private val readNtlmSettingsFromQrUseCase: ReadNtlmSettingsFromQrUseCase,
    private val readOfflineSettingsFromQrUseCase: ReadOfflineSettingsFromQrUseCase,
    private val clearDbTablesUseCase: ClearDbTablesUseCase,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider
) : UseCase<SignInBarcodeScanUseCase.Result, SignInBarcodeScanUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        val barcode = params.barcodeArgs.barcode

        // The checks run top to bottom and the first marker found wins. Without the license
        // permission, a settings barcode falls through to findUserByBarcode and is treated as a
        // login.
        if (barcode.contains("ConnectSettings") && licenseProvider.isAllowBarcodeSettings())
            return readOnLineSettings(params)

        if (barcode.contains("ConnectNtlmSettings") && licenseProvider.isAllowBarcodeSettings())
            return readOnlineNtlmSettings(params)

        // offline
        if (barcode.contains("OfflineSettings") && licenseProvider.isAllowBarcodeSettings())
            return readOffLineSettings(params)

        return findUserByBarcode(params)
    }

    private suspend fun readOnLineSettings(params: Params): Either<Failure, Result> {
        readExchangeSettingsFromBarcodeUseCase.run(
            ReadExchangeSettingsFromBarcodeUseCase.Params(params.barcodeArgs.barcode)
        ).also {
            // A Left from the reader is returned unchanged and nothing is cleared. A Right carries
            // a flag, and only true clears the database before the service is rebuilt.
            when (it) {
                is Either.Left -> return Either.Left(it.a)
                is Either.Right -> if (it.b) clearDb()
            }
        }
        // The rebuild reads the settings back from settingsManager, so it must run after the
        // reader above has finished.
        return rebuildRemoteService().let {
            when (it) {
                is Either.Left -> Either.Left(it.a)
                is Either.Right -> {
                    // A failure from the rebuild is passed through, so this result means both the
                    // read and the rebuild succeeded.
                    Either.Right(Result.OnlineSettingsReadSuccess)
                }
            }
        }
    }

    private suspend fun readOnlineNtlmSettings(params: Params): Either<Failure, Result> {
        readNtlmSettingsFromQrUseCase.run(
            ReadNtlmSettingsFromQrUseCase.Params(params.barcodeArgs.barcode)
        ).also {
            when (it) {
                is Either.Left -> return Either.Left(it.a)
                is Either.Right -> if (it.b) clearDb()
            }
        }
        // Unlike the online path, no remote service rebuild happens after NTLM settings are read.
        return Either.Right(Result.NtlmSettingsReadSuccess)
    }

    private suspend fun readOffLineSettings(params: Params): Either<Failure, Result> {
        readOfflineSettingsFromQrUseCase.run(
            ReadOfflineSettingsFromQrUseCase.Params(params.barcodeArgs.barcode)
        ).also {
            when (it) {
                is Either.Left -> return Either.Left(it.a)
                is Either.Right -> if (it.b) clearDb()
            }
        }
        return Either.Right(Result.OfflineSettingsReadSuccess)
    }

    private fun findUserByBarcode(params: Params): Either<Failure, Result> {
        barcodeTemplatesManager.getBarcodeTemplateBy(
            params.barcodeArgs.barcode, settingsManager.barcodeTemplates()
        ).also {
            // A matching template's extracted barcode replaces the raw scan. Example: with no
            // matching template, a scan of "u123" signs in the first user whose login equals
            // "u123" exactly; the comparison is case-sensitive.
            val barcode = it?.barcode ?: params.barcodeArgs.barcode
            val userEntity = params.userList.firstOrNull { user -> user.login == barcode }
            // The failure carries the value that was actually compared, which may be the
            // template-extracted code.
            return if (userEntity != null) Either.Right(Result.SignIn(userEntity))
            else Either.Left(Failure.FeatureFailure.UserNotFound(barcode))
        }
    }

    /** Clears all local database tables. */
    private suspend fun clearDb() {
        // Every ClearDbElement value is passed, so a new enum entry is included automatically.
        clearDbTablesUseCase.run(ClearDbTablesUseCase.Params(ClearDbElement.values().toList()))
    }

    /**
     * Only ONLINE accounting rebuilds the remote service; any other type returns Right(None) and
     * leaves the provider as it is.
     */
    private fun rebuildRemoteService(): Either<Failure, UseCase.None> =
        if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE) {
            val settings = RemoteServiceSettings.buildWith(
                settingsManager, settingsManager.exchange().accounting.online as ExchangeOnlineSettings
            )
            remoteExchangeProvider.setupSettings(settings)
        } else UseCase.None.toRight()

    /**
     * userList is the only set of candidates for the login match; the use case loads no users
     * itself.
     */
    data class Params(
        val barcodeArgs: BarcodeArgs, val userList: List<UserEntity>, val onReadAllSettings: () -> Unit
    )

    /**
     * Tells the caller which branch succeeded. Only SignIn carries data, the user that matched the
     * scanned login.
     */
    sealed class Result {
        data class SignIn(val userEntity: UserEntity) : Result()
        object OnlineSettingsReadSuccess : Result()
        object NtlmSettingsReadSuccess : Result()
        object AllSettingsReadSuccess : Result()
        object OfflineSettingsReadSuccess : Result()
    }
}
