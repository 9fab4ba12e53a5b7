/*
 * Empty interface; its companion object is the receiver for the size values in AppSizeKt.
 */
package com.galnodex.datamobilex.theme

interface AppSize {
    companion object
}
