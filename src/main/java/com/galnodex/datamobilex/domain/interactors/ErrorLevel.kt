/*
 * Two severity levels, MINOR and CRITICAL, as named constants.
 */
package com.galnodex.datamobilex.domain.interactors

enum class ErrorLevel {
    MINOR,
    CRITICAL
}
