/*
 * Declares the queries run on the NotiModel table; Room generates the implementation, reached
 * through NotiDB.notiDao.
 */
package com.branedex.goldprice.Room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface NotiDao {

    @Insert
    fun InsertNew(vararg users: NotiModel)

    /**
     * Returns every row that matches the day, subject and type; an empty list means no such
     * notification is stored.
     */
    @Query("Select * from NotiModel WHere NotiDay=:timeSt and NotiSubject=:subject AND NotiType=:type")
    fun CheckDup(timeSt:String,subject:String,type:String): List<NotiModel>

    @Query("Select * from NotiModel")
    fun GetAll(): List<NotiModel>

    @Query("Select * from NotiModel")
    fun GetFirst(): List<NotiModel>

    @Query("Delete from NotiModel")
    fun DeleteAll()

    @Query("Delete from NotiModel where id = :rowId")
    fun DeleteRowById(rowId: Int)

    @Query("Select * from NotiModel where id = :rowId")
    fun GetRowById(rowId: Int):List<NotiModel>

}
