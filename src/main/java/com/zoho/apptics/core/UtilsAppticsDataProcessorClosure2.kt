package com.zoho.apptics.core

/**
 * Creates the data processor by reflection, so the implementing module stays optional.
 */
internal object UtilsAppticsDataProcessorClosure2 : () -> AppticsDataProcessor {
    /**
     * Throws ClassNotFoundException when the class is absent, and ClassCastException when it is
     * not an AppticsDataProcessor.
     */
    override fun invoke(): AppticsDataProcessor {
        return Class.forName("com.zoho.apptics.core.AppticsResourceProcessor").newInstance() as AppticsDataProcessor
    }
}
