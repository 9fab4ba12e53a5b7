/*
 * Pairs an optional list of items with a flag marking the last part.
 */
package com.galnodex.datamobilex.common.obj

data class DataPart<T>(var isFinished: Boolean = false, var data: List<T>? = null)
