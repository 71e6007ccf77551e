/*
 * Holds an RGB colour as three floats, and packs floats into a direct buffer that GL calls can
 * read.
 */
package unnamed;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;

public final class Color {

    public final float red, green, blue;

    public Color(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /** A direct buffer holding the values, flipped, ready for glBufferData. */
    public static FloatBuffer createFloatBuffer(float... values) {
        FloatBuffer buffer = BufferUtils.createFloatBuffer(values.length);
        // Without flip the position would sit at the end and GL would read nothing.
        buffer.put(values).flip();
        return buffer;
    }
}
