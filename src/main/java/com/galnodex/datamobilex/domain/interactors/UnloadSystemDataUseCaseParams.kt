/*
 * Empty parameter object; UnloadSystemDataUseCase needs no input.
 */
package com.galnodex.datamobilex.domain.interactors

class UnloadSystemDataUseCaseParams()
