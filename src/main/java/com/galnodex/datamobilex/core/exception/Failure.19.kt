package com.galnodex.datamobilex.core.exception

// The nested UserRightMissing hierarchy holds the failures for each user right the current user lacks.
sealed class Failure(
    val userMessage: String? = null,
    val cause: Throwable? = null
) {
    /**
     * Every missing-right failure leaves userMessage and cause null, since no arguments reach
     * Failure.
     */
    sealed class UserRightMissing : Failure() {
        /**
         * Stateless singletons, so a when over UserRightMissing can be exhaustive without an else
         * branch.
         */
        object Docs : UserRightMissing()
        object CreateDocs : UserRightMissing()
        object DeleteDocs : UserRightMissing()
        object Print : UserRightMissing()
        object FastAccess : UserRightMissing()
        object Settings : UserRightMissing()
        object TemplateSettings : UserRightMissing()
        object LicenseSettings : UserRightMissing()
        object CreateArts : UserRightMissing()
        object ViewPrice : UserRightMissing()
        object EditArts : UserRightMissing()
        object CreateBarcodes : UserRightMissing()
        object EditBarcodes : UserRightMissing()
    }

}
