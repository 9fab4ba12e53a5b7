/*
 * Looks up the marking type of a scanned code and queries a remote service for that code's status,
 * returning either a Failure or a CrptResult. run picks the path from the requested source: DEMO
 * goes through crptRemoteService, while WITH_TOKEN goes through trueRemoteService. Both paths
 * first expand the code with BarcodeArgs and resolve a Marking through MarkingLocator. An
 * unrecognised code ends in IncorrectOrUnsupportedCISFailure before any network call. Leading
 * characters with code 0 are stripped from whatever string is sent.
 */
package com.galnodex.datamobilex.domain.interactors.crpt

import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.common.marking.Marking
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.retrofit.crpt.CrptRemoteService
import com.galnodex.datamobilex.core.remote.retrofit.trueApi.TrueRemoteService
import com.galnodex.datamobilex.domain.entities.crpt.CrptResult

class CheckBarcodeByCrptUseCase(
    private val crptRemoteService: CrptRemoteService,
    private val trueRemoteService: TrueRemoteService,
    private val markingLocator: MarkingLocator,
    private val settingsManager: SettingsManager
) : UseCase<CrptResult, CheckBarcodeByCrptUseCase.Params>() {

    /**
     * This is a `when` expression without `else`, so a new CheckKiSource value will not compile
     * until it gets a branch here.
     */
    override suspend fun run(params: Params): Either<Failure, CrptResult> =
        when (params.source) {
            CheckKiSource.DEMO -> checkByCrpt(params.barcode)
            CheckKiSource.WITH_TOKEN -> checkWithTrueApiToken(params.barcode)
        }

    /**
     * The result is Left when the marking is null or yields no GTIN+serial part. Otherwise it is
     * that part with leading code-0 characters trimmed.
     */
    private fun getBarcode(crptMarking: Marking?): Either<Failure, String> {
        return crptMarking?.getGTNSNPart()?.trimStart(0.toChar())?.toRight()
            ?: Failure.FeatureFailure.IncorrectOrUnsupportedCISFailure.toLeft()
    }

    private suspend fun checkByCrpt(sourceBarcode: String): Either<Failure, CrptResult> {
        val crptMarking =
            markingLocator.getMarkingInstanceByBarcode(BarcodeArgs(sourceBarcode).fullBarcode)
        // Unknown marking yields no barcode; tobacco blocks are checked by their GTIN+serial part
        val barcode = crptMarking?.let {
            if (it.type == Marking.Type.TOBACCO_BLOCK) {
                it.getGTNSNPart()
            } else {
                sourceBarcode
            }
        }

        return barcode?.trimStart(0.toChar())?.let {
            crptRemoteService.checkBarcode(it)
        } ?: Failure.FeatureFailure.IncorrectOrUnsupportedCISFailure.toLeft()
    }

    /**
     * Unlike the DEMO path, this path always needs a GTIN+serial part from the marking, even for
     * MILK_BY. If that part is missing, the call fails before the marking type is looked at.
     */
    private suspend fun checkWithTrueApiToken(sourceBarcode: String): Either<Failure, CrptResult> {
        val crptMarking: Marking? = getMarking(sourceBarcode)
        val barcodeEither = getBarcode(crptMarking)

        // The Left is rewrapped so that its Right type changes from String to CrptResult.
        return when (barcodeEither) {
            is Either.Left -> Either.Left(barcodeEither.a)
            is Either.Right -> {
                val barcode = barcodeEither.b
                // crptMarking cannot be null here, because getBarcode returns Right only for a
                // non-null marking. MILK_BY codes are sent untrimmed to the EAES call with the BY
                // country code. Every other type sends the trimmed GTIN+serial part.
                if (crptMarking?.type == Marking.Type.MILK_BY)
                    trueRemoteService.checkCisesEaesInfoWithBYCountryCode(sourceBarcode)
                else
                    trueRemoteService.checkCisesInfo(barcode)
            }
        }
    }

    /**
     * The same marking lookup as the DEMO path, shared by the token path.
     */
    private fun getMarking(sourceBarcode: String): Marking? {
        val fullBarcode: String = BarcodeArgs(sourceBarcode).fullBarcode
        val crptMarking: Marking? = markingLocator.getMarkingInstanceByBarcode(fullBarcode)
        return crptMarking
    }

    /**
     * Uses the same barcode choice as checkByCrpt, including the tobacco-block rule. It also
     * passes the device's default INN from settings along with the code.
     */
    private suspend fun checkWithoutTrueApiToken(sourceBarcode: String): Either<Failure, CrptResult> {
        val crptMarking =
            markingLocator.getMarkingInstanceByBarcode(BarcodeArgs(sourceBarcode).fullBarcode)
        // Unknown marking yields no barcode; tobacco blocks are checked by their GTIN+serial part
        val barcode = crptMarking?.let {
            if (it.type == Marking.Type.TOBACCO_BLOCK) {
                it.getGTNSNPart()
            } else {
                sourceBarcode
            }
        }

        return barcode?.trimStart(0.toChar())?.let {
            trueRemoteService.checkCodesInfo(
                it,
                settingsManager.docs().defaultInn
            )
        } ?: Failure.FeatureFailure.IncorrectOrUnsupportedCISFailure.toLeft()
    }

    /**
     * source selects which remote service run queries.
     */
    data class Params(val barcode: String, val source: CheckKiSource)
}
