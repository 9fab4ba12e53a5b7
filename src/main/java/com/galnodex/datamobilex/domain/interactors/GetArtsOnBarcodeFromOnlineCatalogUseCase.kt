/*
 * Fetches product names for a scanned barcode from the online catalog chosen in Params. It makes a
 * blocking HTTP request and parses the JSON reply with Gson into OnlineCatalogArt items. NOT_USE
 * returns an empty list without any network access. Credentials are read from SettingsManager each
 * time they are needed. Errors are caught and turned into source-specific Failures instead of
 * being thrown.
 */
package com.galnodex.datamobilex.domain.interactors

import com.google.gson.Gson
import com.galnodex.datamobilex.common.enums.OnlineArtsCatalog
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.NationalCatalogResponse
import com.galnodex.datamobilex.common.obj.OnlineCatalogArt
import com.galnodex.datamobilex.common.obj.RateAndGoodsResponse
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.OnlineCatalogSettingsEntity
import java.io.FileNotFoundException
import java.net.HttpURLConnection
import java.net.URL

class GetArtsOnBarcodeFromOnlineCatalogUseCase(
    private val settingsManager: SettingsManager,
    private val appBuildInfo: AppBuildInfo
) : UseCase<List<OnlineCatalogArt>, GetArtsOnBarcodeFromOnlineCatalogUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<OnlineCatalogArt>> =
        when (params.onlineArtsCatalog) {
            OnlineArtsCatalog.NOT_USE -> emptyList<OnlineCatalogArt>().toRight()
            OnlineArtsCatalog.RATE_AND_GOODS -> getFromRateAndGoods(params.barcodeArgs.barcode)
            OnlineArtsCatalog.NATIONAL_CATALOG -> getFromNationalCatalog(params.barcodeArgs.barcode)
        }

    private suspend fun getFromRateAndGoods(barcode: String): Either<Failure, List<OnlineCatalogArt>> {
        return try {
            // The application id becomes an empty string when it is unset. The barcode is inserted
            // verbatim into an already-encoded filter parameter.
            val url = StringBuilder("https://api.ratengoods.com/data-api/scanport/v0.10/product/")
                .append("?application_id=").append(getOnlineCatalogSettings().rateGoodsId ?: "")
                .append("&filter=%7B%22gtin%22%3A+%22${barcode}%22%7D")
                .toString()
            // readText opens the URL and reads the whole body as text. Any HTTP error surfaces as
            // an exception.
            val responseArt = URL(url).readText().let { resp ->
                Gson().fromJson(resp, RateAndGoodsResponse::class.java)
            }
            var arts = emptyList<OnlineCatalogArt>()
            // A null response or null results list yields an empty list rather than a failure.
            // Each result keeps the scanned barcode.
            responseArt?.results?.let { results ->
                arts = results.map {
                    OnlineCatalogArt(
                        it.title,
                        barcode,
                        it.measure?.units
                    )
                }
            }
            arts.toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including network, HTTP or JSON parse errors, becomes
            // RateAndGoodsError.
            Failure.FeatureFailure.RateAndGoodsError.toLeft()
        }
    }

    private suspend fun getFromNationalCatalog(barcode: String): Either<Failure, List<OnlineCatalogArt>> {
        return try {
            // A missing or empty key fails before any request is made.
            if (getOnlineCatalogSettings().nationalCatalogApiKey.isNullOrEmpty()) {
                return Failure.FeatureFailure.NationalCatalogEmptyApiKey.toLeft()
            }
            // The path is appended directly to the configured base URL, so that base must end with
            // a slash.
            val url = StringBuilder().append(appBuildInfo.nationalCatalogUrl)
                .append("v3/product")
                .append("?apikey=")
                .append(getOnlineCatalogSettings().nationalCatalogApiKey ?: "")
                .append("&gtin=${barcode}")
                .append("&format=json")
                .toString()
            val urlConnection = URL(url).openConnection() as HttpURLConnection
            val response = try {
                // Returning from inside the try still runs the finally block, so the connection is
                // always disconnected.
                if (urlConnection.responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    return Failure.FeatureFailure.NationalCatalogAuthorizationFail.toLeft()
                }
                // The body is read before disconnect. For 404 responses, HttpURLConnection throws
                // FileNotFoundException here.
                urlConnection.inputStream.readBytes().toString(Charsets.UTF_8)
            } finally {
                urlConnection.disconnect()
            }

            val responseArt = response.let { resp ->
                Gson().fromJson(resp, NationalCatalogResponse::class.java)
            }
            var arts = emptyList<OnlineCatalogArt>()
            responseArt?.result?.let { results ->
                arts = results.map {
                    // This source supplies no units, so units are always null.
                    OnlineCatalogArt(it.title, barcode, null)
                }
            }
            arts.toRight()
        } catch (e: FileNotFoundException) {
            // FileNotFoundException is treated as no product found and returns an empty list.
            // Other errors become NationalCatalogError.
            emptyList<OnlineCatalogArt>().toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.FeatureFailure.NationalCatalogError.toLeft()
        }
    }

    /**
     * Reads the settings fresh on every call. The national catalog path calls it twice, once to
     * check the key and once to build the URL.
     */
    private fun getOnlineCatalogSettings() : OnlineCatalogSettingsEntity {
        return settingsManager.onlineCatalog()
    }

    class Params (
        val barcodeArgs: BarcodeArgs,
        val onlineArtsCatalog: OnlineArtsCatalog
    )
}
