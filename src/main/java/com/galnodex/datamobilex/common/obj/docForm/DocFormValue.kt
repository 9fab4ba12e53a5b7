/*
 * Holds one form field value as a sealed set of variants; the three conversions use exhaustive
 * when, so a new variant must be handled in each.
 */
package com.galnodex.datamobilex.common.obj.docForm

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.extensions.toBooleanSafety
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity

sealed class DocFormValue {

    data class Text(val value: String) : DocFormValue()
    data class Number(val value: String) : DocFormValue()
    /**
     * A plain class, not data, so two Bool objects with the same value are not equal.
     */
    class Bool(val value: Boolean) : DocFormValue() {
        constructor(stringValue: String) : this(stringValue.toBooleanSafety())
    }


    data class Date(val value: String, val dateMask: String) : DocFormValue()

    data class Book(
        val id: String,
        val name: String,
        val formContents: List<FormContentEntity>
    ) : DocFormValue()


    /**
     * Stored form: Book reduces to its id and Bool to the literal true or false.
     */
    fun toStringValue() = when (this) {
        is Text -> value
        is Number -> value
        is Date -> value
        is Bool -> if (value) "true" else "false"
        is Book -> id
    }

    fun toStringValueName(resourcesProvider: ResourcesProvider) = when (this) {
        is Text -> value
        is Number -> value
        is Date -> value
        is Bool -> resourcesProvider.getString(
            if (this.value) R.string.title_boolean_value_true
            else R.string.title_boolean_value_false
        )

        is Book -> name
    }

    /**
     * A Bool counts as filled even when false; the string variants and Book are unfilled only on
     * an empty string.
     */
    fun isFilled(): Boolean {
        return when (this) {
            is Text -> value.isNotEmpty()
            is Number -> value.isNotEmpty()
            is Date -> value.isNotEmpty()
            is Bool -> true
            is Book -> id.isNotEmpty()
        }
    }
}
