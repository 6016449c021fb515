/*
 * Names non-JVM crash sources, each with the lowercase framework string it carries.
 */
package com.zoho.apptics.core.exceptions

internal enum class PlatformCrashType(val frameworkName: String) {
    NATIVE_CRASH("native_crash"),
    JS_CRASH("js_crash"),
    FLUTTER_CRASH("flutter_crash")
}
