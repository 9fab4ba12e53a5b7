package com.galnodex.datamobilex.core.exception

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException

/**
 * The cause is kept private and may be null. The object subtypes, and the Dictionary row and
 * message failures, never carry one.
 */
sealed class Failure(private val exception: Throwable? = null) {

    /** Main failures (sealed class allow exhaustive 'when' constructions) */
    sealed class MainFailure(exception: Throwable? = null) : Failure(exception) {
        class LocalDbFailure(exception: Throwable) : MainFailure(exception)
        class LoadSharedPreferences(exception: Throwable) : MainFailure(exception)
        class SaveSharedPreferences(exception: Throwable) : MainFailure(exception)
        class LoadChangeLog(exception: Throwable) : MainFailure(exception)
        class UnknownFailure(exception: Throwable) : MainFailure(exception)
        class FillDemoValuesDbFailure(exception: Throwable) : MainFailure(exception)
        class CreateDbTableFailure(exception: Throwable) : MainFailure(exception)
        class RecreateDbTableFailure(exception: Throwable) : MainFailure(exception)
        class RenameDbTableFailure(exception: Throwable) : MainFailure(exception)
        class WrongInstanceFailure(exception: Throwable) : MainFailure(exception)
        object TemplateNotFound : MainFailure()

        /**
         * The function is nullable only so that the connection-level failures can be built without
         * one. Every other subtype here requires a non-null ExchangeFunction.
         */
        sealed class RemoteFailure(
            val function: ExchangeFunction?, exception: Throwable? = null,
        ) : MainFailure(exception) {
            class MapperFailure(function: ExchangeFunction) : RemoteFailure(function)
            class EmptyResponseBody(function: ExchangeFunction) : RemoteFailure(function)
            class RequestRejected(function: ExchangeFunction, exception: Throwable) : RemoteFailure(function, exception)
            class NetworkConnectionFailure(function: ExchangeFunction? = null, exception: Throwable? = null) : RemoteFailure(function, exception)
            class RemoteServerUnreachable(function: ExchangeFunction? = null, exception: Throwable? = null) : RemoteFailure(function, exception)
            class SetupSettings(function: ExchangeFunction? = null, exception: Throwable? = null) : RemoteFailure(function, exception)
            class NetworkNoDataFailure(function: ExchangeFunction, exception: Throwable) : RemoteFailure(function, exception)
            class ServerNotRespondingFailure(function: ExchangeFunction, exception: Throwable) : RemoteFailure(function, exception)
            class UnauthorizedFailure(function: ExchangeFunction, exception: Throwable) : RemoteFailure(function, exception)
            class NotFoundFailure(function: ExchangeFunction, exception: Throwable) : RemoteFailure(function, exception)
            class CertificationAnchorFailure(function: ExchangeFunction, exception: Throwable) : RemoteFailure(function, exception)
            /**
             * Prints only the status and message, for example status 500 with message "Internal
             * Server Error" gives "500 Internal Server Error". The function and cause are left
             * out.
             */
            class ServerErrorFailure(function: ExchangeFunction, exception: Throwable, val status: Int, val message: String) : RemoteFailure(function, exception) {
                override fun toString(): String = "$status $message"
            }
            class HandledError(function: ExchangeFunction, exception: HandledRemoteException) : RemoteFailure(function, exception)
            /**
             * The cause may be null here. The mismatch itself is described by the two version
             * strings.
             */
            class IncorrectExchangeVersion(function: ExchangeFunction, exception: Throwable?, val remoteVersion: String, val localVersion: String) : RemoteFailure(function, exception)
            class Error(function: ExchangeFunction, exception: Throwable) : RemoteFailure(function, exception)
            /**
             * Inside CheckConnection, the name Error means CheckConnection.Error, not
             * RemoteFailure.Error. Qualify it wherever both names are in scope.
             */
            sealed class CheckConnection(function: ExchangeFunction, exception: Throwable? = null) : RemoteFailure(function, exception) {
                class Error(function: ExchangeFunction, exception: Throwable?) : CheckConnection(function, exception)
                class EmptyResponse(function: ExchangeFunction) : CheckConnection(function)
            }
        }

        sealed class LocalDb(exception: Throwable?) : MainFailure(exception) {
            class SqlError(exception: Throwable) : LocalDb(exception)
            class DatatypeMismatch(exception: Throwable) : LocalDb(exception)
            class ConstraintError(exception: Throwable) : LocalDb(exception)
            class DatabaseCorrupt(exception: Throwable) : LocalDb(exception)
            class DatabaseLocked(exception: Throwable) : LocalDb(exception)
        }
        sealed class Hardware(exception: Throwable? = null) : MainFailure(exception) {
            object DeviceHasNotCamera : Hardware()
        }

        sealed class Dictionary(exception: Throwable? = null) : MainFailure(exception) {
            class LoadError(exception: Throwable) : Dictionary(exception)
            class LoadDoc(exception: Throwable) : Dictionary(exception)
            class WriteRowDb(val message: String? = null) : Dictionary()
            class LoadRow(val row: String? = null) : Dictionary()
            sealed class Users(exception: Throwable? = null) : Dictionary(exception) {
                object Empty : Users()
                /**
                 * These are data classes, so two instances with the same row or username are
                 * equal. The plain class failures compare by identity.
                 */
                data class HasEmptyOrNotUniqueId(val row: String? = null) : Users()
                data class NotFoundByUsername(val username: String) : Users()
            }
            /**
             * Also implements RejectedByLicense, so an is RejectedByLicense check matches it even
             * though it sits under Dictionary.
             */
            object DocTaskErrorLicenseRejected : Dictionary(), RejectedByLicense
        }

        object RfidConnectError : MainFailure()
        object SystemTimeNotCorrect : MainFailure()
    }

    /**
     * Nfc accepts only an Exception, not any Throwable. None of its current subtypes pass one.
     */
    sealed class Nfc(exception: Exception? = null) : Failure(exception) {
        object NotSupported : Nfc()
        object ParseError : Nfc()
        object TagIsEmptyOrUnknown : Nfc()
    }

    /**
     * A marker with no members. It lets callers group failures across different sealed branches.
     */
    interface RejectedByLicense

}
