/*
 * URL-encodes or decodes a string with a chosen charset, UTF-8 by default.
 */
package com.calvodex.pingapp.utils.extentions

import java.net.URLDecoder
import java.net.URLEncoder

fun String.urlEncode(enc: String = "UTF-8"): String = URLEncoder.encode(this, enc)

fun String.urlDecode(enc: String = "UTF-8"): String = URLDecoder.decode(this, enc)
