/*
 * Declares an exception type that carries only a message string.
 */
package com.samsung.deploy.ips_common.utils

class IpsException(message: String) : Exception(message)
