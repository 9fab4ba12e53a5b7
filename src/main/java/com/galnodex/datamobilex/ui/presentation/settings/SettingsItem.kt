/*
 * Models the entries of a settings screen as a sealed tree in which Category and CategoryItem
 * group children through subItems, while Detail subclasses hold a typed value, optional validators
 * and a save callback. Each concrete class passes a fixed Type to the base constructor, so callers
 * can branch on elementType or on the sealed subclass. Parent links are not set at construction;
 * setParents must be called on a node to link its children back to it. SelectableRule supplies the
 * step and optional range for numeric items.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import android.os.Parcelable
import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.data.validator.Validator
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

sealed class SettingsItem(
    open val id: String,
    val elementType: Type,
    open val title: String,
    open val subtitle: String? = null,
    open val valueTitle: String? = null,
    open val hint: String?,
    open val clickMode: ClickMode,
    open val isCanEdit: Boolean,
    open val subItems: List<SettingsItem>? = null,
) {

    /**
     * Not a constructor parameter, so it is left out of data class equals and hashCode, and a
     * copy() of a child starts with no parent.
     */
    private var _parentItem: SettingsItem? = null

    /**
     * Open so that a subclass can supply its own parent in place of the field written by
     * setParents.
     */
    open val parentItem: SettingsItem? get() = _parentItem

    /**
     * Links only direct children; deeper levels need their own call on each nested node, and
     * nothing happens when subItems is null.
     */
    fun setParents() { subItems?.forEach { it._parentItem = this } }

    enum class ClickMode(val id: Int) {
        /**Data action by default */
        BASIC(0),
        /**Custom data action */
        CUSTOM(1)
    }

    /**
     * ListItem and MultiSelectListItem both report LIST, so elementType alone cannot tell them
     * apart.
     */
    enum class Type(val id: Int) {
        CATEGORY(0),
        CATEGORY_ITEM(1),
        STRING(2),
        BOOLEAN(3),
        INT(4),
        FLOAT(5),
        LIST(6),
    }

    @Parcelize
    data class Category(
        override val id: String,
        override val title: String = "",
        override val clickMode: ClickMode = ClickMode.BASIC,
        override val subItems: @RawValue List<SettingsItem>? = null,
    ) : SettingsItem(id, Type.CATEGORY, title, null, null, null, clickMode, true, subItems), Parcelable

    /**
     * isButtonMode and hasIcon are only stored here; the base class has no equivalent.
     */
    @Parcelize
    data class CategoryItem(
        override val id: String,
        override val title: String,
        override val subtitle: String? = null,
        override val clickMode: ClickMode = ClickMode.BASIC,
        override val subItems: @RawValue List<SettingsItem>? = null,
        val isButtonMode: Boolean = false,
        val hasIcon: Boolean = true
    ) : SettingsItem(id, Type.CATEGORY_ITEM, title, subtitle, null, null, clickMode, true, subItems), Parcelable

    /**
     * The step type matches the item's value type, for example IntRule(step = 1) with no range is
     * the default used by IntItem.
     */
    sealed class SelectableRule<T>(open val step: T) {
        data class FloatRule(override val step: Float, val range: ClosedFloatingPointRange<Float>? = null): SelectableRule<Float>(step)
        data class IntRule(override val step: Int, val range: IntRange? = null): SelectableRule<Int>(step)
    }

    /**
     * Only isCanEdit, data and validators are properties here; the rest are forwarded to the base,
     * and every subclass shown passes null for subtitle.
     */
    sealed class Detail<T>(
        id: String,
        type: Type,
        title: String,
        subtitle: String? = null,
        hint: String? = null,
        subItems: List<SettingsItem>? = null,
        override val isCanEdit: Boolean,
        open val data: T? = null,
        valueTitle: String? = null,
        open val validators: List<Validator<T>>? = null,
        clickMode: ClickMode = ClickMode.BASIC
    ) : SettingsItem(id, type, title, subtitle, valueTitle, hint, clickMode, isCanEdit, subItems) {

        /**
         * valueTitle has no default and must be given, though it may be null; save receives the
         * item together with the new text.
         */
        data class StringItem(
            override val id: String,
            override val title: String,
            override val data: String? = null,
            override val valueTitle: String?,
            override val hint: String? = null,
            override val isCanEdit: Boolean = true,
            override val subItems: List<SettingsItem>? = null,
            override val clickMode: ClickMode = ClickMode.BASIC,
            override val validators: List<Validator<String>>? = null,
            val isCanScan: Boolean = false,
            val onValueChange: ((String) -> String)? = null,
            val keyboardType: KeyboardType = KeyboardType.Text,
            val save: ((SettingsItem, String?) -> Unit)? = null,
        ) : Detail<String>(id, Type.STRING, title, null, hint, subItems, isCanEdit, data, valueTitle, validators, clickMode)

        /**
         * isChecked is a mutable constructor property kept apart from data, so changing it also
         * changes the item's equals and hashCode.
         */
        data class BooleanItem(
            override val id: String,
            var isChecked: Boolean,
            override val title: String,
            override val data: Boolean? = null,
            override val valueTitle: String? = null,
            override val hint: String? = null,
            override val isCanEdit: Boolean = true,
            override val subItems: List<SettingsItem>? = null,
            override val clickMode: ClickMode = ClickMode.BASIC,
            override val validators: List<Validator<Boolean>>? = null,
            val save: ((SettingsItem, Boolean?) -> Unit)? = null,
        ) : Detail<Boolean>(id, Type.BOOLEAN, title, null, hint, subItems, isCanEdit, data, valueTitle, validators, clickMode)

        /**
         * Unlike StringItem, valueTitle here is non-null, and rule defaults to a step of 1 with no
         * range.
         */
        data class IntItem(
            override val id: String,
            override val title: String,
            override val data: Int? = null,
            override val valueTitle: String,
            override val hint: String? = null,
            override val isCanEdit: Boolean = true,
            override val clickMode: ClickMode = ClickMode.BASIC,
            override val validators: List<Validator<Int>>? = null,
            override val subItems: List<SettingsItem>? = null,
            val rule: SelectableRule.IntRule = SelectableRule.IntRule(step = 1),
            val save: ((SettingsItem, Int?) -> Unit)? = null,
        ) : Detail<Int>(id, Type.INT, title, null, hint, subItems, isCanEdit, data, valueTitle, validators, clickMode)

        /**
         * hint has no default in this class, so every caller must pass it, even as null.
         */
        data class FloatItem(
            override val id: String,
            override val data: Float? = null,
            override val valueTitle: String,
            override val title: String,
            override val hint: String?,
            override val isCanEdit: Boolean = true,
            override val clickMode: ClickMode = ClickMode.BASIC,
            override val validators: List<Validator<Float>>? = null,
            override val subItems: List<SettingsItem>? = null,
            val rule: SelectableRule.FloatRule = SelectableRule.FloatRule(step = 1f),
            val save: ((SettingsItem, Float?) -> Unit)? = null,
        ) : Detail<Float>(id, Type.FLOAT, title, null, hint, subItems, isCanEdit, data, valueTitle, validators, clickMode)

        /**
         * data is the full option list rather than the selection; the choice is held in value and
         * selectedIndex, and save gets the index and value instead of the item. parentItem is a
         * constructor var here, so it is part of equals and is carried by copy().
         */
        data class ListItem<T>(
            override val id: String,
            override val title: String,
            override val data: List<T>,
            val canBeEmpty: Boolean = false,
            val placeholder: String? = null,
            val value: T?,
            val selectedIndex: Int? = null,
            override val valueTitle: String,
            override val hint: String? = null,
            override val isCanEdit: Boolean = true,
            override val clickMode: ClickMode = ClickMode.BASIC,
            override val validators: List<Validator<List<T>>>? = null,
            override val subItems: List<SettingsItem>? = null,
            override var parentItem: SettingsItem? = null,
            val textItem: (Int, T?) -> String,
            val save: ((Int?, T?) -> Unit)? = null
        ) : Detail<List<T>>(id, Type.LIST, title, null, hint, subItems, isCanEdit, data, valueTitle, validators, clickMode)

        /**
         * The selection is a list of indexes, and save receives both the chosen indexes and their
         * values; textItem builds the label for each option from its index and value.
         */
        data class MultiSelectListItem<T>(
            override val id: String,
            override val title: String,
            override val data: List<T>,
            val selectedIndexes: List<Int>? = null,
            override val valueTitle: String,
            override val hint: String? = null,
            override val isCanEdit: Boolean = true,
            override val clickMode: ClickMode = ClickMode.BASIC,
            override val validators: List<Validator<List<T>>>? = null,
            override val subItems: List<SettingsItem>? = null,
            override var parentItem: SettingsItem? = null,
            val textItem: (Int, T?) -> String,
            val save: ((List<Int>?, List<T>?) -> Unit)? = null
        ) : Detail<List<T>>(id, Type.LIST, title, null, hint, subItems, isCanEdit, data, valueTitle, validators, clickMode)
    }


}
