/*
 * Decides what scanning a barcode on an art card should do and returns either a Failure or one of
 * three outcomes. run chooses between two paths. If the caller asks for price-checker verification
 * and the general settings enable that mode, the barcode is looked up across all arts through the
 * gateway, and the card switches to the matching art or arts. Otherwise the scan binds the barcode
 * to the current art, checked in order by license, then by the art's stored barcodes, then by the
 * caller's edit or create rights. Each step stops at its first Left.
 */
package com.galnodex.datamobilex.domain.interactors.arts

import com.galnodex.datamobilex.common.extensions.toOldBarcode
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.entities.BarcodeEntity
import com.galnodex.datamobilex.domain.gateways.ArtsGateway

class ArtCardBarcodeScanUseCase(
    private val settingsManager: SettingsManager,
    private val artsGateway: ArtsGateway,
    private val licenseProvider: LicenseProvider,
    private val barcodesRepository: BarcodesRepository,
) : UseCase<ArtCardBarcodeScanUseCase.Result, ArtCardBarcodeScanUseCase.Params>() {

    /**
     * The caller either adds a new barcode, updates one the art already has, or switches the card
     * to other arts found for the scanned string.
     */
    sealed class Result {
        data class AddBarcode(val barcode: Barcode) : Result()
        data class UpdateBarcode(val barcode: Barcode) : Result()
        data class ChangeArtCard(val arts: List<Art>, val barcode: String) : Result()
    }

    data class Params(
        val isVerifyPriceCheckerMode: Boolean,
        val artId: String,
        val barcodeArgs: BarcodeArgs,
        val isAllowEditBarcodes: Boolean,
        val isAllowCreateBarcodes: Boolean,
    )

    /**
     * Because of short-circuiting, the settings are only read when the params flag is true, and
     * both conditions must hold for the price-checker path.
     */
    override suspend fun run(params: Params): Either<Failure, Result> =
        if (params.isVerifyPriceCheckerMode && settingsManager.general().usePriceCheckerMode) {
            handlePriceCheckerModeCase(params)
        } else handleCommonCase(params)


    private suspend fun handlePriceCheckerModeCase(
        params: Params,
    ): Either<Failure, Result> {
        return artsGateway.getArtsByBarcode(
            settingsManager.exchange().accounting,
            settingsManager.app(),
            params.barcodeArgs.barcode
        ).let { result ->
            when (result) {
                is Either.Left -> Either.Left(result.a)
                is Either.Right -> {
                    val arts = result.b
                    when {
                        // An empty lookup becomes a failure that carries the scanned barcode, so
                        // ChangeArtCard never holds an empty list.
                        arts.isEmpty() -> toLeft(
                            Failure.FeatureFailure.ArtCardBarcodeScan.ArtNotFound(
                                params.barcodeArgs.barcode
                            )
                        )

                        // Without the multi-barcode license only the first matching art is offered
                        arts.size == 1 || (arts.size > 1 && !licenseProvider.isAllowsMultiBarcode()) -> {
                            // For example, three matches without the multi-barcode license yield a
                            // one-item list holding only arts.first().
                            toRight(
                                Result.ChangeArtCard(
                                    arts = listOf(arts.first()),
                                    barcode = params.barcodeArgs.barcode
                                )
                            )
                        }

                        else -> {
                            // Reached only when more than one art matches and the license allows
                            // multi-barcode, so every match is passed on.
                            toRight(
                                Result.ChangeArtCard(
                                    arts = arts,
                                    barcode = params.barcodeArgs.barcode
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    private fun handleCommonCase(params: Params): Either<Failure, Result> {
        // The license is checked before the repository, so a rejected license never queries
        // barcode storage; a Left from either step is passed through unchanged.
        return verifyLicense().let { result ->
            when (result) {
                is Either.Left -> Either.Left(result.a)
                is Either.Right -> getBarcodes(params = params)
            }
        }.let { result ->
            when (result) {
                is Either.Left -> Either.Left(result.a)
                is Either.Right -> handleResultAfterBarcodeSearch(
                    barcodes = result.b,
                    params = params
                )
            }
        }
    }

    private fun verifyLicense(): Either<Failure, UseCase.None> {
        return when {
            licenseProvider.isAllowBarcodeBindingByScan() -> toRight(UseCase.None)
            else -> toLeft(Failure.FeatureFailure.ArtCardBarcodeScan.RejectedByLicense)
        }
    }

    private fun getBarcodes(params: Params): Either<Failure, List<BarcodeEntity>> {
        // Only barcodes already stored for params.artId are loaded, so the match below finds the
        // scanned code on this art alone.
        return barcodesRepository.getBarcodesEither(params.artId)
    }

    private fun handleResultAfterBarcodeSearch(
        barcodes: List<BarcodeEntity>,
        params: Params
    ): Either<Failure, Result> {
        // Exact string equality is used; if several entities carry the same code, find returns the
        // first.
        val existBarcode = barcodes.find { it.barcode == params.barcodeArgs.barcode }

        return when {
            existBarcode != null -> {
                // Mutates the found entity in place, setting its artId before toOldBarcode
                // converts it.
                existBarcode.artId = params.artId
                // An existing barcode needs only the edit right and never consults
                // isAllowCreateBarcodes; for example, edit=false and create=true still fails with
                // EditBarcodes.
                when (params.isAllowEditBarcodes) {
                    true -> {
                        toRight(Result.UpdateBarcode(existBarcode.toOldBarcode()))
                    }

                    else -> toLeft(Failure.UserRightMissing.EditBarcodes)
                }
            }

            else -> when (params.isAllowCreateBarcodes) {
                true -> {
                    // Only artId and the code are set; every other field keeps the Barcode
                    // defaults.
                    val barcode = Barcode().apply {
                        artId = params.artId
                        this.barcode = params.barcodeArgs.barcode
                    }
                    toRight(Result.AddBarcode(barcode))
                }

                else -> toLeft(Failure.UserRightMissing.CreateBarcodes)
            }
        }
    }
}
