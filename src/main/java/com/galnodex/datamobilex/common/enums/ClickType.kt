package com.galnodex.datamobilex.common.enums

/**
 * Способ нажатия на строку документа, для которого настраивается быстрое действие.
 * action - ключ хранения настройки.
 */
enum class ClickType(val action: String) {
    ON_CLICK("on_click"),
    ON_DOUBLE_CLICK("on_double_click"),
    ON_LONG_CLICK("on_long_click"),
    ON_ENTER_CLICK("on_enter_click");

    companion object {
        /**
         * Null when no click type has this action.
         */
        fun getByAction(action: String): ClickType? = entries.find { it.action == action }
    }
}
