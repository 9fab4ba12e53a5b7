/*
 * Empty sealed base type; any subclasses must share its package and module.
 */
package com.galnodex.datamobilex.data.update

sealed class UpdateService()
