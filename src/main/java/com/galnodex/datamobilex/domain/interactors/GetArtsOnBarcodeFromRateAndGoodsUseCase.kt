/*
 * Looks up a scanned barcode in an online product catalog over HTTP and turns each returned
 * product into a `DocDetails` entry. The application id comes from the online catalog settings,
 * and Gson parses the JSON reply into `RateAndGoodsObj`. Any exception during the request or
 * parsing becomes a single `Left` failure.
 */
package com.galnodex.datamobilex.domain.interactors

import com.google.gson.Gson
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.RateAndGoodsObj
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import java.net.URL

class GetArtsOnBarcodeFromRateAndGoodsUseCase(
    private val settingsManager: SettingsManager
) : UseCase<List<DocDetails>, GetArtsOnBarcodeFromRateAndGoodsUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<DocDetails>> = try {
        val barcode = params.barcodeArgs.barcode
        val catalogEntity = settingsManager.onlineCatalog()

        // `readText` performs the request and reads the whole reply as text. A null `rateGoodsId`
        // is sent as an empty string, and the barcode is placed in the query as it is.
        var requestResult = URL("https://api.ratengoods.com/data-api/scanport/v0.10/product/?application_id=" + (catalogEntity.rateGoodsId ?: "") + "&filter=%7B%22gtin%22%3A+%22" + barcode + "%22%7D").readText()
        var rateAndGoodsObj = Gson().fromJson(requestResult, RateAndGoodsObj::class.java)

        Either.Right(mutableListOf<DocDetails>().apply {
            // A null parse result or null `results` yields an empty list wrapped in `Right`, not a
            // failure.
            rateAndGoodsObj?.results?.forEach { result ->
                add(DocDetails().apply {
                    // Both `barcode` and `fullBarcode` receive the scanned value.
                    this.barcode.barcode = params.barcodeArgs.barcode
                    this.barcode.fullBarcode = params.barcodeArgs.barcode
                    // Falls back to "шт" when either `measure` or its `units` is null.
                    this.barcode.name = result.measure?.units ?: "шт"
                    this.barcode.isManuallyChanged = true
                    art = Art().apply {
                        name = result.title ?: ""
                        isManuallyChanged = true
                    }
                })
            }
        })
    } catch (exception: Exception) {
        // Network and parsing errors alike map to this one failure, and the exception itself is
        // not kept.
        Either.Left(Failure.FeatureFailure.RateAndGoodsError)
    }


    class Params(val barcodeArgs: BarcodeArgs)

}
