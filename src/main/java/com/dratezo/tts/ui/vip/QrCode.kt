/*
 * Encodes a string as a square QR code with ZXing, then copies the module matrix pixel by pixel
 * into an Android bitmap, returning null on any exception.
 */
package com.dratezo.tts.ui.vip

import android.graphics.Bitmap

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter

/**
 * QR 码生成工具（ZXing core）
 * - 生成 sizePx×sizePx 的 RGB_565 位图，黑白两色
 * - 失败（编码异常等）返回 null，由调用方做空态处理
 */
object QrCode {
    fun generate(content: String, sizePx: Int): Bitmap? {
        return try {
            // A one-module quiet zone, rather than the default margin, leaves more of sizePx for
            // the code itself.
            val hints = mapOf(EncodeHintType.MARGIN to 1)
            val matrix: BitMatrix = QRCodeWriter().encode(
                content,
                BarcodeFormat.QR_CODE,
                sizePx,
                sizePx,
                hints,
            )
            val bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.RGB_565)
            for (x in 0 until sizePx) {
                for (y in 0 until sizePx) {
                    // The loops read only the top-left sizePx by sizePx region of the matrix, and
                    // true marks a dark module.
                    val black = matrix.get(x, y)
                    bmp.setPixel(x, y, if (black) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
                }
            }
            bmp
        } catch (e: Exception) {
            null
        }
    }
}
