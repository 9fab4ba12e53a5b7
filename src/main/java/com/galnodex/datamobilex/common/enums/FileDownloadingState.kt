/*
 * Lists six field-less constants that name the states of a file download.
 */
package com.galnodex.datamobilex.common.enums

enum class FileDownloadingState {
    STATUS_ALREADY_DOWNLOADED,
    STATUS_PENDING,
    STATUS_RUNNING,
    STATUS_PAUSED,
    STATUS_SUCCESSFUL,
    STATUS_FAILED
}
