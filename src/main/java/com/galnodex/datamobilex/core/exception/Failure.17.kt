package com.galnodex.datamobilex.core.exception

import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.domain.entities.CloudError

/**
 * Failures declared as objects carry no Throwable, so exception is null for them.
 */
sealed class Failure(open val exception: Throwable?) {

    // Marks failures caused by a feature that the current license does not allow
    interface RejectedByLicense

    sealed class License(exception: Throwable? = null) : Failure(exception) {
        sealed class File(exception: Throwable? = null) : License(exception) {
            object FileReadError : File()
            object FileParseError : File()
            object FileNotFound : File()

            object DeviceIdIsEmpty : File()
            object DeviceIdIsBunned : File()
            object DeviceIdNotMatch : File()
            object SelfDeviceIdIsEmpty : File()

            class ErrorConvertToJson(throwable: Throwable) : File(throwable)
            class ErrorEncodeToJson(throwable: Throwable) : File(throwable)
            class ErrorSaveToFile(throwable: Throwable) : File(throwable)
            object DataDecryptError : File()
        }

        /**
         * Subclasses built from a Throwable leave message null, and those built from a message
         * leave exception null.
         */
        sealed class Cloud(
            val message: String? = null,
            exception: Throwable? = null
        ) : License(exception) {
            class AuthenticationError(exception: Throwable) : Cloud(exception = exception)
            class UnknownError(exception: Throwable) : Cloud(exception = exception)
            object IncorrectMerchantId : Cloud()
            object EmptyFields : Cloud()
            object HeaderAttributeNotFound : Cloud()
            object InvalidToken : Cloud()
            object TwoFactorAuthRequired : Cloud()
            object EmptyResponseBody : Cloud()
            object BadLicenseData : Cloud()
            object BadLicenseConvert : Cloud()
            object DeviceAlreadyHasPromoLicence : Cloud()
            object NoInternet : Cloud()
            class ServerIsDown(val code: Int? = null, message: String? = null) : Cloud(message)
            class BadResponse(val code: Int? = null, message: String? = null) : Cloud(message)
            /**
             * Takes message before code, unlike ServerIsDown and BadResponse, so positional calls
             * must follow this order.
             */
            class ResponseError(message: String? = null, val code: Int? = null) : Cloud(message)
            sealed class AccessDenied: Cloud(null) {
                object ByRoot: AccessDenied()
            }
            /**
             * Inside Cloud, an unqualified Exception refers to this class rather than
             * kotlin.Exception, so code nested here must write kotlin.Exception to mean the
             * standard type.
             */
            class Exception(exception: Throwable) : Cloud(exception = exception)

            sealed class ServerError(
                val httpCode: Int? = null,
                message: String?
            ) : Cloud(message) {
                /**
                 * Its message always comes from data.message, so message and the CloudError cannot
                 * differ.
                 */
                class Handled(
                    httpCode: Int? = null,
                    val data: CloudError
                ): ServerError(httpCode = httpCode, message = data.message)

                class Unhandled(
                    httpCode: Int? = null,
                    message: String?
                ) : ServerError(httpCode = httpCode, message = message)
            }

            sealed class RequestError(exception: Throwable) : Cloud(exception = exception) {
                class IncorrectNetworkRequest(exception: Throwable) : RequestError(exception)
                class IncorrectSSLCertificate(exception: Throwable) : RequestError(exception)
            }
        }

        object IsNone : License()
        class EnableDemo(exception: Throwable) : License(exception)
        class DisableDemo(exception: Throwable) : License(exception)
        /**
         * Does not implement RejectedByLicense, so an is RejectedByLicense check does not match
         * it.
         */
        class FeatureRejected(val currentLicenseType: LicenseType) : License()
        object PrintRejected : License(), RejectedByLicense
        object RfidRejected : License(), RejectedByLicense
        object GenerateBarcodeRejected : License(), RejectedByLicense
        object FastAccessRejected : License(), RejectedByLicense
        object GenerateId : License()
        object DocTaskRejected : License(), RejectedByLicense

        object RejectedAccessForOnlineExchangeByLicense : License(), RejectedByLicense

        object SupportExpireUnknown : License()
        object ExpireStateUnknown : License()

        object LicenseExpired : License()
        object OfflineExpired : License()
        object SupportExpired : License()
    }
}
