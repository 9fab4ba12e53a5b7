/*
 * Names the category tag that each HotkeyAction stores beside its location.
 */
package com.galnodex.datamobilex.common.enums

enum class HotkeyType {
    OPERATIONS,
    OTHERS
}
