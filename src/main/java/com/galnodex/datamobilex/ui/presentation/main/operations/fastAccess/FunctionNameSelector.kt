/*
 * Turns a list item into its label by returning the entity's name and ignoring the index.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import com.galnodex.datamobilex.domain.entities.FastAccessEntity

object FunctionNameSelector : (Int, FastAccessEntity) -> String {
    override fun invoke(index: Int, item: FastAccessEntity): String {
        return item.name
    }
}
