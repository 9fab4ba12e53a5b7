/*
 * Suspending helper that sends the document navigator to the document client destination, so it
 * has to be called from a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import com.galnodex.datamobilex.navigation.destinations.doc.DocDestinations
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

internal suspend fun docHeadsInfoNavigateToClient(navigator: DocNavigator) {
    navigator.navigate(DocDestinations.Document.Client.data())
}
