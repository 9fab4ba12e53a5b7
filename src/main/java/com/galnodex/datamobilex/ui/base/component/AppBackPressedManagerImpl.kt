/*
 * Plain in-memory holder whose listener stays null until a handler sets it.
 */
package com.galnodex.datamobilex.ui.base.component

internal class AppBackPressedManagerImpl : AppBackPressedManager {
    override var listener: AppBackListener? = null
}
