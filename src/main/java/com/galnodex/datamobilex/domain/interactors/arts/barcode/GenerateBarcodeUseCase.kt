/*
 * Asks the remote exchange service to generate a new barcode for an article, but only after four
 * local checks pass in order: the license allows barcode generation, the accounting exchange
 * profile is online, a unit is selected, and the coefficient is a number. run passes each check's
 * Either into the next step and stops at the first Left, so the network call happens only when
 * every check returns Right. The device id and user name for the request come from
 * settingsManager, and the rest comes from Params.
 */
package com.galnodex.datamobilex.domain.interactors.arts.barcode

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.entities.UnitEntity

class GenerateBarcodeUseCase(
    private val licenseProvider: LicenseProvider,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager
) : UseCase<Barcode, GenerateBarcodeUseCase.Params>() {

    /**
     * Any of the three generateParam values may be null; they are sent as empty strings. coef
     * stays a string here and is checked by verifyCoef before it is sent.
     */
    data class Params(
        val artId: String,
        val unitEntity: UnitEntity,
        val generateParam1: String?,
        val generateParam2: String?,
        val generateParam3: String?,
        val barcode: String,
        val coef: String
    )

    // Each check runs only if the previous one succeeded; the first failure is returned.
    override suspend fun run(params: Params): Either<Failure, Barcode> {
        val profileChecked = when (val licenseChecked = verifyLicense()) {
            is Either.Left -> Either.Left(licenseChecked.a)
            is Either.Right -> verifyProfileType()
        }
        val unitsChecked = when (profileChecked) {
            is Either.Left -> Either.Left(profileChecked.a)
            is Either.Right -> verifyUnits(params)
        }
        val coefChecked = when (unitsChecked) {
            is Either.Left -> Either.Left(unitsChecked.a)
            is Either.Right -> verifyCoef(params)
        }
        return when (coefChecked) {
            is Either.Left -> Either.Left(coefChecked.a)
            is Either.Right -> generateBarcodeOnRemote(params)
        }
    }

    private fun verifyLicense(): Either<Failure, UseCase.None> {
        return if (!licenseProvider.isAllowGenerateBarcodes())
            Failure.License.GenerateBarcodeRejected.toLeft()
        else UseCase.None.toRight()
    }

    private fun verifyProfileType(): Either<Failure, UseCase.None> {
        // Generation goes through the remote service, so any accounting exchange type other than
        // ONLINE is rejected before a request is attempted.
        return if (settingsManager.exchange().accounting.type != AccountingExchangeType.ONLINE) {
            Failure.FeatureFailure.GenerateBarcode.RequiredOnlineProfile.toLeft()
        } else UseCase.None.toRight()
    }

    private fun verifyUnits(params: Params): Either<Failure, UseCase.None> {
        // Only emptiness is checked: any non-empty unit id passes, whether or not such a unit
        // exists.
        return if (params.unitEntity.id.isEmpty())
            Failure.FeatureFailure.GenerateBarcode.UnitNotSelected.toLeft()
        else UseCase.None.toRight()
    }

    private fun verifyCoef(params: Params): Either<Failure, UseCase.None> {
        // Accepts digits, optionally followed by one comma or dot and more digits. For example
        // "12", "1,5" and "3." pass, while "", ".5", "1.2.3" and "-1" fail.
        val isValid = params.coef.isNotEmpty() && Regex("^\\d+[,.]?\\d*$").matches(params.coef)
        if (isValid) return UseCase.None.toRight()
        return Failure.FeatureFailure.GenerateBarcode.IncorrectCoef.toLeft()
    }

    private suspend fun generateBarcodeOnRemote(params: Params): Either<Failure, Barcode> {
        // The arguments are positional, so their order must match the service method's parameter
        // order.
        val response = remoteExchangeProvider.service.generateNewBarcode(
            settingsManager.app().deviceId,
            settingsManager.session().userName,
            params.artId,
            params.unitEntity.id,
            params.generateParam1 ?: "",
            params.generateParam2 ?: "",
            params.generateParam3 ?: "",
            params.barcode,
            params.coef,
        )
        // A service failure is passed on unchanged; on success the wrapped Barcode is unwrapped
        // and returned.
        return when (response) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> response.b.get()!!.toRight()
        }
    }
}
