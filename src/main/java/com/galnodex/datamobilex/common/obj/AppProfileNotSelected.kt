/*
 * Exception marking that no application profile has been selected; it carries no message.
 */
package com.galnodex.datamobilex.common.obj

class AppProfileNotSelected : Exception() {}
