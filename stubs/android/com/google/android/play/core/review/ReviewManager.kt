// Stand-in for Play in-app review: the real one needs the Play Store app on the device.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class ReviewInfo

/** With no store to ask, every review flow is granted and completes at once. */
class ReviewManager {
    fun requestReviewFlow(): Task<ReviewInfo> = Tasks.forResult(ReviewInfo())
    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void?> = Tasks.forResult<Void?>(null)
}

object ReviewManagerFactory {
    @JvmStatic
    fun create(context: Context) = ReviewManager()
}
