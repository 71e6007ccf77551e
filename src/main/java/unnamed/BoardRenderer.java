/*
 * Draws a filled hexagon in one color through the board shader. The static initializer runs once,
 * on first use of the class: it uploads six corner points to a GL buffer and loads the shader, so
 * a GL context must be current then. Each draw call binds that buffer and shader, sets the color
 * uniform, draws, and then resets the shader and vertex-array state.
 */
package unnamed;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;

public final class BoardRenderer {

    private static int vertexBuffer;
    private static ShaderProgram boardShader;

    static {
        vertexBuffer = GL15.glGenBuffers();
        // Gives a radius of one; 0.866 approximates sin 60°, so the corners sit 60° apart.
        float size = 1;
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vertexBuffer);
        // Six corners of a hexagon around the origin, drawn as a triangle fan
        GL15.glBufferData(
                GL15.GL_ARRAY_BUFFER,
                Color.createFloatBuffer(
                        size,
                        0,
                        size / 2f,
                        size * 0.866f,
                        -size / 2f,
                        size * 0.866f,

                        -size,
                        0,
                        -size / 2f,
                        -size * 0.866f,
                        size / 2f,
                        -size * 0.866f
                ),
                GL15.GL_STATIC_DRAW
        );
        boardShader = new ShaderProgram("board");
    }

    public static void draw(Color fillColor, float alpha) {
        GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vertexBuffer);
        // Two tightly packed floats per vertex, read from offset zero of the bound buffer,
        // matching the twelve uploaded values.
        GL11.glVertexPointer(2, GL11.GL_FLOAT, 0, 0L);
        GL20.glUseProgram(boardShader.getId());
        GL20.glUniform4f(
                GL20.glGetUniformLocation(boardShader.getId(), "color"),
                fillColor.red,
                fillColor.green,
                fillColor.blue,
                alpha
        );
        // A fan over six vertices yields four triangles, all sharing the first corner.
        GL11.glDrawArrays(GL11.GL_TRIANGLE_FAN, 0, 6);
        GL20.glUseProgram(0);
        GL11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
    }
}
