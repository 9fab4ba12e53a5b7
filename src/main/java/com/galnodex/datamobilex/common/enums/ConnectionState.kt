/*
 * Three raw connection states that toUiState turns into display states.
 */
package com.galnodex.datamobilex.common.enums

enum class ConnectionState {
    NONE,
    OK,
    ERROR
}
