/*
 * Holds one slider-puzzle challenge that Gson maps from snake_case JSON keys: a token, two images
 * and layout sizes.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so an empty instance describes a 300 by 160 canvas with a circle
 * shape.
 */
data class CaptchaChallenge(
    @SerializedName("token") val token: String = "",
    @SerializedName("bg_image") val bgImage: String = "",
    @SerializedName("piece_image") val pieceImage: String = "",
    @SerializedName("shape_type") val shapeType: String = "circle",
    @SerializedName("canvas_width") val canvasWidth: Int = 300,
    @SerializedName("canvas_height") val canvasHeight: Int = 160,
    @SerializedName("slider_width") val sliderWidth: Int = 50,
    @SerializedName("slider_height") val sliderHeight: Int = 40,
    @SerializedName("shape_size") val shapeSize: Int = 40,
)
