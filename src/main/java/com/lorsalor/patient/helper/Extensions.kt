/*
 * Wraps Kotlin's capitalize to uppercase a string's first character.
 */
package com.lorsalor.patient.helper

class Extensions {

    fun capitalizeString(string: String): String {
        return string.capitalize()
    }

}
