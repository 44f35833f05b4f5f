/*
 * Presents an enum's constant array as a read-only list that finds elements by ordinal instead of
 * scanning, and serializes through a proxy.
 */
package app.enums

import java.io.InvalidObjectException
import java.io.ObjectInputStream
import java.io.Serializable

internal class EnumEntriesList<E : Enum<E>>(private val entries: Array<E>) : kotlin.collections.AbstractList<E>(), EnumEntries<E>, Serializable {
    override val size: Int
        get() = entries.size

    override fun get(index: Int): E {
        AbstractList.a(index, entries.size)
        return entries[index]
    }

    override fun contains(element: E): Boolean {
        val ordinal = element.ordinal
        // Entries are in ordinal order, so each element sits at its ordinal. The identity check
        // rejects values outside the array or foreign ones; for example, ordinal 7 in a
        // three-entry list gives false.
        return entries.getOrNull(ordinal) === element
    }

    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    override fun lastIndexOf(element: E): Int = indexOf(element)

    // Serialized through a proxy that rebuilds the list from the enum class
    private fun writeReplace(): Any = EnumEntriesSerialized(entries)

    private fun readObject(stream: ObjectInputStream): Unit =
        throw InvalidObjectException("Deserialization is supported via proxy only")
}
