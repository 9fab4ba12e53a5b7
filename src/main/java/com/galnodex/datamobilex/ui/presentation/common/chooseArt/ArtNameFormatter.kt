/*
 * Formats an Art for a list row as its name alone; the index argument is ignored.
 */
package com.galnodex.datamobilex.ui.presentation.common.chooseArt

import com.galnodex.datamobilex.common.obj.Art

object ArtNameFormatter : (Int, Art) -> String {
    override operator fun invoke(index: Int, value: Art): String {
        return value.name
    }
}
