/*
 * Lets Glide read the same ByteBuffer more than once. rewindAndGet moves the position back to 0
 * and returns that same buffer, leaving the limit unchanged. Factory makes one rewinder per
 * buffer, and cleanup has nothing to release.
 */
package viet.dev.apps.autochangewallpaper;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
   public final ByteBuffer buffer;

   public ByteBufferRewinder(ByteBuffer buffer) {
      this.buffer = buffer;
   }

   @Override
   public void cleanup() {
   }

   @Override
   public ByteBuffer rewindAndGet() {
      ((Buffer) this.buffer).position(0);
      return this.buffer;
   }

   public static class Factory implements DataRewinder.Factory<ByteBuffer> {
      @Override
      public Class<ByteBuffer> getDataClass() {
         return ByteBuffer.class;
      }

      @Override
      public DataRewinder<ByteBuffer> build(ByteBuffer buffer) {
         return new ByteBufferRewinder(buffer);
      }
   }
}
