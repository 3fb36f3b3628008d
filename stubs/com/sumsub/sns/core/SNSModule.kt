// Stand-in for the identity-verification SDK: the base type of the optional modules passed to withModules.
package com.sumsub.sns.core

abstract class SNSModule(val name: String)
