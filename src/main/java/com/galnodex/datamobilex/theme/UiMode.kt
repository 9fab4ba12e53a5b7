package com.galnodex.datamobilex.theme

/**
 * Each constant combines device class with orientation, four cases total.
 */
enum class UiMode {
    PHONE_PORTRAIT,     // телефон, портрет
    PHONE_LANDSCAPE,    // телефон, альбом
    TABLET_PORTRAIT,    // планшет, портрет
    TABLET_LANDSCAPE    // планшет, альбом
}
