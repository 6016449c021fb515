/*
 * Maps layout resource ids and root view tags to the binding classes for the data-binding runtime.
 * getDataBinder first translates an R.layout id through INTERNAL_LAYOUT_ID_LOOKUP into a small
 * local constant. The root view's tag string then picks the exact binding implementation, with
 * landscape variants for two layouts. getLayoutId runs the reverse mapping from tag to layout id,
 * and convertBrIdToString turns binding variable ids into names. collectDependencies adds the base
 * adapters mapper so its bindings are resolved too.
 */
package com.zoho.zanalytics;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.databinding.ActivityZanalyticsSettingsBindingImpl;
import com.zoho.zanalytics.databinding.EmailPromptDialogForSendBindingImpl;
import com.zoho.zanalytics.databinding.EmailPromptDialogForSwitchBindingImpl;
import com.zoho.zanalytics.databinding.FeedbackLayoutBindingImpl;
import com.zoho.zanalytics.databinding.FeedbackLayoutBindingLandImpl;
import com.zoho.zanalytics.databinding.JanalyticsFeedbackDialogBindingImpl;
import com.zoho.zanalytics.databinding.OtherDetailsLayoutBindingImpl;
import com.zoho.zanalytics.databinding.ReportBugLayoutBindingImpl;
import com.zoho.zanalytics.databinding.ReportBugLayoutBindingLandImpl;
import com.zoho.zanalytics.databinding.ReportDialogBindingImpl;
import com.zoho.zanalytics.databinding.SingleDiagnosticInfoBindingImpl;
import com.zoho.zanalytics.databinding.SupportDialogBindingImpl;
import com.zoho.zanalytics.databinding.SupportLayoutBindingImpl;
import com.zoho.zanalytics.databinding.ZanalyticsUserConsentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local layout numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
     * can stand for "not one of this module's layouts".
     */
    private static final int LAYOUT_ACTIVITYZANALYTICSSETTINGS = 1;

    private static final int LAYOUT_EMAILPROMPTDIALOGFORSEND = 2;

    private static final int LAYOUT_EMAILPROMPTDIALOGFORSWITCH = 3;

    private static final int LAYOUT_FEEDBACKLAYOUT = 4;

    private static final int LAYOUT_JANALYTICSFEEDBACKDIALOG = 5;

    private static final int LAYOUT_OTHERDETAILSLAYOUT = 6;

    private static final int LAYOUT_REPORTBUGLAYOUT = 7;

    private static final int LAYOUT_REPORTDIALOG = 8;

    private static final int LAYOUT_SINGLEATTACHMENT = 9;

    private static final int LAYOUT_SINGLEDIAGNOSTICINFO = 10;

    private static final int LAYOUT_SUPPORTDIALOG = 11;

    private static final int LAYOUT_SUPPORTLAYOUT = 12;

    private static final int LAYOUT_ZANALYTICSUSERCONSENT = 13;

    /**
     * Keyed by R.layout id and valued by the local constants above. The capacity of 13 matches the
     * thirteen entries put below.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zoho.zanalytics.R.layout.activity_zanalytics_settings, LAYOUT_ACTIVITYZANALYTICSSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zoho.zanalytics.R.layout.email_prompt_dialog_for_send, LAYOUT_EMAILPROMPTDIALOGFORSEND);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zoho.zanalytics.R.layout.email_prompt_dialog_for_switch, LAYOUT_EMAILPROMPTDIALOGFORSWITCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zoho.zanalytics.R.layout.feedback_layout, LAYOUT_FEEDBACKLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zoho.zanalytics.R.layout.janalytics_feedback_dialog, LAYOUT_JANALYTICSFEEDBACKDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zoho.zanalytics.R.layout.other_details_layout, LAYOUT_OTHERDETAILSLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zoho.zanalytics.R.layout.report_bug_layout, LAYOUT_REPORTBUGLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zoho.zanalytics.R.layout.report_dialog, LAYOUT_REPORTDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zoho.zanalytics.R.layout.single_attachment, LAYOUT_SINGLEATTACHMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zoho.zanalytics.R.layout.single_diagnostic_info, LAYOUT_SINGLEDIAGNOSTICINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zoho.zanalytics.R.layout.support_dialog, LAYOUT_SUPPORTDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zoho.zanalytics.R.layout.support_layout, LAYOUT_SUPPORTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zoho.zanalytics.R.layout.zanalytics_user_consent, LAYOUT_ZANALYTICSUSERCONSENT);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unknown layout id gives 0, skips the switch and returns null, leaving the view to the
        // mappers from collectDependencies.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag must be one of the exact strings compared below, such as
            // "layout/report_dialog_0". A view without a tag raises an exception instead of
            // returning null.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYZANALYTICSSETTINGS: {
                    // Each case accepts only the exact tag for its layout. A different tag means
                    // the view and the layout id disagree, and an IllegalArgumentException reports
                    // the tag it received.
                    if ("layout/activity_zanalytics_settings_0".equals(tag)) {
                        return new ActivityZanalyticsSettingsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_zanalytics_settings is invalid. Received: " + tag);
                }
                case  LAYOUT_EMAILPROMPTDIALOGFORSEND: {
                    if ("layout/email_prompt_dialog_for_send_0".equals(tag)) {
                        return new EmailPromptDialogForSendBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for email_prompt_dialog_for_send is invalid. Received: " + tag);
                }
                case  LAYOUT_EMAILPROMPTDIALOGFORSWITCH: {
                    if ("layout/email_prompt_dialog_for_switch_0".equals(tag)) {
                        return new EmailPromptDialogForSwitchBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for email_prompt_dialog_for_switch is invalid. Received: " + tag);
                }
                case  LAYOUT_FEEDBACKLAYOUT: {
                    // Two resource folders share this layout id, so the tag decides the class.
                    // "layout-land/feedback_layout_0" builds FeedbackLayoutBindingLandImpl,
                    // "layout/feedback_layout_0" builds FeedbackLayoutBindingImpl, and any other
                    // tag throws.
                    if ("layout-land/feedback_layout_0".equals(tag)) {
                        return new FeedbackLayoutBindingLandImpl(component, view);
                    }
                    if ("layout/feedback_layout_0".equals(tag)) {
                        return new FeedbackLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for feedback_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_JANALYTICSFEEDBACKDIALOG: {
                    if ("layout/janalytics_feedback_dialog_0".equals(tag)) {
                        return new JanalyticsFeedbackDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for janalytics_feedback_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_OTHERDETAILSLAYOUT: {
                    if ("layout/other_details_layout_0".equals(tag)) {
                        return new OtherDetailsLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for other_details_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_REPORTBUGLAYOUT: {
                    // Same split as feedback_layout, tested in the opposite order. Because both
                    // tests are exact string matches, the order does not change the result.
                    if ("layout/report_bug_layout_0".equals(tag)) {
                        return new ReportBugLayoutBindingImpl(component, view);
                    }
                    if ("layout-land/report_bug_layout_0".equals(tag)) {
                        return new ReportBugLayoutBindingLandImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for report_bug_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_REPORTDIALOG: {
                    if ("layout/report_dialog_0".equals(tag)) {
                        return new ReportDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for report_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_SINGLEATTACHMENT: {
                    if ("layout/single_attachment_0".equals(tag)) {
                        return new SingleAttachmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for single_attachment is invalid. Received: " + tag);
                }
                case  LAYOUT_SINGLEDIAGNOSTICINFO: {
                    if ("layout/single_diagnostic_info_0".equals(tag)) {
                        return new SingleDiagnosticInfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for single_diagnostic_info is invalid. Received: " + tag);
                }
                case  LAYOUT_SUPPORTDIALOG: {
                    if ("layout/support_dialog_0".equals(tag)) {
                        return new SupportDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for support_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_SUPPORTLAYOUT: {
                    if ("layout/support_layout_0".equals(tag)) {
                        return new SupportLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for support_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_ZANALYTICSUSERCONSENT: {
                    if ("layout/zanalytics_user_consent_0".equals(tag)) {
                        return new ZanalyticsUserConsentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for zanalytics_user_consent is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids missing from the lookup, because every case above either
        // returns a binding or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Multi-root variant; a null or empty array returns null before any lookup.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // The switch has no cases, so for a known layout id with a tagged first view this
            // method falls through to null.
            switch(localizedLayoutId) {
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0, the same "no layout" value returned for unknown tags.
        if (tag == null) {
            return 0;
        }
        // Reverses the tag checks in getDataBinder: "layout-land/feedback_layout_0" and
        // "layout/feedback_layout_0" both give R.layout.feedback_layout.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // An id outside 0..16 gives null, since SparseArray.get returns null for missing keys.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 for the single dependency mapper added next.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Binding variable id-to-name table. Id 0 is "_all", and ids 1 to 16 follow the names sorted
     * by character code, which is why "attachVar" comes before "attachmentsTitle".
     */
    private static class InnerBrLookup {
        /**
         * Capacity 17 equals the entries put below, ids 0 through 16.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(17);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "arrowIcon");
            sKeys.put(2, "attachVar");
            sKeys.put(3, "attachmentsTitle");
            sKeys.put(4, "backgroundRes");
            sKeys.put(5, "blurIcon");
            sKeys.put(6, "buttonColor");
            sKeys.put(7, "defaultImpl");
            sKeys.put(8, "diagnosisVar");
            sKeys.put(9, "dialogVar");
            sKeys.put(10, "fileSize");
            sKeys.put(11, "maskIcon");
            sKeys.put(12, "scribbleIcon");
            sKeys.put(13, "separatorColor");
            sKeys.put(14, "textColor");
            sKeys.put(15, "title");
            sKeys.put(16, "url");
        }
    }

    /**
     * As a nested class it is initialized on first access to sKeys, so this map is built on the
     * first getLayoutId call rather than when the outer class loads.
     */
    private static class InnerLayoutIdLookup {
        /**
         * Fifteen tags map onto thirteen layout ids, because feedback_layout and report_bug_layout
         * each also have a layout-land tag.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

        static {
            sKeys.put("layout/activity_zanalytics_settings_0", com.zoho.zanalytics.R.layout.activity_zanalytics_settings);
            sKeys.put("layout/email_prompt_dialog_for_send_0", com.zoho.zanalytics.R.layout.email_prompt_dialog_for_send);
            sKeys.put("layout/email_prompt_dialog_for_switch_0", com.zoho.zanalytics.R.layout.email_prompt_dialog_for_switch);
            sKeys.put("layout-land/feedback_layout_0", com.zoho.zanalytics.R.layout.feedback_layout);
            sKeys.put("layout/feedback_layout_0", com.zoho.zanalytics.R.layout.feedback_layout);
            sKeys.put("layout/janalytics_feedback_dialog_0", com.zoho.zanalytics.R.layout.janalytics_feedback_dialog);
            sKeys.put("layout/other_details_layout_0", com.zoho.zanalytics.R.layout.other_details_layout);
            sKeys.put("layout/report_bug_layout_0", com.zoho.zanalytics.R.layout.report_bug_layout);
            sKeys.put("layout-land/report_bug_layout_0", com.zoho.zanalytics.R.layout.report_bug_layout);
            sKeys.put("layout/report_dialog_0", com.zoho.zanalytics.R.layout.report_dialog);
            sKeys.put("layout/single_attachment_0", com.zoho.zanalytics.R.layout.single_attachment);
            sKeys.put("layout/single_diagnostic_info_0", com.zoho.zanalytics.R.layout.single_diagnostic_info);
            sKeys.put("layout/support_dialog_0", com.zoho.zanalytics.R.layout.support_dialog);
            sKeys.put("layout/support_layout_0", com.zoho.zanalytics.R.layout.support_layout);
            sKeys.put("layout/zanalytics_user_consent_0", com.zoho.zanalytics.R.layout.zanalytics_user_consent);
        }
    }
}
