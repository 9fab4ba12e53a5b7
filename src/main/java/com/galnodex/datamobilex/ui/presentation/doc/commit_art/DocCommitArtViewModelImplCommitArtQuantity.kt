/*
 * Waits two seconds, then clears the view model's isEnterBlocking flag.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import kotlinx.coroutines.delay

suspend fun DocCommitArtViewModelImpl.commitArtQuantity() {
    delay(2000)

    isEnterBlocking = false
}
