/*
 * Carries the text, options and timing of one update alert and makes it Parcelable so it can
 * travel in a Bundle or Intent. The Parcel constructor and writeToParcel share one fixed field
 * order, and CREATOR rebuilds instances from that order.
 */
package com.zoho.apptics.appupdates

import android.os.Parcel
import android.os.Parcelable

data class AppticsAppUpdateAlertData(val updateId:String, val currentVersion:String, val featureTitle:String, val features:String, val remindMeLaterText:String, val updateNowText:String, val neverAgainText:String, var option:String, val reminderDays:String, val forceInDays:Int, var alertType:Int, val customStoreUrl: String = ""):Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them: nine strings, two ints, then
     * the store URL. Reordering either side shifts every later value, and a null string makes the
     * !! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(updateId)
        parcel.writeString(currentVersion)
        parcel.writeString(featureTitle)
        parcel.writeString(features)
        parcel.writeString(remindMeLaterText)
        parcel.writeString(updateNowText)
        parcel.writeString(neverAgainText)
        parcel.writeString(option)
        parcel.writeString(reminderDays)
        parcel.writeInt(forceInDays)
        parcel.writeInt(alertType)
        parcel.writeString(customStoreUrl)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppticsAppUpdateAlertData> {
        override fun createFromParcel(parcel: Parcel): AppticsAppUpdateAlertData {
            return AppticsAppUpdateAlertData(parcel)
        }

        override fun newArray(size: Int): Array<AppticsAppUpdateAlertData?> {
            return arrayOfNulls(size)
        }
    }
}
