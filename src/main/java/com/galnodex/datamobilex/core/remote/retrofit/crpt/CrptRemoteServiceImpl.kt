/*
 * Checks a barcode by first testing network availability, then calling CrptApi and mapping a
 * successful response to CrptResult. A Left returned by the call is logged when it carries an
 * exception and is passed through unchanged. Exceptions thrown during the call are logged and
 * turned into specific Failure values. Cancellation is rethrown instead. The api is built once
 * when the service is constructed, and every check reuses it.
 */
package com.galnodex.datamobilex.core.remote.retrofit.crpt

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure.CertificationAnchorFailure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure.NetworkConnectionFailure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure.ServerErrorFailure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.UnknownFailure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.platform.NetworkHandler
import com.galnodex.datamobilex.core.remote.data.request.crpt.CrptCheckBarcodeRequest
import com.galnodex.datamobilex.core.remote.mapper.crpt.CrptCheckBarcodeResponseToCrptResultMapper
import com.galnodex.datamobilex.domain.entities.crpt.CrptResult
import retrofit2.HttpException
import java.net.UnknownHostException
import java.security.cert.CertPathValidatorException
import java.util.concurrent.CancellationException

class CrptRemoteServiceImpl(
    crptRetrofitBuilder: CrptRetrofitBuilder,
    private val networkHandler: NetworkHandler,
    private val logger: Logger
) : CrptRemoteService {

    /**
     * Built in the constructor, so one Retrofit client and its interceptors serve all calls made
     * on this instance.
     */
    private val api: CrptApi = crptRetrofitBuilder.build()

    override suspend fun checkBarcode(barcode: String): Either<Failure, CrptResult> {
        val exchangeFunction = ExchangeFunction.CHECK_KI
        // With no network reported, no request is sent and a NetworkConnectionFailure is returned
        // at once.
        return if (networkHandler.isNetworkAvailable()) {
            try {
                val request = CrptCheckBarcodeRequest(barcode)
                val responseE = api.checkBarcodeInfo(request)
                // The exception inside the Failure is optional, so a Left is logged only when it
                // holds one.
                if (responseE is Either.Left) responseE.let {
                    it.a.exception?.apply {
                        writeErrorLogIfEnabled()
                    }
                }
                when (responseE) {
                    is Either.Left -> Either.Left(responseE.a)
                    is Either.Right -> {
                        val response = responseE.b
                        // A new mapper is created for each successful response.
                        val result = CrptCheckBarcodeResponseToCrptResultMapper().map(response)
                        Either.Right(result)
                    }
                }
            } catch (e: CertPathValidatorException) {
                e.writeErrorLogIfEnabled()
                CertificationAnchorFailure(exchangeFunction, e).toLeft()
            } catch (e: HttpException) {
                e.writeErrorLogIfEnabled()
                ServerErrorFailure(
                    exchangeFunction, e, e.code(), e.message()
                ).toLeft()
            } catch (e: UnknownHostException) {
                e.writeErrorLogIfEnabled()
                NetworkConnectionFailure(exchangeFunction).toLeft()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.writeErrorLogIfEnabled()
                UnknownFailure(e).toLeft()
            }
        } else NetworkConnectionFailure(exchangeFunction).toLeft()
    }

    /**
     * Every logged error in this class goes through this one helper.
     */
    private fun Throwable.writeErrorLogIfEnabled() {
        logger.writeTrueApiErrorIfEnabled(this)
    }
}
