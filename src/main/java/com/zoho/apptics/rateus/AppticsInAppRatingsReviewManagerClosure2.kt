/*
 * Function object that builds a Play Core ReviewManager from AppticsInAppRatings.context each time
 * it is invoked.
 */
package com.zoho.apptics.rateus

import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

internal object AppticsInAppRatingsReviewManagerClosure2:()-> ReviewManager{
        override fun invoke(): ReviewManager {
            return ReviewManagerFactory.create(AppticsInAppRatings.context)
        }
    }
