/*
 * Holds a date-time pattern whose fields are joined by underscores.
 */
package com.galnodex.datamobilex.common.utils

object DateUtils {
    const val UNLOAD_BACKUP_DATA_DATE_MASK = "dd_MM_yyyy_HH_mm_ss"
}
