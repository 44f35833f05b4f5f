/*
 * Generic Room DAO base: each @Dao subclass inherits insert, update and delete for entity T, plus
 * helpers that build a SimpleSQLiteQuery and pass it to a protected @RawQuery method that Room
 * implements.
 */
package com.samsung.catcha_foreground.data.location

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import java.lang.reflect.ParameterizedType

abstract class BaseDao<T> {

    // The runtime class is the generated DAO implementation, so the entity type
    // argument is read from its superclass's generic supertype.
    private fun getTableName(): String {
        val type =
            (javaClass.superclass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        // Room's default table name is this simple class name, so BuildingDao queries the table
        // BuildingEntity.
        return type.simpleName
    }

    @Insert
    abstract fun insert(entity: T)

    @Insert
    abstract fun insert(vararg entity: T)

    @Update
    abstract fun update(entity: T)

    fun deleteAll() = doDeleteAll(SimpleSQLiteQuery("delete from ${getTableName()}"))

    @Delete
    abstract fun delete(entity: T)

    /**
     * The id is bound as a ? argument, while the table name goes into the SQL text.
     */
    fun find(id: Int) = doFind(SimpleSQLiteQuery("select * from ${getTableName()} where id = ?", arrayOf(id)))

    fun findAllValid() = doFindAllValid(SimpleSQLiteQuery("select * from ${getTableName()}"))

    @RawQuery
    protected abstract fun doDeleteAll(query: SupportSQLiteQuery?): Int

    @RawQuery
    protected abstract fun doFind(query: SupportSQLiteQuery?): T

    @RawQuery
    protected abstract fun doFindAllValid(query: SupportSQLiteQuery?): List<T>
}
