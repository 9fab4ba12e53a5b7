/*
 * Tells the view which documents were unloaded, then runs afterUnloadOperations with a flag for
 * whether the open document was one of them.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.presentation.doc.main.DocViewModel.Event

suspend fun DocViewModelImpl.unloadChildDocsDone(
    unloadedDocs: List<Doc>
) {
    sendEvent(Event.UnloadDocs.Unloaded(unloadedDocs))

    // Matched by outID, so an equal document from the list counts even if it is a different
    // object.
    val currentDocUnloaded = unloadedDocs.any { it.outID == doc.outID }

    afterUnloadOperations(currentDocUnloaded)
}
