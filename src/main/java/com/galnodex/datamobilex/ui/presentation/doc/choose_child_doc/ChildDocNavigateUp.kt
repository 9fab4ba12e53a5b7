/*
 * Leaves the screen by navigating up with a ChooseChildDoc result that carries the document's
 * outID.
 */
package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

class ChildDocNavigateUp(
    private val navigator: DocNavigator,
    private val doc: Doc
) {
    suspend operator fun invoke() {
        navigator.navigateUp(NavigatorResult.ChooseChildDoc(doc.outID))
    }
}
