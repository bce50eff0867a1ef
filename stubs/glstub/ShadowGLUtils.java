/*
 * Stand-in for the device's OpenGL ES driver's texture upload, for tests only: a Robolectric
 * shadow of GLUtils, under which texImage2D does nothing. It hands the bitmap to the GL current
 * on this thread (the one SoftwareGL10.create made current) as RGBA bytes premultiplied by alpha,
 * as a device's bitmap memory holds them.
 */
package glstub;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLUtils;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLContext;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLUtils.class)
public class ShadowGLUtils {

    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
        // getPixel, not copyPixelsToBuffer: the host's raw pixel order is BGRA, a device's RGBA
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int color = bitmap.getPixel(x, y);
                int alpha = Color.alpha(color);
                pixels.put((byte) (Color.red(color) * alpha / 255));
                pixels.put((byte) (Color.green(color) * alpha / 255));
                pixels.put((byte) (Color.blue(color) * alpha / 255));
                pixels.put((byte) alpha);
            }
        pixels.flip();
        // Always uploads RGBA bytes, whatever the bitmap's config; Android's GLUtils derives
        // format and type from that config.
        GLContext.getCurrentGL().glTexImage2D(target, level, GL.GL_RGBA, width, height, border, GL.GL_RGBA,
                GL.GL_UNSIGNED_BYTE, pixels);
    }
}
