package com.galnodex.datamobilex.core.exception

import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.DocTaskSettings

/**
 * Sealed at every level, so a `when` over any branch is exhaustive, and adding a subtype forces
 * each such `when` to handle it.
 */
sealed class Failure(private val exception: Throwable?) {

    /**
     * Marker interface, not a Failure subtype, so a handler can test `is RejectedByLicense` on a
     * failure from any branch of the hierarchy.
     */
    interface RejectedByLicense

    sealed class FeatureFailure(exception: Throwable? = null) : Failure(exception) {

        sealed class Document(exception: Throwable? = null) : FeatureFailure(exception) {

            sealed class CheckTask(exception: Throwable? = null) : Document(exception) {

                /**
                 * Data class: two instances are equal when docDetails, typeTaskExceedAction and
                 * changedQty all match; changedQty stays null unless given.
                 */
                data class IncorrectTask(
                    val docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
                    val typeTaskExceedAction: TaskExceedAction,
                    val changedQty: Float? = null
                ) : CheckTask()

                data class IncorrectUnitTask(
                    val docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
                    val typeTaskExceedAction: TaskExceedAction,
                    val changedQty: Float? = null
                ) : CheckTask()

                data class ArtNotFound(val docDetails: com.galnodex.datamobilex.common.obj.DocDetails) : CheckTask()

                /**
                 * Stateless singleton, so it carries no details and can be matched by identity.
                 */
                object IncorrectQty : CheckTask()

                object QtyLessThanTotalQty : CheckTask()

                /**
                 * Only the Error variants carry a Throwable, and it must be non-null; every other
                 * variant passes null up to Failure.
                 */
                class Error(exception: Throwable) : CheckTask(exception)

            }

            sealed class CheckPlaceQty(exception: Throwable? = null) : Document(exception) {

                data class Exceeded(
                    val docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
                    val taskSettings: DocTaskSettings
                ) : CheckPlaceQty()

                class Error(exception: Throwable) : CheckPlaceQty(exception)

            }

            sealed class CheckQtyInPackPalletArts(exception: Throwable? = null) : Document(exception) {

                object QtyInBoxExceeded : CheckQtyInPackPalletArts()

                object QtyInPalletExceeded : CheckQtyInPackPalletArts()

                class Error(exception: Throwable) : CheckQtyInPackPalletArts(exception)

            }

            sealed class CheckSnLogic(exception: Throwable? = null) : Document(exception) {

                object SnNotFoundInTask : CheckSnLogic()

                object SnAlreadyScanned : CheckSnLogic()

                class Error(exception: Throwable) : CheckSnLogic(exception)

            }

            sealed class CheckNewArt(exception: Throwable? = null) : Document(exception) {

                object NoRightToAddOrEditArt : CheckNewArt()

                object NoRightToCreateBarcode : CheckNewArt()

                object BarcodePdf417Decoding : CheckNewArt()

                object ArtNotFound : CheckNewArt()

                object LicenseRejectedNotAllowAddArtWithScan : CheckNewArt(), RejectedByLicense

                class Error(exception: Throwable) : CheckNewArt(exception)

            }

            sealed class CheckSelectedArtsKizDuplicates(exception: Throwable? = null) : Document(exception) {
                /**
                 * Error is this branch's only variant.
                 */
                class Error(exception: Throwable) : CheckSelectedArtsKizDuplicates(exception)
            }
        }

    }
}
