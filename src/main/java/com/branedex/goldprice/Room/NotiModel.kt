/*
 * One stored notification row; inserting with id 0 lets Room assign the key.
 */
package com.branedex.goldprice.Room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class NotiModel(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var notiType: String?,
    var notiSubject: String?,
    var notiDesc: String?,
    var notiTime: String?,
    var notiDay: String?
)
