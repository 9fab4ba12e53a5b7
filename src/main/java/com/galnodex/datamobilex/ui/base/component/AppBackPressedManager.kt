/*
 * Holder for the one back listener that is currently active, shared by everyone who reads or sets
 * it.
 */
package com.galnodex.datamobilex.ui.base.component

interface AppBackPressedManager {
    var listener: AppBackListener?
}
