/*
 * Holds a three-part version that sorts by major, then minor, then patch, and prints as
 * dot-separated numbers.
 */
package co.ab180.airbridge.core.common

data class Version(val major: Int, val minor: Int, val patch: Int) : Comparable<Version> {

    override fun compareTo(other: Version): Int =
        compareValuesBy(this, other, Version::major, Version::minor, Version::patch)

    override fun toString(): String = "$major.$minor.$patch"
}
