/*
 * Wraps an upstream DataSource so that reads return bytes decrypted with AES in CBC mode with
 * PKCS7 padding. open builds and initialises a Cipher from the key and IV, wraps the upstream in a
 * DataSourceInputStream and then a CipherInputStream, and opens the inner stream. read pulls from
 * that cipher stream, and close drops it and closes the upstream. Response headers, URI and
 * transfer listeners go straight to the upstream. open must run before read, because read requires
 * the stream that open sets.
 */
package viet.dev.apps.autochangewallpaper;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** A {@link DataSource} that decrypts the upstream {@link DataSource} using AES. */
public class AesDataSource implements DataSource {

  public final DataSource upstream;
  public final byte[] secretKey;
  public final byte[] iv;

  /**
   * Set by open and cleared by close. While it is null, close does nothing, so a second close does
   * not close the upstream again.
   */
  public CipherInputStream cipherInputStream;

  public AesDataSource(DataSource upstream, byte[] secretKey, byte[] iv) {
    this.upstream = upstream;
    this.secretKey = secretKey;
    this.iv = iv;
  }

  @Override
  public final long open(DataSpec dataSpec) throws IOException {
    Cipher cipher;
    try {
      cipher = createCipher();
    } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
      // A missing algorithm or padding is rethrown as an unchecked exception, not as an
      // IOException.
      throw new RuntimeException(e);
    }
    SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");
    IvParameterSpec initVector = new IvParameterSpec(iv);
    try {
      cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, initVector);
    } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
      // A key or IV of the wrong size fails here as an unchecked exception, before any upstream
      // data is read.
      throw new RuntimeException(e);
    }

    DataSourceInputStream inputStream = new DataSourceInputStream(upstream, dataSpec);
    cipherInputStream = new CipherInputStream(inputStream, cipher);
    // Opening the stream now means upstream open errors come out of this method rather than out of
    // the first read.
    inputStream.open();
    // The length is unknown.
    return -1L;
  }

  @Override
  public final int read(byte[] buffer, int offset, int length) throws IOException {
    Assertions.checkNotNull(cipherInputStream);
    int result = cipherInputStream.read(buffer, offset, length);
    // Any negative count from the cipher stream is normalised to -1, which is DataSource's
    // end-of-input result.
    return result < 0 ? -1 : result;
  }

  @Override
  public final Map getResponseHeaders() {
    return upstream.getResponseHeaders();
  }

  @Override
  public final Uri getUri() {
    return upstream.getUri();
  }

  @Override
  public final void addTransferListener(TransferListener transferListener) {
    Assertions.checkNotNull(transferListener);
    upstream.addTransferListener(transferListener);
  }

  @Override
  public void close() throws IOException {
    // The upstream is closed only when open has run. The cipher stream is only dropped, not closed
    // itself.
    if (cipherInputStream != null) {
      cipherInputStream = null;
      upstream.close();
    }
  }

  /**
   * Creates the {@link Cipher} used for decryption. Subclasses can override this method to
   * customize the instance.
   */
  public Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
    return Cipher.getInstance("AES/CBC/PKCS7Padding");
  }
}
