package com.galnodex.datamobilex.core.exception

/**
 * Sealed root, so a `when` over Failure must handle every subclass below, and adding a case stops
 * non-exhaustive `when` expressions from compiling. The cause is private and readable only inside
 * Failure.
 */
sealed class Failure(private val exception: Throwable? = null) {

    sealed class FeatureFailure(exception: Throwable? = null) : Failure(exception) {

        sealed class Document(exception: Throwable? = null) : FeatureFailure(exception) {

            sealed class Filter(exception: Throwable? = null) : Document(exception) {
                /**
                 * Filter failures require a non-null Throwable, so the cause is always kept.
                 */
                class LoadFilterData(exception: Throwable) : Filter(exception)

                class LoadFilterDetails(exception: Throwable) : Filter(exception)

                class LoadFilterView(exception: Throwable) : Filter(exception)

                class SaveError(exception: Throwable) : Filter(exception)
            }

            sealed class FilterBarcodeScan(exception: Throwable? = null) : Document(exception) {
                /**
                 * Singleton cases pass no cause, so it stays null; each one is a fixed outcome
                 * matched by identity.
                 */
                object ArtNotFound : FilterBarcodeScan()

                object BarcodeAlreadyWasScanned : FilterBarcodeScan()

                object NeedScanBox : FilterBarcodeScan()

                object NeedScanKM : FilterBarcodeScan()

                object BoxCantContainPack : FilterBarcodeScan()

                object BoxCantContainPallet : FilterBarcodeScan()

                object BarcodeWrongFormat : FilterBarcodeScan()

                object EnterEanWaitingValue : FilterBarcodeScan()

                object ScannedMarkCodeForTest : FilterBarcodeScan()

                /**
                 * Data classes compare by fullBarcode, so two failures for the same code are
                 * equal.
                 */
                data class PackAlreadyScanned(val fullBarcode: String) : FilterBarcodeScan()

                data class SuchMarkCodeAlreadyScanned(val fullBarcode: String) : FilterBarcodeScan()

                object EgaisRequeriedVersion_3_0 : FilterBarcodeScan()

                class GetQtyFromBarcode(exception: Throwable) : FilterBarcodeScan(exception)

                class Error(exception: Throwable) : FilterBarcodeScan(exception)
            }

            sealed class FilterRfidScan(exception: Throwable? = null) : Document(exception) {
                object ArtNotFound : FilterRfidScan()

                object MarkingArtNotFound : FilterRfidScan()

                object DocSuchMarkCodeAlreadyScanned : FilterRfidScan()

                object RfidMarkAlreadyScanned : FilterRfidScan()

                object RfidTickedHasManyArts : FilterRfidScan()

                class Error(exception: Throwable) : FilterRfidScan(exception)
            }

            object FilterNotFound : Document()

            sealed class EgaisEnterPdfBarcodeScan(exception: Throwable? = null) : Document(exception) {
                object RequiredScanAM : EgaisEnterPdfBarcodeScan()
                object RequiredEgaisVersion30 : EgaisEnterPdfBarcodeScan()
                object TaskExceed : EgaisEnterPdfBarcodeScan()
                object BarcodeAlreadyScanned : EgaisEnterPdfBarcodeScan()
                object EgaisArtNotFoundInTask : EgaisEnterPdfBarcodeScan()
                object EgaisArtFromOtherPack : EgaisEnterPdfBarcodeScan()
                class Error(exception: Throwable) : EgaisEnterPdfBarcodeScan(exception)
                object EgaisArtNotFound : EgaisEnterPdfBarcodeScan()
            }

        }
    }

}
