/*
 * Runs a callback on a settings item only when that item is a detail list item.
 */
@file:JvmName("SettingsItemKt")

package com.galnodex.datamobilex.ui.presentation.settings

/**
 * Any other kind of item is ignored, and the block is not called.
 */
inline fun <reified T> SettingsItem.typeOf(crossinline block: (SettingsItem.Detail.ListItem<T>) -> Unit) {
    if (this is SettingsItem.Detail.ListItem<*>) {
        block(this as SettingsItem.Detail.ListItem<T>)
    }
}
