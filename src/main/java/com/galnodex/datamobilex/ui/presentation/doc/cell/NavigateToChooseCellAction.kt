/*
 * Wraps the navigator's move to choosing a cell from the database as a suspending action with no
 * arguments.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

class NavigateToChooseCellAction(
    private val navigator: DocNavigator
) : suspend () -> Unit {
    override suspend fun invoke() {
        navigator.navigateToChooseCellFromDb()
    }
}
