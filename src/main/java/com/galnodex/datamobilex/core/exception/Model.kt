package com.galnodex.datamobilex.core.exception

/**
 * A model whose lifecycle a [Failure.FeatureFailure.CanceledModelError] reports as ended.
 */
interface Model
