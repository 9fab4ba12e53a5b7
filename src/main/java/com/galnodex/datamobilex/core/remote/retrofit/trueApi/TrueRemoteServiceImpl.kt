/*
 * Checks one scanned marking code against a remote service and returns the outcome as an Either
 * holding a Failure or a CrptResult. Each of the three public checks follows the same path: test
 * network availability, call the api, map a Right body through a response mapper, and pass a Left
 * on after logging its exception. Each check also turns thrown exceptions into Failure subtypes.
 * The api instance and the function tag are created once and shared by every call.
 */
package com.galnodex.datamobilex.core.remote.retrofit.trueApi

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.platform.NetworkHandler
import com.galnodex.datamobilex.core.remote.data.request.trueApi.CheckCisesEaesInfoRequest
import com.galnodex.datamobilex.core.remote.data.request.trueApi.TrueCheckCodesRequest
import com.galnodex.datamobilex.core.remote.mapper.true_.TrueCheckCisesEaesResponseToCrptResultMapper
import com.galnodex.datamobilex.core.remote.mapper.true_.TrueCheckCisesResponseToCrptResultMapper
import com.galnodex.datamobilex.core.remote.mapper.true_.TrueCheckCodesResponseToCrptResultMapper
import com.galnodex.datamobilex.domain.entities.crpt.CrptResult

import java.net.UnknownHostException
import java.security.cert.CertPathValidatorException
import kotlin.coroutines.cancellation.CancellationException

import retrofit2.HttpException

class TrueRemoteServiceImpl(
    trueRetrofitBuilder: TrueRetrofitBuilder,
    private val networkHandler: NetworkHandler,
    private val settingsManager: SettingsManager,
    private val logger: Logger,
) : TrueRemoteService {

    /**
     * Every network, certificate and server failure built in this class carries this tag,
     * including those from checkCodesInfo, so callers see all three checks as the same exchange
     * function.
     */
    private val function: ExchangeFunction = ExchangeFunction.CHECK_KI

    /**
     * Built once when the service is constructed; every request afterwards reuses this instance
     * rather than asking the builder again.
     */
    private val api: TrueApi = trueRetrofitBuilder.build()

    /**
     * Sends a one-element list holding the barcode and maps only the cisInfo of the first response
     * element; if the response list is empty, first() throws NoSuchElementException, which falls
     * to the Throwable catch and becomes UnknownFailure.
     */
    override suspend fun checkCisesInfo(
        barcode: String
    ): Either<Failure, CrptResult> {
        // Checked before any token lookup or request; when offline the method returns at once with
        // the same failure an UnknownHostException gives, and nothing is logged.
        if (!networkHandler.isNetworkAvailable()) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function
            ).toLeft()
        }
        return try {
            // settingsManager.checkKi() is called on every request to build the bearer header, so
            // the token is looked up per call rather than stored in the service.
            api
                .checkCisesInfo(
                    "Bearer ${settingsManager.checkKi().trueApiToken}",
                    listOf(barcode)
                )
                .let { either ->
                    when (either) {
                        is Either.Right -> Either.Right(
                            TrueCheckCisesResponseToCrptResultMapper().map(either.b.first().cisInfo)
                        )

                        is Either.Left -> {
                            // A Left from the api may carry no exception; it is logged only when
                            // one is present, and the failure object itself is returned unchanged.
                            either.a.exception?.let {
                                writeErrorLogIfEnabled(it)
                            }
                            Either.Left(either.a)
                        }
                    }
                }
        } catch (e: CertPathValidatorException) {
            // Certificate path validation errors are kept apart from generic errors so the caller
            // gets a trust-anchor failure that still holds the original exception.
            writeErrorLogIfEnabled(e)
            Failure.MainFailure.RemoteFailure.CertificationAnchorFailure(
                function,
                e
            ).toLeft()
        } catch (e: HttpException) {
            writeErrorLogIfEnabled(e)
            // A 404 becomes the feature-level NotFoundFailure with no function tag; any other
            // status, for example 500, becomes ServerErrorFailure carrying the exception, the code
            // 500 and the HTTP message.
            if (e.code() == 404) {
                Failure.FeatureFailure.Crpt.NotFoundFailure.toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.ServerErrorFailure(
                    function,
                    e,
                    e.code(),
                    e.message()
                ).toLeft()
            }
        } catch (e: UnknownHostException) {
            // A failed host lookup is reported like having no network, giving the same failure as
            // the early availability check.
            writeErrorLogIfEnabled(e)
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function
            ).toLeft()
        } catch (e: Throwable) {
            // Rethrown so coroutine cancellation reaches the caller instead of becoming a failure
            // value; the check comes first so a cancellation is never logged.
            if (e is CancellationException) throw e
            writeErrorLogIfEnabled(e)
            Failure.MainFailure.UnknownFailure(e).toLeft()
        }
    }

    /**
     * Sends the barcode inside a CheckCisesEaesInfoRequest along with a fixed country code, and
     * maps the whole response body rather than a first element, so there is no empty-list case;
     * exception handling matches checkCisesInfo.
     */
    override suspend fun checkCisesEaesInfoWithBYCountryCode(
        barcode: String
    ): Either<Failure, CrptResult> {
        if (!networkHandler.isNetworkAvailable()) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function
            ).toLeft()
        }
        return try {
            api
                .checkCisesEaesInfo(
                    "Bearer ${settingsManager.checkKi().trueApiToken}",
                    // ISO 3166-1 numeric code of Belarus
                    112,
                    CheckCisesEaesInfoRequest(
                        barcode
                    )
                )
                .let { either ->
                    when (either) {
                        is Either.Right -> Either.Right(
                            TrueCheckCisesEaesResponseToCrptResultMapper().map(either.b)
                        )

                        is Either.Left -> {
                            // Same handling as the other checks: log the carried exception if
                            // there is one, then return the failure unchanged.
                            either.a.exception?.let {
                                writeErrorLogIfEnabled(it)
                            }
                            Either.Left(either.a)
                        }
                    }
                }
        } catch (e: CertPathValidatorException) {
            writeErrorLogIfEnabled(e)
            Failure.MainFailure.RemoteFailure.CertificationAnchorFailure(
                function,
                e
            ).toLeft()
        } catch (e: HttpException) {
            writeErrorLogIfEnabled(e)
            // As in checkCisesInfo, only status 404 is treated as a missing code; every other HTTP
            // status is a server error tagged with function.
            if (e.code() == 404) {
                Failure.FeatureFailure.Crpt.NotFoundFailure.toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.ServerErrorFailure(
                    function,
                    e,
                    e.code(),
                    e.message()
                ).toLeft()
            }
        } catch (e: UnknownHostException) {
            writeErrorLogIfEnabled(e)
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function
            ).toLeft()
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            writeErrorLogIfEnabled(e)
            Failure.MainFailure.UnknownFailure(e).toLeft()
        }
    }

    /**
     * The inn is sent in the request and also given to the response mapper; only the first entry
     * of the response's codes is mapped, so an empty codes list ends in UnknownFailure through the
     * generic catch. Unlike the other two checks, no token is read from settingsManager here.
     */
    override suspend fun checkCodesInfo(
        barcode: String,
        inn: String,
    ): Either<Failure, CrptResult> {
        if (!networkHandler.isNetworkAvailable()) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function
            ).toLeft()
        }
        return try {
            api
                .checkCodesInfo(
                    "YOUR_TRUE_API_CLIENT_TOKEN",
                    TrueCheckCodesRequest(
                        listOf(barcode),
                        inn
                    )
                )
                .let { either ->
                    when (either) {
                        is Either.Right -> Either.Right(
                            TrueCheckCodesResponseToCrptResultMapper(inn).map(either.b.codes.first())
                        )

                        is Either.Left -> {
                            either.a.exception?.let {
                                writeErrorLogIfEnabled(it)
                            }
                            Either.Left(either.a)
                        }
                    }
                }
        } catch (e: CertPathValidatorException) {
            writeErrorLogIfEnabled(e)
            Failure.MainFailure.RemoteFailure.CertificationAnchorFailure(
                function,
                e
            ).toLeft()
        } catch (e: HttpException) {
            writeErrorLogIfEnabled(e)
            // The 404 and other-status split is the same as in the two checks above, so callers
            // can treat a not-found result alike for all three.
            if (e.code() == 404) {
                Failure.FeatureFailure.Crpt.NotFoundFailure.toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.ServerErrorFailure(
                    function,
                    e,
                    e.code(),
                    e.message()
                ).toLeft()
            }
        } catch (e: UnknownHostException) {
            writeErrorLogIfEnabled(e)
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function
            ).toLeft()
        } catch (e: Throwable) {
            // Cancellation must escape before the generic handling below, or a cancelled coroutine
            // would return an UnknownFailure instead of stopping.
            if (e is CancellationException) throw e
            writeErrorLogIfEnabled(e)
            Failure.MainFailure.UnknownFailure(e).toLeft()
        }
    }

    private fun <R , D> executeRequest(
        call: () -> Either<Failure, R>,
        mapToResult: (R) -> D
    ): Either<Failure, D> {
        return if (networkHandler.isNetworkAvailable()) {
            try {
                when (val result = call()) {
                    is Either.Left -> {
                        result.a.exception?.let {
                            writeErrorLogIfEnabled(it)
                        }
                        Either.Left(result.a)
                    }
                    is Either.Right -> Either.Right(mapToResult(result.b))
                }
            } catch (e: CertPathValidatorException) {
                writeErrorLogIfEnabled(e)
                Failure.MainFailure.RemoteFailure.CertificationAnchorFailure(
                    function,
                    e
                ).toLeft()
            } catch (e: HttpException) {
                writeErrorLogIfEnabled(e)
                if (e.code() == 404) {
                    Failure.FeatureFailure.Crpt.NotFoundFailure.toLeft()
                } else {
                    Failure.MainFailure.RemoteFailure.ServerErrorFailure(
                        function,
                        e,
                        e.code(),
                        e.message()
                    ).toLeft()
                }
            } catch (e: UnknownHostException) {
                writeErrorLogIfEnabled(e)
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function
                ).toLeft()
            } catch (e: Throwable) {
                writeErrorLogIfEnabled(e)
                Failure.MainFailure.UnknownFailure(e).toLeft()
            }
        } else {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function
            ).toLeft()
        }
    }

    /**
     * This is the single point where errors from this class reach the logger; whether anything is
     * written is decided inside writeTrueApiErrorIfEnabled, not here.
     */
    private fun writeErrorLogIfEnabled(throwable: Throwable) {
        logger.writeTrueApiErrorIfEnabled(throwable)
    }

}
