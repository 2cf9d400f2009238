package viet.dev.apps.autochangewallpaper;

import android.graphics.Color;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws one colour over the whole view (OpenGL ES 2).
 */
public class QuadRenderer {
    public static final float[] QUAD = {-1, -1, 1, -1, -1, 1, 1, 1};
    public static int program;

    public final FloatBuffer vertices = asBuffer(QUAD);
    public int color;

    public static void initProgram() {
        program = buildProgram(
                "uniform mat4 uMVPMatrix; attribute vec4 aPosition;"
                        + " void main() { gl_Position = uMVPMatrix * aPosition; }",
                "precision mediump float; uniform vec4 uColor; void main() { gl_FragColor = uColor; }");
    }

    public void setColor(int argb) {
        color = argb;
    }

    public void draw(float[] mvpMatrix) {
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "uColor"), Color.red(color) / 255f,
                Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
    }

    public static FloatBuffer asBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public static int buildProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        return program;
    }

    public static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
