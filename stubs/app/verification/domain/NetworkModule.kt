// Stand-in for the identity-verification SDK: the liveness network module (a type only; the project builds it).
package app.verification.domain

class NetworkModule
