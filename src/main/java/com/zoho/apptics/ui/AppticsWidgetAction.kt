package com.zoho.apptics.ui

class AppticsWidgetAction {

    // Uses the fake implementation when it is on the classpath, otherwise the real one
    fun getInstance(): SettingAction {
        return try {
            // Looks up the Kotlin object's static INSTANCE field. get(null) works because the
            // field is static.
            val classByName = Class.forName("com.zoho.apptics.core.SettingActionFake")
            val declaredField = classByName.getDeclaredField("INSTANCE")
            declaredField.get(null) as SettingAction
        } catch (e: Exception) {
            SettingActionImpl()
        }
    }
}
