/*
 * GS1 parsing exception that callers can catch as an IndexOutOfBoundsException.
 */
package com.galnodex.datamobilex.core.exception

@Deprecated("Use Failure.FeatureFailure.Gs1Parsing.ParsingError")
class GS1ParsingException : IndexOutOfBoundsException()
