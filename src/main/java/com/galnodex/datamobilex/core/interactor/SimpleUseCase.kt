/*
 * Declares an empty interface with no members to implement or call.
 */
package com.galnodex.datamobilex.core.interactor

interface SimpleUseCase {

}
