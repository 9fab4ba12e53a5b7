/*
 * Closed set of hint kinds: each of five areas has one Main object, letting a when over them be
 * exhaustive.
 */
package com.galnodex.datamobilex.common.obj.hints

sealed class AppHintType {
    sealed class Dashboard : AppHintType() {
        data object Main : Dashboard()
    }
    sealed class Templates : AppHintType() {
        data object Main : Templates()
    }
    sealed class Books : AppHintType() {
        data object Main : Books()
    }
    sealed class Operations : AppHintType() {
        data object Main : Operations()
    }
    sealed class Other : AppHintType() {
        data object Main : Other()
    }
    /**
     * Screen does not extend AppHintType, so its objects cannot stand as a hint type.
     */
    sealed class Screen {
        object Dashboard : Screen()
        object Templates : Screen()
        object Books : Screen()
        object Operations : Screen()
        object Other : Screen()
    }
}
