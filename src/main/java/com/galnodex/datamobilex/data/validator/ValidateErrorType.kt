/*
 * Sealed base for error kinds carried in ValidateResult.errorType; declares no members.
 */
package com.galnodex.datamobilex.data.validator

sealed class ValidateErrorType
