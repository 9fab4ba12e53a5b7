/*
 * Shorthand for the shared timer returned by DebugCallTimer.get().
 */
package com.galnodex.datamobilex.common.debug

fun callTimer() = DebugCallTimer.get()
