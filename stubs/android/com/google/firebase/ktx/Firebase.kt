// Stand-in for the Firebase Cloud Messaging client: the real one needs Google Play services on the device.
package com.google.firebase.ktx

object Firebase
