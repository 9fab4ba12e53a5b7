/*
 * Item mapper that ignores the index and returns the string unchanged as its label.
 */
package com.galnodex.datamobilex.ui.base.view

object StringListBottomSheetItemMapper : (Int, String) -> String {
    override fun invoke(index: Int, value: String) = value
}
