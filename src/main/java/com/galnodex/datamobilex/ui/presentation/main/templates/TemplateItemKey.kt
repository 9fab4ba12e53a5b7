/*
 * Keys each grid item only by its hashCode, ignoring the index.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.common.obj.TemplateItem

internal object TemplateItemKey: (Int, TemplateItem) -> Any {
    override fun invoke(index: Int, item: TemplateItem): Any = item.hashCode()
}
