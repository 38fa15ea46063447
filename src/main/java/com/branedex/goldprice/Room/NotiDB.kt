/*
 * Keeps one shared Room database of NotiModel rows, reached through notiDao; getInstance builds it
 * on the first call, stores it in INSTANCE and returns that same object on later calls.
 */
package com.branedex.goldprice.Room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [NotiModel::class], version = 2, exportSchema = false)
abstract class NotiDB : RoomDatabase() {

    abstract val notiDao: NotiDao

    companion object {
        @Volatile
        private var INSTANCE: NotiDB? = null

        fun getInstance(context: Context): NotiDB {
            synchronized(this) {
                var instance = INSTANCE
                if (instance == null) {

                    // A change to the schema version drops and recreates the tables instead of
                    // migrating them, and queries are allowed to run on the main thread.
                    instance = Room.databaseBuilder(
                        context.applicationContext, NotiDB::class.java, "NotiDB"
                    ).fallbackToDestructiveMigration()
                        .allowMainThreadQueries()
                        .build()
                    INSTANCE=instance
                }
                return instance
            }
        }
    }

}
