package com.galnodex.datamobilex.core.exception

abstract class Failure(private val exception: Throwable?) {


    abstract class FeatureFailure(exception: Throwable?) : Failure(exception) {
        /**
         * The private constructor means only classes nested inside Document can extend it, so the
         * set of document failures stays closed.
         */
        abstract class Document private constructor(exception: Throwable? = null) : FeatureFailure(exception) {
            abstract class Scan private constructor(exception: Throwable? = null) :
                Document(exception) {
                object ClientNotFoundByTemplate : Scan()

                data class DocAlreadyInThisCell(val cell: String) : Scan()
                data class DocAlreadyInThisBox(val pack: String) : Scan()
                data class DocAlreadyInThisPallet(val pack: String) : Scan()

                /**
                 * Error is the only Scan case that carries a cause; the other cases pass null.
                 */
                class Error(exception: Throwable) : Scan(exception)
            }

            /**
             * These failures never carry an exception.
             */
            abstract class SelectiveCheckPack private constructor() : Document() {
                object AmNotInTask : SelectiveCheckPack()
                object KmNotInTask : SelectiveCheckPack()
                object PackScanNotAllowed : SelectiveCheckPack()
                object AmAlreadyScanned : SelectiveCheckPack()
                object KmAlreadyScanned : SelectiveCheckPack()
                object ModeDisabled : SelectiveCheckPack()
            }
        }
    }

}
