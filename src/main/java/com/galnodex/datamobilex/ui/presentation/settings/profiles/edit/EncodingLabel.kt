/*
 * Shared stateless labeler that shows each encoding's own string value and ignores the index.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.common.enums.Encoding

internal object EncodingLabel : (Int, Encoding) -> String {
    override fun invoke(index: Int, item: Encoding): String {
        return item.stringValue()
    }
}
