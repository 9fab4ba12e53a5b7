/*
 * Empty interface whose companion object can serve as a receiver for extension values.
 */
package com.galnodex.datamobilex.theme

interface AppGradient {
    companion object
}
