/*
 * Passes the download-in-progress predicate straight through to checkForUpdates.
 */
package com.galnodex.datamobilex.ui.presentation.auth

internal fun SignInViewModelImpl.checkForUpdatesCoroutine(
    isDownloadUpdateInProgress: () -> Boolean
) {
    checkForUpdates(isDownloadUpdateInProgress)
}
