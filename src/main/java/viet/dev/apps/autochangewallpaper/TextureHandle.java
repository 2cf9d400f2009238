package viet.dev.apps.autochangewallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.FloatBuffer;

/**
 * A wallpaper image uploaded as an OpenGL ES 2 texture, decoded at about the surface height, and
 * drawn over the whole view with an alpha.
 */
public class TextureHandle {
    public static int program;

    public final FloatBuffer vertices = QuadRenderer.asBuffer(QuadRenderer.QUAD);
    public final FloatBuffer texCoords = QuadRenderer.asBuffer(new float[] {0, 1, 1, 1, 0, 0, 1, 0});
    public final int[] textureId = new int[1];

    public static void initProgram() {
        program = QuadRenderer.buildProgram(
                "uniform mat4 uMVPMatrix; attribute vec4 aPosition; attribute vec2 aTexCoord; varying vec2 vTexCoord;"
                        + " void main() { gl_Position = uMVPMatrix * aPosition; vTexCoord = aTexCoord; }",
                "precision mediump float; uniform sampler2D uTexture; uniform float uAlpha; varying vec2 vTexCoord;"
                        + " void main() { gl_FragColor = texture2D(uTexture, vTexCoord) * uAlpha; }");
    }

    public TextureHandle(WallpaperImage image, int surfaceHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = BitmapUtils.calculateInSampleSize(image.getHeight(), surfaceHeight);
        Bitmap bitmap = image.decodeRegion(new Rect(0, 0, image.getWidth(), image.getHeight()), options);
        GLES20.glGenTextures(1, textureId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        if (bitmap != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        }
    }

    public void draw(float[] mvpMatrix, float alpha) {
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uAlpha"), alpha);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    public void release() {
        GLES20.glDeleteTextures(1, textureId, 0);
    }
}
