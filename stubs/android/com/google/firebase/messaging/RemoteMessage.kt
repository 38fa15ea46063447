// Stand-in for the Firebase Cloud Messaging client: the real one needs Google Play services on the device.
package com.google.firebase.messaging

class RemoteMessage(val from: String?, val data: Map<String, String>, val notification: Notification?) {
    class Notification(val title: String?, val body: String?)
}
