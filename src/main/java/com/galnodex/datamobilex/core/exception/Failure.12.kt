package com.galnodex.datamobilex.core.exception

/**
 * Base for feature errors; the cause is null for failures that arise from a check rather than from
 * a thrown exception.
 */
abstract class Failure(open val exception: Throwable?) {

    /**
     * Plain object outside the Failure hierarchy, so it carries no cause and cannot be passed
     * where a Failure is expected.
     */
    object NotFound
    abstract class FeatureFailure(parentException: Throwable?) : Failure(parentException) {
        class ServerError : FeatureFailure(null)

        object NoConnectionFailure : FeatureFailure(null)

        class InvalidTokenFailure : FeatureFailure(null)

        class InvalidKeyFailure : FeatureFailure(null)

        /**
         * Sealed, so a when over Document subtypes needs no else branch, and every new case must
         * be declared in this package and module.
         */
        sealed class Document(parentException: Throwable? = null) : FeatureFailure(parentException) {

            class ParseFailure(exception: Throwable) : Document(exception)

            class SyncNotSendRows(exception: Throwable) :
                Document(exception)

            /**
             * Only ParseGsTagsFailure, ParseDateFailure and ExpirationDateCheckError pass a cause;
             * all other serial-number failures keep the null default.
             */
            sealed class Sn(parentException: Throwable? = null) : Document(parentException) {
                object SnMustBeNotEmpty :
                    Sn()

                object SnNotMatchToMask :
                    Sn()

                object WrongLength :
                    Sn()

                /**
                 * Data class, so two instances with the same years compare equal.
                 */
                data class SnYearOlderThanRequired(
                    val currentYear: String,
                    val enteredYear: String
                ) :
                    Sn()

                object SnTypeNotFoundFailure :
                    Sn()

                /**
                 * Not a data class and its fields are mutable, so equality is by reference.
                 */
                class SnIsNotInTaskFailure(var snName: String?, var snValue: String) :
                    Sn()

                object SnIsNotUniqueFailure :
                    Sn()

                object SnListSizeNotEqualsRequiredFailure :
                    Sn()

                object SnMaskIsEmpty :
                    Sn()

                object ArtNotFound :
                    Sn()

                data class TooLongSn(val maxLength: Int) :
                    Sn()

                data class TooShortSn(val minLength: Int) :
                    Sn()

                object WrongDayFormat :
                    Sn()

                object WrongMonthFormat :
                    Sn()

                object WrongYearFormat :
                    Sn()

                data class TooBigDay(val maxDay: Int, val enteredDay: Int) :
                    Sn()

                data class TooSmallDay(val enteredDay: Int) :
                    Sn()

                data class TooBigMonth(val enteredMonth: Int) :
                    Sn()

                data class TooSmallMonth(val enteredMonth: Int) :
                    Sn()

                class ParseGsTagsFailure(exception: Throwable?) :
                    Sn(exception)

                class ParseDateFailure(exception: Throwable?) :
                    Sn(exception)

                object IncorrectExpirationDate :
                    Sn()

                object WrongSnQty :
                    Sn()

                object IncorrectOSGLimit :
                    Sn()

                object ExpirationDateExceeded :
                    Sn()

                object IncorrectExpirationDateOrDocDate :
                    Sn()

                object IncorrectLengthOfSn :
                    Sn()

                class ExpirationDateCheckError(exception: Throwable) :
                    Sn(exception)
            }

            sealed class SynchronizeDoc :
                Document() {
                object RequiredOnlineProfile :
                    SynchronizeDoc()
            }
        }
    }
}
