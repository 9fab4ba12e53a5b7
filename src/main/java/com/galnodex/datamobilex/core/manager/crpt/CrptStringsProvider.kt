/*
 * Text source that mismatch reporting uses for its format lines and its status descriptions.
 */
package com.galnodex.datamobilex.core.manager.crpt

import com.galnodex.datamobilex.common.enums.CommonStatus

interface CrptStringsProvider {

    fun getNotFoundFormat(): String
    fun getInnMismatchFormat(): String
    fun getStatusMismatchFormat(): String
    fun getUnknownMismatchFormat(): String

    fun getStatusMismatchDescription(status: CommonStatus): String?
}
