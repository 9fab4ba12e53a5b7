/*
 * Wraps one mutable Boolean, isNeedBreak, that can be changed after construction.
 */
package com.galnodex.datamobilex.core.remote.mapper

data class RemoteToEntityStepResult(var isNeedBreak: Boolean)
