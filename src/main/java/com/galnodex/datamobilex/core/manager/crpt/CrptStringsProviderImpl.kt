/*
 * Supplies mismatch text from app resources. Each of the four format strings is resolved once, on
 * its first request, and then reused, while status descriptions are fetched from the status on
 * every call.
 */
package com.galnodex.datamobilex.core.manager.crpt

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.CommonStatus
import com.galnodex.datamobilex.core.manager.ResourcesProvider

class CrptStringsProviderImpl(
    private val resourcesProvider: ResourcesProvider
) : CrptStringsProvider {

    /**
     * The JVM name change stops this private property's getter from clashing with the
     * getNotFoundFormat override, which has the same signature. The other three cached fields need
     * it for the same reason.
     */
    @get:JvmName("notFoundFormatCached")
    private val notFoundFormat by lazy {
        resourcesProvider.getString(R.string.error_check_km_not_found_format)
    }

    @get:JvmName("innMismatchFormatCached")
    private val innMismatchFormat by lazy {
        resourcesProvider.getString(R.string.title_check_km_inn_mismatch)
    }

    @get:JvmName("statusMismatchFormatCached")
    private val statusMismatchFormat by lazy {
        resourcesProvider.getString(R.string.title_check_km_status_mismatch_status_with_data)
    }

    @get:JvmName("unknownMismatchFormatCached")
    private val unknownMismatchFormat by lazy {
        resourcesProvider.getString(R.string.error_check_km_unknown_mismatch)
    }

    override fun getNotFoundFormat() = notFoundFormat
    override fun getInnMismatchFormat() = innMismatchFormat
    override fun getStatusMismatchFormat() = statusMismatchFormat
    override fun getUnknownMismatchFormat() = unknownMismatchFormat
    override fun getStatusMismatchDescription(status: CommonStatus): String? {
        return status.getStatusDescription(resourcesProvider)
    }
}
