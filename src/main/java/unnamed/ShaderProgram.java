/*
 * Builds one GL program: each stage's source is read as UTF-8 text through Texture.readResource,
 * compiled, attached, then the program is linked; every step needs a current GL context on the
 * calling thread.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/** Compiles and links NAME.vert and NAME.frag from the classpath resources. */
public final class ShaderProgram {

    private final int id;

    public ShaderProgram(String name) {
        id = GL20.glCreateProgram();
        GL20.glAttachShader(id, compile(GL20.GL_VERTEX_SHADER, name + ".vert"));
        GL20.glAttachShader(id, compile(GL20.GL_FRAGMENT_SHADER, name + ".frag"));
        GL20.glLinkProgram(id);
        // A link failure throws with at most 4096 characters of the program log, so errors surface
        // at construction.
        if (GL20.glGetProgrami(id, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
            throw new IllegalStateException("Linking " + name + " failed: " + GL20.glGetProgramInfoLog(id, 4096));
        }
    }

    private static int compile(int type, String resource) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, new String(Texture.readResource(resource), StandardCharsets.UTF_8));
        GL20.glCompileShader(shader);
        // Checking here lets the message name the stage's resource.
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            throw new IllegalStateException("Compiling " + resource + " failed: " + GL20.glGetShaderInfoLog(shader, 4096));
        }
        return shader;
    }

    public int getId() {
        return id;
    }
}
