/*
 * Names the device buttons the app reacts to, each with a default Android key code. The companion
 * tells whether a key code can be typed into a decimal quantity field.
 */
package com.galnodex.datamobilex.common.enums

import android.view.KeyEvent

enum class ButtonType(val defaultCode: Int) {
    /**
     * SCAN and RFID both default to 0, which is KeyEvent.KEYCODE_UNKNOWN, so neither maps to a
     * real key until a code is assigned.
     */
    SCAN(0),
    RFID(0),
    ENTER(KeyEvent.KEYCODE_ENTER),
    ESCAPE(KeyEvent.KEYCODE_ESCAPE),
    TAB(KeyEvent.KEYCODE_TAB),
    UP(KeyEvent.KEYCODE_DPAD_UP),
    DOWN(KeyEvent.KEYCODE_DPAD_DOWN),
    LEFT(KeyEvent.KEYCODE_DPAD_LEFT),
    RIGHT(KeyEvent.KEYCODE_DPAD_RIGHT);

    companion object {
        /**
         * Возвращает true, если данный KeyCode обозначает цифру,
         * запятую или точку
         * */
        fun isDecimalEnterKey(keyCode: Int): Boolean {
            // The list is rebuilt on every call. It holds only the main-row digits 0 to 9, the
            // comma and the period, so numeric-keypad codes such as KEYCODE_NUMPAD_5 return false.
            val decimalKeyCodes = listOf(
                KeyEvent.KEYCODE_0, // Цифры 0 до 9
                KeyEvent.KEYCODE_1,
                KeyEvent.KEYCODE_2,
                KeyEvent.KEYCODE_3,
                KeyEvent.KEYCODE_4,
                KeyEvent.KEYCODE_5,
                KeyEvent.KEYCODE_6,
                KeyEvent.KEYCODE_7,
                KeyEvent.KEYCODE_8,
                KeyEvent.KEYCODE_9,
                KeyEvent.KEYCODE_COMMA, // Запятая
                KeyEvent.KEYCODE_PERIOD // Точка
            )
            // A linear check over 12 codes, so KEYCODE_PERIOD returns true and KEYCODE_MINUS
            // returns false.
            return decimalKeyCodes.contains(keyCode)
        }
    }
}
