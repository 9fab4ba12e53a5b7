/*
 * An empty type that only serves as the parameter for creating default exchange profiles.
 */
package com.galnodex.datamobilex.domain.interactors

class CreateDefaultExchangeProfilesParams
