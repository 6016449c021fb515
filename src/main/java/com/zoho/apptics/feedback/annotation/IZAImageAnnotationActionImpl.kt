/*
 * Blurs a bitmap with RenderScript's intrinsic blur and writes the result into a new ARGB_8888
 * bitmap with the same width and height.
 */
package com.zoho.apptics.feedback.annotation

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

internal class IZAImageAnnotationActionImpl : IZAImageAnnotationAction {
    override fun blurRenderScript(context: Context, image: Bitmap?): Bitmap {
        // The image must not be null, because the !! operator throws on null.
        val outputImage =
            Bitmap.createScaledBitmap(image!!, image.width, image.height, true)
        val ret = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
        val rs: RenderScript = RenderScript.create(context)

        val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))

        val tmpIn = Allocation.createFromBitmap(rs, outputImage)

        val tmpOut = Allocation.createFromBitmap(rs, ret)

        // 25 is the largest radius that ScriptIntrinsicBlur accepts.
        theIntrinsic.setRadius(25f)

        theIntrinsic.setInput(tmpIn)

        theIntrinsic.forEach(tmpOut)
        // The output is copied into ret before the allocations, the script and the context are
        // destroyed to free their native resources.
        tmpOut.copyTo(ret)
        tmpIn.destroy()
        tmpOut.destroy()
        theIntrinsic.destroy()
        rs.destroy()
        return ret
    }
}
