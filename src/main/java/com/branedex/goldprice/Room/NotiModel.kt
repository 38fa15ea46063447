package com.branedex.goldprice.Room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With autoGenerate, an id of 0 lets Room assign the next key.
 */
@Entity
data class NotiModel(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var NotiType: String?,
    var NotiSubject: String?,
    var NotiDesc: String?,
    var NotiTime: String?,
    var NotiDay: String?
)
