/*
 * Pairs SQL text with an optional argument array. getSql returns the text, and bindTo pushes each
 * argument onto a BindableStatement through bindAll, which picks the bind call from the argument's
 * runtime type. bindAll lives on the companion, so it can bind any array without a query instance.
 */
package db.query

/**
 * A query string with optional arguments bound to its `?` placeholders.
 */
class BindableQuery constructor(
        private val query: String,
        private val bindArgs: Array<Any?>?
) : Query {

    constructor(query: String) : this(query, null)

    override fun bindTo(statement: BindableStatement) {
        bindAll(statement, bindArgs)
    }

    override fun getSql(): String = query

    companion object {
        /**
         * Smaller integers and Boolean widen to Long, with true as 1 and false as 0, and Float
         * widens to Double, so 0.1f binds as 0.10000000149011612.
         */
        private fun bindArgument(statement: BindableStatement, index: Int, argument: Any?) = when (argument) {
            null -> statement.bindNull(index)
            is ByteArray -> statement.bindBlob(index, argument)
            is Float -> statement.bindDouble(index, argument.toDouble())
            is Double -> statement.bindDouble(index, argument)
            is Long -> statement.bindLong(index, argument)
            is Int -> statement.bindLong(index, argument.toLong())
            is Short -> statement.bindLong(index, argument.toLong())
            is Byte -> statement.bindLong(index, argument.toLong())
            is String -> statement.bindText(index, argument)
            is Boolean -> statement.bindLong(index, if (argument) 1 else 0)
            else -> throw IllegalArgumentException(
                    "Cannot bind $argument at index $index Supported types: Null, ByteArray, Float, " +
                            "Double, Long, Int, Short, Byte, String")
        }

        fun bindAll(statement: BindableStatement, args: Array<out Any?>?) {
            // Array position 0 binds to placeholder 1; a null array binds nothing and leaves the
            // statement unchanged.
            args?.forEachIndexed { index, arg -> bindArgument(statement, index + 1, arg) }
        }
    }
}
