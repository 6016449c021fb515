/*
 * Uploads a stored log or diagnostics attachment for a feedback. It opens the file at the
 * attachment's fileUri and wraps it as a multipart part whose field and file names depend on the
 * attachment kind. It sends that part with the bearer token, the device map and apid ids and the
 * feedbackId.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsRequest
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.user.AppticsUserInfo

import java.io.File

internal class FeedbackManagerImplSendAttachmentClosure3(
    private val attachment: AttachmentEntity,
    private val feedbackEntity: FeedbackEntity
) : suspend (AppticsNetwork, String, AppticsDeviceInfo, AppticsUserInfo?) -> AppticsResponse {

    override suspend fun invoke(
        network: AppticsNetwork,
        accessToken: String,
        deviceInfo: AppticsDeviceInfo,
        userInfo: AppticsUserInfo?
    ): AppticsResponse {

        // Only isLogFile is checked, so every attachment without it is sent under the dyninfo
        // field and file name.
        val multipartFormData = if (attachment.isLogFile) {
            // fileUri is used directly as a file path, so it must be a plain path and not a URI
            // with a scheme.
            val file = File(attachment.fileUri)
            AppticsRequest.AppticsMultiPartFormData(
                name = "logfile_compressed",
                fileName = "logfile.txt",
                contentType = "text/*",
                file = file
            )
        } else {
            val file = File(attachment.fileUri)
            AppticsRequest.AppticsMultiPartFormData(
                name = "dyninfo_compressed",
                fileName = "dyninfo.txt",
                contentType = "text/*",
                file = file
            )
        }

        val service = AppticsHttpService.addAttachment(
            "Bearer $accessToken",
            deviceInfo.appticsMapId,
            deviceInfo.appticsApid,
            feedbackEntity.feedbackId,
            multipartFormData
        )

        return network.callWith(appticsRequest = service)
    }
}
