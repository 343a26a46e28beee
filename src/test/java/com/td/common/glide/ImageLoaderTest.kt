/*
 * Runs the image-loading path against a local TestServer that serves a red 41x30 PNG, and checks
 * the decoded sizes. setUp encodes the image, serves it and initialises the SDK before each test,
 * and tearDown stops the server. The loads run off the test thread, so each check first polls with
 * TestServer.waitUntil. The blur transformation is also called directly to check how sampling
 * scales its output.
 */
package com.td.common.glide

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import com.td.TestServer
import com.td.common.glide.load.engine.bitmap_recycle.BitmapPool
import com.td.common.glide.transformation.ImageTransformation
import com.td.common.view.BeautifulImageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.util.concurrent.ThreadPoolExecutor

@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var ts: TestServer

    /**
     * The odd width makes the sampled sizes below depend on integer division.
     */
    private fun image() = Bitmap.createBitmap(41, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    private fun ImageView.bitmap() = (drawable as? BitmapDrawable)?.bitmap

    @Before
    fun setUp() {
        val png = ByteArrayOutputStream().also { image().compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Serves the PNG bytes under "img.png", which the tests request by that path.
        ts = TestServer().config().file("img.png", png.toByteArray()).start()
        // initSdk returns null when init succeeds, and a TDError otherwise.
        assertNull(ts.initSdk())
    }

    @After
    fun tearDown() = ts.stop()

    @Test
    fun imageFromServerReachesBeautifulImageView() {
        val view = BeautifulImageView(context)
        view.loadImage("http://cdn.example.com/img.png")
        val background = view.getChildAt(0) as ImageView
        val target = view.getChildAt(1) as ImageView
        // The background and the foreground finish separately, so the test waits for both bitmaps.
        TestServer.waitUntil { background.bitmap() != null && target.bitmap() != null }
        assertEquals(41, target.bitmap()!!.width)
        // the blurred copy behind is sampled by 2
        assertEquals(20, background.bitmap()!!.width)
        assertEquals(15, background.bitmap()!!.height)
    }

    @Test
    fun blurIsScaledBySampling() {
        // Sampling 4 divides the 41x30 source to 10x7 (41 / 4 = 10, 30 / 4 = 7). A fresh pool and
        // target sizes of 0 are passed.
        val out = ImageTransformation(context, radius = 3, sampling = 4).transform(BitmapPool(), image(), 0, 0)
        assertEquals(10, out.width)
        assertEquals(7, out.height)
    }

    @Test
    fun failedUrlLeavesViewWithoutBitmap() {
        val view = ImageView(context)
        ImageLoader.with(view).load("http://cdn.example.com/missing.png").into(view)
        val executor = ImageLoader.EXECUTOR as ThreadPoolExecutor
        // Waits until the request for /missing.png has reached the server and no loader thread is
        // still active, so the failure has been handled before the view is checked.
        TestServer.waitUntil { ts.server.received.any { it.path == "/missing.png" } && executor.activeCount == 0 }
        // Runs whatever the loader posted to the main thread, so a bitmap set there would show up.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(view.drawable)
    }
}
