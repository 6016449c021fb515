package com.zoho.zanalytics.inappupdates;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.zoho.zanalytics.ZAInfo;

/**
 * This class allows customizing the UI elements of the Version Alert within the Application
 *
 */
public class AppUpdateAlertUI implements Parcelable {
    /**
     * The color fields hold resolved ARGB values such as 0xFF2196F3, not resource ids.
     * versionAlertIconDrawableResource is a drawable resource id. themeColor fills the Update
     * button background.
     */
    private int backgroundColor, primaryTextColor, secondaryTextColor, versionAlertIconDrawableResource, themeColor, inversedThemeColor;
    private boolean isCancelable;

    /**
     * Creates a customizable version alert UI design
     */
    public AppUpdateAlertUI() {
        // Colors are resolved once, through ZAInfo.getAppContext(), so that context must be
        // available before this constructor runs. backgroundColor and inversedThemeColor come from
        // the same resource.
        backgroundColor = getContext().getResources().getColor(R.color.za_app_update_wite);
        primaryTextColor = getContext().getResources().getColor(R.color.za_app_update_black);
        secondaryTextColor = getContext().getResources().getColor(R.color.za_app_update_70_black);
        themeColor = getContext().getResources().getColor(R.color.za_app_update_version_alert_theme);
        inversedThemeColor = getContext().getResources().getColor(R.color.za_app_update_wite);
        versionAlertIconDrawableResource = R.drawable.ic_version_alert;
        // Cancelable by default.
        isCancelable = true;
    }

    /**
     * Reads in writeToParcel order: six ints, then one byte for isCancelable. Reordering either
     * side mixes up the values.
     */
    protected AppUpdateAlertUI(Parcel in) {
        backgroundColor = in.readInt();
        primaryTextColor = in.readInt();
        secondaryTextColor = in.readInt();
        versionAlertIconDrawableResource = in.readInt();
        themeColor = in.readInt();
        inversedThemeColor = in.readInt();
        // Any non-zero byte reads as true. writeToParcel writes 1 or 0.
        isCancelable = in.readByte() != 0;
    }

    /**
     * Gets the Dialog Background Color
     *
     * @return Dialog Background Color
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Sets the background color of the dialog
     *
     * @param backgroundColor Dialog Background color
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Gets the color of the primary text
     * @return Primary Text color
     */
    public int getPrimaryTextColor() {
        return primaryTextColor;
    }

    /**
     * Sets the primary color of the text
     * @param primaryTextColor Primary Text color
     */
    public void setPrimaryTextColor(int primaryTextColor) {
        this.primaryTextColor = primaryTextColor;
    }

    /**
     * Gets the color of the Secondary Text
     * @return Secondary Text color
     */
    public int getSecondaryTextColor() {
        return secondaryTextColor;
    }

    /**
     * Sets the color for the Secondary Text
     * @param secondaryTextColor Secondary Text color
     */
    public void setSecondaryTextColor(int secondaryTextColor) {
        this.secondaryTextColor = secondaryTextColor;
    }

    /**
     * Gets the theme color of the alert
     *
     * @return Theme color
     */
    public int getThemeColor() {
        return themeColor;
    }

    /**
     * Sets the theme color for the alert
     *
     * @param themeColor Theme color
     */
    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    /**
     * Gets the color for the Inverse Theme
     *
     * @return Inverse Theme color
     */
    public int getInversedThemeColor() {
        return inversedThemeColor;
    }

    /**
     * Sets the Inverse Theme color
     *
     * @param inversedThemeColor Inverse Theme color
     */
    public void setInversedThemeColor(int inversedThemeColor) {
        this.inversedThemeColor = inversedThemeColor;
    }

    /**
     * Gets to know whether the Dialog will be Cancellable
     *
     * @return Whether the dialog is cancelable
     */

    public boolean isCancelable() {
        return isCancelable;
    }

    /**
     * Sets the dialog to be cancelable or not
     *
     * @param cancelable Whether the dialog is cancelable
     */
    public void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
    }

    /**
     * Gets the icon of the dialog
     *
     * @return Version Alert Icon Drawable Resource
     */
    public int getVersionAlertIconDrawableResource() {
        return versionAlertIconDrawableResource;
    }

    /**
     * Sets the Icon shown in the Dialog
     *
     * @param versionAlertIconDrawableResource Drawable Resource
     */
    public void setVersionAlertIconDrawableResource(int versionAlertIconDrawableResource) {
        this.versionAlertIconDrawableResource = versionAlertIconDrawableResource;
    }

    /**
     * Gets the Application Context
     * @return Context of the Application
     */
    private Context getContext() {
        return ZAInfo.getAppContext();
    }

    /**
     * Sets the given drawable resource on the image view
     *
     * @param drawable: The target imageview that needs to be changed
     * @param resId: The drawable resource
     */
    public static void setImageBitmap(ImageView drawable, int resId) {
        // Resolves the drawable through the image view's own context. resId must name an existing
        // drawable, or Resources.NotFoundException is thrown.
        drawable.setImageDrawable(drawable.getContext().getResources().getDrawable(resId));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(backgroundColor);
        dest.writeInt(primaryTextColor);
        dest.writeInt(secondaryTextColor);
        dest.writeInt(versionAlertIconDrawableResource);
        dest.writeInt(themeColor);
        dest.writeInt(inversedThemeColor);
        // Written as a byte because the constructor reads a byte back for this flag.
        dest.writeByte((byte) (isCancelable ? 1 : 0));
    }

    public static final Creator<AppUpdateAlertUI> CREATOR = new Creator<AppUpdateAlertUI>() {
        @Override
        public AppUpdateAlertUI createFromParcel(Parcel in) {
            return new AppUpdateAlertUI(in);
        }

        @Override
        public AppUpdateAlertUI[] newArray(int size) {
            return new AppUpdateAlertUI[size];
        }
    };
}
