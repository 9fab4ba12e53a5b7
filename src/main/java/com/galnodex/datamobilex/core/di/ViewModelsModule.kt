package com.galnodex.datamobilex.core.di

import org.koin.core.parameter.ParametersHolder

/**
 * Lets a Koin parameter holder be destructured into six values. Index 5 is zero-based, so it is
 * the sixth.
 */
inline operator fun <reified T> ParametersHolder.component6(): T = elementAt(5, T::class)
