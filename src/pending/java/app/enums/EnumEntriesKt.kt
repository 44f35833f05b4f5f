package app.enums

/**
 * Returns a new read-only list of enum entries, ordered by enum values
 * (the same index that is returned from the [Enum.ordinal] property).
 *
 * The returned object is [Serializable] as long as its type parameter is.
 *
 * The [entries] array will not be copied and therefore should not be modified.
 */
public fun <E: Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> =
    EnumEntriesList(entries)
