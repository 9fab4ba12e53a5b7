/*
 * Names where a hotkey action applies: inside a document or on the main screen.
 */
package com.galnodex.datamobilex.common.enums

enum class HotkeyLocation {
    IN_DOCUMENT, IN_MAIN
}
