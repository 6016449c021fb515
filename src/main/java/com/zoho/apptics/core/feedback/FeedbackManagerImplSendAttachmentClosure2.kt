/*
 * Uploads one file as an attachment of a feedback. It wraps the file as a multipart part named
 * attachment, then builds the add-attachment request from a bearer token, the device's map and
 * apid ids and the feedback's feedbackId. It returns whatever the network call responds.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsRequest
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.user.AppticsUserInfo

import java.io.File

internal class FeedbackManagerImplSendAttachmentClosure2(
    private val attachmentFile: File,
    private val feedbackEntity: FeedbackEntity
) : suspend (AppticsNetwork, String, AppticsDeviceInfo, AppticsUserInfo?) -> AppticsResponse {

    override suspend fun invoke(
        network: AppticsNetwork,
        accessToken: String,
        deviceInfo: AppticsDeviceInfo,
        userInfo: AppticsUserInfo?
    ): AppticsResponse {
        val attachmentFormData = AppticsRequest.AppticsMultiPartFormData(
            name = "attachment",
            fileName = attachmentFile.name,
            contentType = "image/*",
            file = attachmentFile
        )

        val request = AppticsHttpService.addAttachment(
            "Bearer $accessToken",
            deviceInfo.appticsMapId,
            deviceInfo.appticsApid,
            feedbackEntity.feedbackId,
            attachmentFormData
        )

        return network.callWith(appticsRequest = request)
    }
}
