/*
 * Stub server (backend stand-in): the slider captcha. A challenge draws a random background with a
 * hole and the matching piece (PNG, raw base64); verify checks the dropped x against the hole
 * within a tolerance, and a passed token is then accepted once as captcha_token.
 */
package stubserver

import java.awt.BasicStroke
import java.awt.Color
import java.awt.GradientPaint
import java.awt.RenderingHints
import java.awt.Shape
import java.awt.geom.Ellipse2D
import java.awt.geom.RoundRectangle2D
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

class CaptchaState {
    class Challenge(val x: Int, val expiresAt: Long, var passed: Boolean = false)
    val challenges = HashMap<String, Challenge>()
}

const val CAPTCHA_W = 300
const val CAPTCHA_H = 160
const val CAPTCHA_SHAPE = 40
const val CAPTCHA_TOLERANCE = 6

val StubServer.captcha: CaptchaState get() = stateOf("captcha") { CaptchaState() }

/** Accepts a passed captcha token once; false for an unknown, failed, used or stale one. */
fun StubServer.consumeCaptcha(token: String?): Boolean {
    val c = captcha.challenges.remove(token ?: return false) ?: return false
    return c.passed && c.expiresAt > System.currentTimeMillis()
}

fun StubServer.installCaptcha() {
    get("captcha/challenge") {
        val gx = CAPTCHA_SHAPE + 20 + random.nextInt(CAPTCHA_W - 2 * CAPTCHA_SHAPE - 30)
        val gy = 10 + random.nextInt(CAPTCHA_H - CAPTCHA_SHAPE - 20)
        val circle = random.nextBoolean()
        val bg = BufferedImage(CAPTCHA_W, CAPTCHA_H, BufferedImage.TYPE_INT_RGB)
        val g = bg.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        fun color() = Color(random.nextInt(200) + 30, random.nextInt(200) + 30, random.nextInt(200) + 30)
        g.paint = GradientPaint(0f, 0f, color(), CAPTCHA_W.toFloat(), CAPTCHA_H.toFloat(), color())
        g.fillRect(0, 0, CAPTCHA_W, CAPTCHA_H)
        repeat(14) {
            g.color = color()
            val r = 10 + random.nextInt(40)
            g.fillOval(random.nextInt(CAPTCHA_W), random.nextInt(CAPTCHA_H), r, r)
        }
        val s = CAPTCHA_SHAPE.toDouble()
        val shape: Shape = if (circle) Ellipse2D.Double(0.0, 0.0, s, s) else RoundRectangle2D.Double(0.0, 0.0, s, s, 10.0, 10.0)
        // The piece: the background under the shape, cut out before the hole is drawn.
        val piece = BufferedImage(CAPTCHA_SHAPE, CAPTCHA_SHAPE, BufferedImage.TYPE_INT_ARGB)
        val p = piece.createGraphics()
        p.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        p.clip = shape
        p.drawImage(bg.getSubimage(gx, gy, CAPTCHA_SHAPE, CAPTCHA_SHAPE), 0, 0, null)
        p.clip = null
        p.color = Color.WHITE; p.stroke = BasicStroke(2f); p.draw(shape)
        p.dispose()
        // The hole: the same shape, darkened, at (gx, gy).
        g.translate(gx, gy)
        g.color = Color(0, 0, 0, 150); g.fill(shape)
        g.color = Color(255, 255, 255, 200); g.stroke = BasicStroke(2f); g.draw(shape)
        g.dispose()
        fun png(img: BufferedImage) = Base64.getEncoder().encodeToString(ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray())
        val token = randomToken()
        captcha.challenges.values.removeIf { it.expiresAt < System.currentTimeMillis() }
        captcha.challenges[token] = CaptchaState.Challenge(gx, System.currentTimeMillis() + 120_000)
        linkedMapOf("token" to token, "bg_image" to png(bg), "piece_image" to png(piece),
            "shape_type" to if (circle) "circle" else "square", "canvas_width" to CAPTCHA_W, "canvas_height" to CAPTCHA_H,
            "slider_width" to 50, "slider_height" to CAPTCHA_SHAPE, "shape_size" to CAPTCHA_SHAPE)
    }

    post("captcha/verify") { call ->
        val c = captcha.challenges[call.str("token") ?: ""]
        val x = call.double("x", "userX", "user_x")
        when {
            c == null || c.passed || c.expiresAt < System.currentTimeMillis() -> mapOf("success" to false, "message" to "验证已过期，请刷新重试")
            x == null || Math.abs(x - c.x) > CAPTCHA_TOLERANCE -> {
                captcha.challenges.remove(call.str("token"))
                mapOf("success" to false, "message" to "验证失败，请重试")
            }
            else -> { c.passed = true; mapOf("success" to true, "message" to "验证通过") }
        }
    }
}
