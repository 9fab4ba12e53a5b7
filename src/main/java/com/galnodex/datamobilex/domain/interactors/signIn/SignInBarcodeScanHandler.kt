/*
 * Interprets a barcode scanned on the sign-in screen either as a settings barcode or as a user
 * login. The run method picks a branch by substring. When the license allows barcode settings,
 * each kind of settings barcode goes to its own applier, and the database is cleared if the
 * applier returns true. For the online kind, the remote exchange service is then set up again from
 * the stored settings. Any other barcode, or any settings barcode when the license forbids barcode
 * settings, is matched against the supplied user list.
 */
package com.galnodex.datamobilex.domain.interactors.signIn

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ClearDbElement
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeOnlineSettings
import com.galnodex.datamobilex.domain.interactors.db.ClearDbTablesUseCase
import com.galnodex.datamobilex.domain.interactors.sharedSettings.ExchangeSettingsFromBarcodeApplier
import com.galnodex.datamobilex.domain.interactors.sharedSettings.NtlmSettingsFromBarcodeApplier
import com.galnodex.datamobilex.domain.interactors.sharedSettings.OfflineSettingsFromBarcodeApplier

class SignInBarcodeScanHandler(
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val exchangeSettingsFromBarcodeApplier: ExchangeSettingsFromBarcodeApplier,
    private val ntlmSettingsFromBarcodeApplier: NtlmSettingsFromBarcodeApplier,
    private val offlineSettingsFromBarcodeApplier: OfflineSettingsFromBarcodeApplier,
    private val clearDbTablesUseCase: ClearDbTablesUseCase,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider
) : SimpleUseCase {

    /**
     * Tells the caller either which user was identified or which kind of settings was stored.
     */
    sealed class Result {
        data class SignIn(val userEntity: UserEntity) : Result()

        sealed class ReadSettings : Result() {
            data object OnlineReadSuccess : ReadSettings()
            data object NtlmReadSuccess : ReadSettings()
            data object OfflineReadSuccess : ReadSettings()
        }
    }

    suspend fun run(barcodeArgs: BarcodeArgs, users: List<UserEntity>): Either<Failure, Result> {
        val barcode: String = barcodeArgs.barcode
        // Branches are checked in order, and each settings branch asks the license; if the license
        // refuses, a settings barcode falls through to the user search.
        return when {
            barcode.contains("ConnectSettings") &&
                    licenseProvider.isAllowBarcodeSettings()->
                readOnLineSettings(barcode)

            barcode.contains("ConnectNtlmSettings") &&
                    licenseProvider.isAllowBarcodeSettings()->
                readOnlineNtlmSettings(barcode)

            barcode.contains(
                "OfflineSettings"
            ) && licenseProvider.isAllowBarcodeSettings() -> readOffLineSettings(barcode)

            else -> findUserByBarcode(users, barcode)
        }
    }

    private suspend fun readOnLineSettings(barcode: String): Either<Failure, Result.ReadSettings.OnlineReadSuccess> {
        // An applier failure returns here before any clearing; a Right of true triggers a full
        // database clear.
        when (val applied = exchangeSettingsFromBarcodeApplier.run(barcode)) {
            is Either.Left -> return Either.Left(applied.a)
            is Either.Right -> if (applied.b) clearDb()
        }
        // Rebuilding runs after the settings were applied, so it reads the new exchange settings;
        // a rebuild failure is reported even though the applied settings are not undone.
        return when (val rebuilt = rebuildRemoteService()) {
            is Either.Left -> Either.Left(rebuilt.a)
            is Either.Right -> Either.Right(Result.ReadSettings.OnlineReadSuccess)
        }
    }

    private suspend fun readOnlineNtlmSettings(barcode: String): Either<Failure, Result.ReadSettings.NtlmReadSuccess> {
        when (val applied = ntlmSettingsFromBarcodeApplier.run(barcode)) {
            is Either.Left -> return Either.Left(applied.a)
            is Either.Right -> if (applied.b) clearDb()
        }
        // Unlike the online branch, no remote service rebuild is done for NTLM settings.
        return Either.Right(Result.ReadSettings.NtlmReadSuccess)
    }

    private suspend fun readOffLineSettings(barcode: String): Either<Failure, Result.ReadSettings.OfflineReadSuccess> {
        when (val applied = offlineSettingsFromBarcodeApplier.run(barcode)) {
            is Either.Left -> return Either.Left(applied.a)
            is Either.Right -> if (applied.b) clearDb()
        }
        return Either.Right(Result.ReadSettings.OfflineReadSuccess)
    }

    private fun findUserByBarcode(
        users: List<UserEntity>,
        barcode: String
    ): Either<Failure, Result.SignIn> {
        // If a barcode template matches, the value it extracts is used as the login; otherwise the
        // raw barcode is used, so with no matching template a scanned user42 is searched as
        // user42.
        val searchBarcode = barcodeTemplatesManager
            .getBarcodeTemplateBy(barcode, settingsManager.barcodeTemplates())
            ?.barcode ?: barcode
        // The login match is exact and case-sensitive; if logins repeat, the first matching user
        // wins.
        val userInfo = users.find { it.login == searchBarcode }
        return if (userInfo != null) toRight(Result.SignIn(userInfo))
        else Either.Left(Failure.FeatureFailure.UserNotFound(searchBarcode))
    }

    // The result of clearing is not checked; callers continue either way
    private suspend fun clearDb() {
        // Passes every ClearDbElement entry, so all listed tables are cleared, not a chosen
        // subset.
        clearDbTablesUseCase.run(ClearDbTablesUseCase.Params(ClearDbElement.entries))
    }

    /**
     * Only an ONLINE accounting type reconfigures the remote provider; any other type returns
     * Right(None) without touching it.
     */
    private fun rebuildRemoteService() =
        if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE)
            remoteExchangeProvider.setupSettings(
                RemoteServiceSettings.buildWith(
                    settingsManager,
                    settingsManager.exchange().accounting.online as ExchangeOnlineSettings
                )
            )
        else toRight(UseCase.None)

}
