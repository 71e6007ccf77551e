package unnamed;

import org.lwjgl.opengl.GL11;

/** Draws text from a glyph atlas: the characters in a 16 x 16 grid by code, white on transparent. */
public final class FontRenderer {

    // A glyph is half as wide as its cell, in the middle of it.
    private static final float GLYPH_WIDTH = 0.5f;
    private static final float CELL = 1 / 16f;

    private final Texture atlas;

    public FontRenderer(String name) {
        atlas = new Texture(name + ".png");
    }

    /** Draws the text centred on x, its bottom at y, glyphs size high, in the caller's colour. */
    public void draw(float x, float y, float z, float size, String text) {
        float width = size * GLYPH_WIDTH;
        float left = x - width * text.length() / 2;
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, atlas.getId());
        GL11.glBegin(GL11.GL_QUADS);
        for (int i = 0; i < text.length(); i++) {
            int code = text.charAt(i) & 0xff;
            float u = (code % 16 + (1 - GLYPH_WIDTH) / 2) * CELL;
            // The grid's first row is at the top, where t = 1.
            float t = 1 - (code / 16 + 1) * CELL;
            float x0 = left + i * width;
            GL11.glTexCoord2f(u, t);
            GL11.glVertex3f(x0, y, z);
            GL11.glTexCoord2f(u + GLYPH_WIDTH * CELL, t);
            GL11.glVertex3f(x0 + width, y, z);
            GL11.glTexCoord2f(u + GLYPH_WIDTH * CELL, t + CELL);
            GL11.glVertex3f(x0 + width, y + size, z);
            GL11.glTexCoord2f(u, t + CELL);
            GL11.glVertex3f(x0, y + size, z);
        }
        GL11.glEnd();
    }
}
