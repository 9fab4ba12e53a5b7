/*
 * Saves a barcode for an article by running four steps in order, where the first Left stops the
 * chain: a rights check, an empty-barcode check, a uniqueness check and the save itself. Whether
 * the save goes to the server depends on the accounting exchange type and the app's offline flag.
 * In online mode the barcode is sent to the server first, and the copy the server returns is what
 * gets written locally. Create and update follow the same path. isCreateNew chooses the right that
 * is needed, the uniqueness logic and whether the local write inserts a row or replaces one.
 */
package com.galnodex.datamobilex.domain.interactors.arts.barcode

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.SaveBarcode
import com.galnodex.datamobilex.core.exception.Failure.UserRightMissing
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.entities.UnitEntity

/**
 * Збереження (створення або оновлення) штрихкоду номенклатури локально або на сервері
 * з перевіркою прав користувача та унікальності штрихкоду.
 */
class SaveBarcodeUseCase(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val barcodesRepository: BarcodesRepository,
    private val userRightsProvider: UserRightsProvider
) : UseCase<SaveBarcodeUseCase.Result, SaveBarcodeUseCase.Params>() {

    /**
     * oldBarcode is used only on update: it locates the row to replace and lets an unchanged
     * barcode skip the uniqueness check.
     */
    data class Params(
        val isCreateNew: Boolean,
        val isIgnoreUniqueBarcode: Boolean,
        val artId: String,
        val oldBarcode: String,
        val newBarcode: String,
        val coef: Float,
        val tareWeight: Float?,
        val unitEntity: UnitEntity,
        val useSnType: BarcodeUseSnType
    )

    data class Result(
        val isSaved: Boolean,
        val barcode: Barcode
    )

    /**
     * collectBarcode is evaluated only after every check returns Right, so no Barcode is built for
     * a rejected request.
     */
    override suspend fun run(params: Params): Either<Failure, Result> =
        verifyUser(params).flatMap { verifyBarcode(params) }
            .flatMap { checkBarcodeIsUnique(params) }
            .flatMap { saveBarcode(barcode = collectBarcode(params), params = params) }

    private fun verifyUser(params: Params): Either<Failure, None> = when {
        // Editing needs the edit-barcodes right and creating needs the create-barcodes right, so
        // each mode is checked against its own right.
        !params.isCreateNew && !userRightsProvider.isAllowEditBarcodes() -> {
            UserRightMissing.EditBarcodes.toLeft()
        }
        params.isCreateNew && !userRightsProvider.isAllowCreateBarcodes() -> {
            UserRightMissing.CreateBarcodes.toLeft()
        }
        else -> None.toRight()
    }

    private fun verifyBarcode(params: Params): Either<Failure, None> = when {
        params.newBarcode.isEmpty() -> SaveBarcode.EmptyBarcode.toLeft()
        else -> None.toRight()
    }

    /**
     * True when the count of rows matching both this barcode and this artId is above zero.
     */
    private fun isArtHasSameBarcode(params: Params): Either<Failure, Boolean> =
        barcodesRepository.getCountOfBarcodesByBarcodeAndArtIdEither(params.newBarcode, params.artId).flatMap {
            (it as Int > 0).toRight()
        }

    /**
     * Counts rows with this barcode across every article.
     */
    private fun isBarcodeHasAnySame(params: Params): Either<Failure, Boolean> =
        barcodesRepository.getCountOfBarcodesByBarcodeEither(params.newBarcode).flatMap {
            (it as Int > 0).toRight()
        }

    /**
     * When isIgnoreUniqueBarcode is set, no repository query is made. Otherwise the same-article
     * lookup always runs before the mode is examined.
     */
    private fun checkBarcodeIsUnique(params: Params): Either<Failure, None> {
        if (params.isIgnoreUniqueBarcode) return None.toRight()
        return isArtHasSameBarcode(params).flatMap { isHasSameBarcode ->
            when {
                params.isCreateNew -> checkForSameBarcodes(params, isHasSameBarcode)
                // On an edit where old and new are both "123", the barcode is kept and the check
                // passes.
                params.oldBarcode == params.newBarcode -> None.toRight()
                else -> checkForSameBarcodes(params, isHasSameBarcode)
            }
        }
    }

    /**
     * The current article is checked first, so a duplicate there reports CurrentArtHasSameBarcode
     * even if other articles also hold it. Because this branch runs only when the current article
     * has no match, a positive global count means another article has the barcode.
     */
    private fun checkForSameBarcodes(params: Params, isHasSameBarcode: Boolean): Either<Failure, None> = when {
        isHasSameBarcode -> SaveBarcode.CurrentArtHasSameBarcode.toLeft()
        else -> isBarcodeHasAnySame(params).flatMap { isAnotherArtHasSameBarcode ->
            when {
                isAnotherArtHasSameBarcode -> SaveBarcode.AnotherArtHasSameBarcode(params.newBarcode).toLeft()
                else -> None.toRight()
            }
        }
    }

    private fun collectBarcode(params: Params) = Barcode().apply {
        artId = params.artId
        name = params.unitEntity.name
        barcode = params.newBarcode
        useSn = params.useSnType
        coef = params.coef
        tareWeight = params.tareWeight
        unitId = params.unitEntity.id
    }

    /**
     * apply mutates the collected object, so both flags also appear on the barcode returned in
     * Result, even when a server copy is what gets stored.
     */
    private suspend fun saveBarcode(barcode: Barcode, params: Params) = barcode.apply {
        isUpdated = true
        isManuallyChanged = true
    }.let { preparedArt ->
        when {
            // The barcode is saved only locally if the accounting exchange is not ONLINE or the
            // app is in offline mode.
            settingsManager.exchange().accounting.type != AccountingExchangeType.ONLINE || settingsManager.app().isOfflineMode -> {
                saveLocally(barcode = preparedArt, params = params)
            }
            else -> saveOnServer(barcode = preparedArt)
                .flatMap { barcodeData ->
                    when {
                        // A successful response with null data counts as a rejection, and nothing
                        // is written locally.
                        barcodeData != null -> saveLocally(barcode = barcodeData, params = params)
                        else -> SaveBarcode.ServerReject.toLeft()
                    }
                }
        }
    }.flatMap { isSaved -> Result(isSaved = isSaved, barcode = barcode).toRight() }

    /**
     * The device id and session user name are sent along with the article id. The response's own
     * either is then unwrapped, so a server-side error becomes a Left.
     */
    private suspend fun saveOnServer(barcode: Barcode) = remoteExchangeProvider.service.updateBarcode(
        settingsManager.app().deviceId,
        settingsManager.session().userName,
        barcode.artId,
        barcode
    ).flatMap { it.either }.flatMap {
        // artId is set on the server's copy so the locally stored row stays linked to the same
        // article.
        it.artId = barcode.artId
        it.toRight()
    }

    private fun saveLocally(barcode: Barcode, params: Params): Either<Failure, Boolean> {
        return when {
            // Both branches map a repository success to true, and repository failures pass through
            // as a Left.
            params.isCreateNew ->
                barcodesRepository.addBarcodeEither(barcode).flatMap {
                    true.toRight()
                }

            else -> barcodesRepository.updateByOldBarcodeEither(params.oldBarcode, barcode).flatMap {
                true.toRight()
            }
        }
    }
}
