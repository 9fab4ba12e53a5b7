/*
 * Models list entries of four kinds, each carrying a count of new items and a total count; any
 * entry's counts can be read through the base type, and a when over the sealed class reaches each
 * kind's own fields.
 */
package com.galnodex.datamobilex.common.obj

import com.galnodex.datamobilex.common.enums.ProcessType

sealed class TemplateItem(
    open val qtyNew: Int,
    open val qtyTotal: Int,
) {
    data class Client(
        val id: String?,
        val name: String?,
        override val qtyNew: Int,
        override val qtyTotal: Int,
    ) : TemplateItem(qtyNew, qtyTotal)

    data class Warehouse(
        val id: String?,
        val name: String?,
        override val qtyNew: Int,
        override val qtyTotal: Int,
    ) : TemplateItem(qtyNew, qtyTotal)

    data class Process(
        val type: ProcessType,
        override val qtyNew: Int,
        override val qtyTotal: Int,
    ) : TemplateItem(qtyNew, qtyTotal)

    data class Templates(
        val template: Template,
        override val qtyNew: Int,
        override val qtyTotal: Int,
    ) : TemplateItem(qtyNew, qtyTotal)

}
