package com.zoho.apptics.feedback

//constants belongs to definition of module are present here

object AppticsFeedbackConsts{
    /**
     * JSON and intent keys shared across the feedback screens; changing one breaks readers of
     * stored values.
     */
    const val PREVIOUS_SCREEN_NAME = "previousScreenName"
    const val ATTACHMENT_POSITION = "attachmentPosition"
    const val FILE_NAME = "fileName"
    const val FILE_SIZE = "fileSize"
    const val IS_LOGS = "isLogs"
    const val ORIENTATION = "orientation"
    const val TYPE = "type"
    const val FEEDBACK_SOURCE = "source"
}
