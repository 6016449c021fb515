/*
 * Drops a byte-array write entirely when it would push the buffer past
 * StackTrace.MAX_STACK_TRACE_LENGTH.
 */
package com.zoho.apptics.crash

import java.io.ByteArrayOutputStream

internal class StackTraceBuffer : ByteArrayOutputStream() {

    override fun write(b: ByteArray) {
        if (size() + b.size > StackTrace.MAX_STACK_TRACE_LENGTH) return
        super.write(b)
    }
}
