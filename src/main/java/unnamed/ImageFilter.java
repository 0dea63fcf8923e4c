/*
 * Wraps one GLES 2 program built from a fixed vertex shader and a chosen fragment shader. init
 * compiles, links and looks up locations once; draw renders a texture as a four-vertex strip;
 * release frees the program. All calls need the GL context that was current when init ran.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * An OpenGL ES 2 shader program that draws a texture over the viewport; this base draws the image
 * as it is, a filter supplies its own fragment shader.
 */
public class ImageFilter {
    public static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_Position = position;\n"
            + "  textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    public final String fragmentShader;
    public int program;
    public int attribPosition;
    public int attribTextureCoordinate;
    public int uniformTexture;
    /**
     * Guards init against building twice and makes draw a no-op before init or after release.
     */
    public boolean initialized;

    public ImageFilter() {
        this(FRAGMENT_SHADER);
    }

    public ImageFilter(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    public final void init() {
        // Calling init again does nothing until release has cleared the flag.
        if (initialized) {
            return;
        }
        // The vertex shader is attached first and the filter's fragment shader second, then both
        // are linked into one program.
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        // Locations are looked up by the attribute and uniform names written in the shader
        // sources, so renaming one in a shader breaks the lookup.
        attribPosition = GLES20.glGetAttribLocation(program, "position");
        attribTextureCoordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        uniformTexture = GLES20.glGetUniformLocation(program, "inputImageTexture");
        initialized = true;
    }

    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void draw(int textureId, FloatBuffer cube, FloatBuffer textureCoordinates) {
        // A texture id of -1 means no image yet, and nothing is drawn.
        if (!initialized || textureId == -1) {
            return;
        }
        GLES20.glUseProgram(program);
        // glVertexAttribPointer reads from the buffer's current position, so both buffers are
        // rewound first.
        cube.position(0);
        // Two floats per vertex, so cube and textureCoordinates must each hold at least four x,y
        // pairs.
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, cube);
        GLES20.glEnableVertexAttribArray(attribPosition);
        textureCoordinates.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureCoordinates);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        // The texture is bound on unit 0 and the sampler uniform is set to 0 to read from that
        // unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uniformTexture, 0);
        // Four vertices as a triangle strip draw one quad covering the given positions.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public final void release() {
        if (initialized) {
            GLES20.glDeleteProgram(program);
        }
        // The flag is cleared even if init never ran, so a later init builds a fresh program.
        initialized = false;
    }
}
