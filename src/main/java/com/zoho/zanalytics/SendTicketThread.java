/*
 * Sends a support ticket on its own thread. run() stores the ticket through DataWrapper and posts
 * it with ApiEngine. On a successful response it saves the returned feed id, then uploads each
 * attachment and reports each result to attachmentStatus. Every outcome finishes the activity on
 * the UI thread unless isSilent is true, then notifies supportStatus. Only the success path shows
 * a toast, and only when supportStatus is null. activity, ticket and isSilent must be set before
 * start().
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

class SendTicketThread extends Thread{
    private Ticket ticket;
    private Activity activity;
    private DInfo dInfo;
    private UInfo uInfo;
    private SupportStatus supportStatus;
    private AttachmentStatus  attachmentStatus;
    /**
     * Must be non-null, since the UI callbacks unbox it with !isSilent.
     */
    private Boolean isSilent;

    void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    void setdInfo(DInfo dInfo) {
        this.dInfo = dInfo;
    }

    void setuInfo(UInfo uInfo) {
        this.uInfo = uInfo;
    }

    void setSupportStatus(SupportStatus supportStatus) {
        this.supportStatus = supportStatus;
    }

    void setAttachmentStatus(AttachmentStatus attachmentStatus) {
        this.attachmentStatus = attachmentStatus;
    }

    void setSilent(Boolean silent) {
        isSilent = silent;
    }

    @Override
    public void run() {
        // Stays "-1" if addTicket throws, so the catch block then calls removeTicket with "-1".
        String ticketId = "-1";
        try {
            // The ticket is stored before sending, so later updateTicket and removeTicket calls
            // have a row id to work on.
            ticketId = String.valueOf(DataWrapper.addTicket(this.ticket));
            String response = ApiEngine.INSTANCE.sendTicket(this.ticket, dInfo, uInfo);
            if(response != null) {
                JSONObject respObject = new JSONObject(response);
                if(Validator.INSTANCE.isSuccessfulResponse(respObject)) {
                    // Posted to the UI thread and run asynchronously while this thread goes on to
                    // upload the attachments.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!isSilent) {
                                activity.finish();
                            }
                            if(supportStatus != null)
                                supportStatus.onSuccess();
                            else
                                Toast.makeText(activity, activity.getResources().getString(R.string.zanalytics_feedback_success_alert_description), Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The feed id comes from the response's data field. It is kept as text on the
                    // ticket and in the stored row, and each attachment upload is addressed to it.
                    long feedId = respObject.getLong("data");
                    ticket.setFeedId(String.valueOf(feedId));
                    DataWrapper.updateTicket(ticketId, "feedid", ticket.getFeedId());
                    // Each upload has its own try, so an exception on one attachment is logged and
                    // the loop moves to the next.
                    for (int index = 0; index < ticket.getAttachmentList().size(); index++) {
                        try {
                            String attachmentResponse = ApiEngine.INSTANCE.sendAttachment(ticket.getFeedId(), (ticket.getAttachmentList().get(index)));
                            if(attachmentResponse != null) {
                                JSONObject attResponse = new JSONObject(attachmentResponse);
                                if(Validator.INSTANCE.isSuccessfulResponse(attResponse)) {
                                    if (attachmentStatus != null)
                                        attachmentStatus.onSuccess(ticket.getImageUrlMap().get(ticket.getAttachmentList().get(index)));
                                } else {
                                    if(attachmentStatus != null)
                                        attachmentStatus.onFailure(ticket.getImageUrlMap().get(ticket.getAttachmentList().get(index)));
                                }
                                // After any parsed response, success or not, that attachment's URL
                                // leaves the pending list and the stored attachments column is
                                // rewritten. For example, pending [a, b] becomes "b" after a's
                                // response. A null response leaves the URL pending.
                                ticket.getAttachmentListUrl().remove(ticket.getImageUrlMap().get(ticket.getAttachmentList().get(index)));
                                DataWrapper.updateTicket(ticketId, "attachments", TextUtils.join(",", ticket.getAttachmentListUrl()));
                            } else {
                                if (attachmentStatus != null)
                                    attachmentStatus.onFailure(ticket.getImageUrlMap().get(ticket.getAttachmentList().get(index)));
                            }
                        }catch(Exception e){
                            Utils.printErrorLog(e);
                        }
                    }

                    // The stored row is deleted only when no URL is pending, which also covers a
                    // ticket with no attachments. Otherwise it is kept with the remaining URLs.
                    if (ticket.getAttachmentListUrl().size() == 0)
                        DataWrapper.removeTicket(ticketId);
                } else {
                    // A rejected response deletes the stored ticket before the failure callback is
                    // posted.
                    DataWrapper.removeTicket(ticketId);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!isSilent) {
                                activity.finish();
                            }
                            if(supportStatus != null)
                                supportStatus.onFailure();
                        }
                    });
                }
            } else {
                // With no response at all, the stored ticket is not removed; only the failure
                // callback runs.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isSilent) {
                            activity.finish();
                        }
                        if(supportStatus != null)
                            supportStatus.onFailure();
                    }
                });
            }
        }catch (Exception e) {
            // Any exception deletes the stored ticket (or "-1" if it was never stored) and posts
            // the failure callback.
            Utils.printErrorLog(e);
            DataWrapper.removeTicket(ticketId);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!isSilent) {
                        activity.finish();
                    }
                    if(supportStatus != null)
                        supportStatus.onFailure();
                }
            });
        }
    }
}
