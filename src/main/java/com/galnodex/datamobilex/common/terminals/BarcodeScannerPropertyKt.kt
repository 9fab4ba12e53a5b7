@file:JvmName("BarcodeScannerPropertyKt")

package com.galnodex.datamobilex.common.terminals

/**
 * Gets a list of properties including the current property and its sub-items.
 *
 * @return A list of BarcodeScannerProperty objects.
 */
fun AvailableBarcodeScannerProperty.getProperties(): List<BarcodeScannerProperty> {
    // Pre-order walk: each property comes before its nested sub-items at any depth. Null subItems
    // yields only the property itself.
    val subItemProperties = subItems
        ?.flatMap { it.getProperties() }
        ?.toMutableList()
    return mutableListOf<BarcodeScannerProperty>().apply {
        add(property)
        addAll(subItemProperties ?: emptyList())
    }
}
