/*
 * Stand-in for the device's OpenGL ES 1.x driver, for tests only. Under Robolectric a
 * GLSurfaceView never gets a surface, so tests play its part with this GL10: every call goes to
 * the same-named method of JOGL's GL2ES1, which Mesa's software OpenGL carries out in an
 * offscreen buffer of the given size.
 */
package glstub;

import com.jogamp.opengl.GL2ES1;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.jogamp.opengl.GLProfile;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class SoftwareGL10 {

    private SoftwareGL10() {
    }

    /** A GL10 drawing into a new offscreen buffer of width by height pixels, current on this thread. */
    public static GL10 create(int width, int height) {
        // Desktop OpenGL through GLX is all that is used: JOGL need not probe EGL
        System.setProperty("jogl.disable.opengles", "true");
        GLProfile profile = GLProfile.get(GLProfile.GL2ES1);
        GLCapabilities caps = new GLCapabilities(profile);
        caps.setOnscreen(false);
        caps.setDepthBits(16);
        GLOffscreenAutoDrawable drawable =
                GLDrawableFactory.getFactory(profile).createOffscreenAutoDrawable(null, caps, null, width, height);
        drawable.display();
        drawable.getContext().makeCurrent();
        GL2ES1 gl = drawable.getGL().getGL2ES1();
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    Object target = method.getDeclaringClass() == Object.class ? drawable : gl;
                    Method same = method.getDeclaringClass() == Object.class
                            ? method : GL2ES1.class.getMethod(method.getName(), method.getParameterTypes());
                    try {
                        return same.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }
}
