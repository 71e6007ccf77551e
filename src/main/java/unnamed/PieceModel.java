package unnamed;

import org.lwjgl.opengl.GL11;

/** A round token, its top face at the origin's height carrying the bound texture. */
public final class PieceModel {

    /** The height of one piece: level 1 of a stack stands this much above level 0. */
    public static final float stackOffset = 0.04f;

    private static final float RADIUS = 0.4f;
    private static final int SEGMENTS = 32;

    public static void draw() {
        // Top face, counter-clockwise seen from +z.
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glBegin(GL11.GL_TRIANGLE_FAN);
        GL11.glTexCoord2f(0.5f, 0.5f);
        GL11.glVertex3f(0, 0, 0);
        for (int i = 0; i <= SEGMENTS; i++) {
            float cos = (float) Math.cos(2 * Math.PI * i / SEGMENTS);
            float sin = (float) Math.sin(2 * Math.PI * i / SEGMENTS);
            GL11.glTexCoord2f(0.5f + cos / 2, 0.5f + sin / 2);
            GL11.glVertex3f(RADIUS * cos, RADIUS * sin, 0);
        }
        GL11.glEnd();
        GL11.glDisable(GL11.GL_TEXTURE_2D);

        // Side wall, facing outwards.
        GL11.glBegin(GL11.GL_QUAD_STRIP);
        for (int i = 0; i <= SEGMENTS; i++) {
            float cos = (float) Math.cos(2 * Math.PI * i / SEGMENTS);
            float sin = (float) Math.sin(2 * Math.PI * i / SEGMENTS);
            GL11.glVertex3f(RADIUS * cos, RADIUS * sin, 0);
            GL11.glVertex3f(RADIUS * cos, RADIUS * sin, -stackOffset);
        }
        GL11.glEnd();
    }
}
