/*
 * Categories of service log entries, each with a fixed int value from 0 to 5.
 */
package com.galnodex.datamobilex.common.enums

enum class ServiceLogType(val value: Int) {
    ACTION(0),
    USER_ACTION(1),
    ERROR(2),
    USER_ERROR(3),
    REQUEST(4),
    RESPONSE(5)
}
