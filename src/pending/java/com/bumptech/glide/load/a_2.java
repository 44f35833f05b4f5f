package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import m4.b_2;

import s4.c0_2;

/**
 *  Utility methods for obtaining orientation and image type information from a
 *  collection of {@link ImageHeaderParser} objects.
 */
public abstract class a_2 {

  /**
   * Callback that runs one parser against the image source. An IOException it throws ends the
   * search, and later parsers are not tried.
   */
  private interface g_2 {
    int a(ImageHeaderParser imageHeaderParser) throws IOException;
  }

  /**
   *  Returns the orientation of the image identified by the given {@link ParcelFileDescriptorRewinder},
   *  or -1 if no parser reports an orientation.
   *
   * @param parsers An ordered list of {@link ImageHeaderParser}s.
   * @param parcelFileDescriptorRewinder A rewinder wrapping the PFD that contains the data for the image.
   * @param byteArrayPool Passed to the stream wrapper and to the parsers.
   */
  public static int a(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
      final b_2 byteArrayPool)
      throws IOException {
    return d(
        parsers,
        new g_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            c0_2 is = null;
            // Each parser gets its own c0_2 wrapper over the descriptor. The rewinder's a() is
            // called once before opening it and once more in the finally block.
            try {
              is =
                  new c0_2(
                      new FileInputStream(
                          parcelFileDescriptorRewinder.a().getFileDescriptor()),
                      byteArrayPool);
              return parser.b(is, byteArrayPool);
            } finally {
              if (is != null) {
                is.release();
              }
              // Runs even when the parser throws, and only after the wrapper has been released.
              parcelFileDescriptorRewinder.a();
            }
          }
        });
  }

  /**
   *  Returns the orientation of the image identified by the given {@link InputStream}, or -1 if
   *  no parser reports an orientation. Note that this method will return early as soon as any
   *  parser successfully returns an orientation.
   *
   * @param parsers An ordered list of {@link ImageHeaderParser}s.
   * @param is The initial {@link InputStream} for the image. If {@link
   *     InputStream#markSupported()} returns false, the InputStream will be wrapped first.
   * @param byteArrayPool Passed to the stream wrapper and to the parsers.
   */
  public static int b(
      List<ImageHeaderParser> parsers,
      InputStream is,
      final b_2 byteArrayPool)
      throws IOException {
    // A null stream returns -1 without reading the parser list.
    if (is == null) {
      return -1;
    }

    // Each parser is followed by reset() to the mark set below, so streams without mark support
    // are wrapped first.
    if (!is.markSupported()) {
      is = new c0_2(is, byteArrayPool);
    }

    // 5 MB read limit; the stream is reset to this mark after every parser.
    is.mark(5 * 1024 * 1024);
    // The anonymous class needs an effectively final variable, and is may have been reassigned
    // above.
    final InputStream markedStream = is;
    return d(
        parsers,
        new g_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.b(markedStream, byteArrayPool);
            } finally {
              // Rewinds to the mark even when the parser throws, so the next parser starts from
              // the same byte. If a parser read more than the 5 MB mark limit, reset() may throw
              // IOException.
              markedStream.reset();
            }
          }
        });
  }

  /**
   *  Returns the orientation of the image identified by the given {@link ByteBuffer}, or -1 if
   *  no parser reports an orientation.
   *
   * @param parsers An ordered list of {@link ImageHeaderParser}s.
   * @param buffer The {@link ByteBuffer} with the image data.
   * @param byteArrayPool Passed to the parsers.
   */
  public static int c(
      List<ImageHeaderParser> parsers,
      final ByteBuffer buffer,
      final b_2 byteArrayPool)
      throws IOException {
    // A null buffer returns -1 without reading the parser list.
    if (buffer == null) {
      return -1;
    }

    return d(
        parsers,
        new g_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.d(buffer, byteArrayPool);
            } finally {
              // Runs after every parser, including one that throws, before the next parser gets
              // the same buffer.
              f5.a_2.d(buffer);
            }
          }
        });
  }

  // Iterates over the given list of parsers, and returns the first orientation that isn't -1.
  // If every parser returns -1, then -1 is returned.
  private static int d(
      List<ImageHeaderParser> parsers, g_2 parser)
      throws IOException {
    final int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser imageHeaderParser = parsers.get(i);
      int orientation = parser.a(imageHeaderParser);
      // -1 means no orientation. Any other value, including 0, is returned at once, so list order
      // decides which parser wins. An empty list gives -1.
      if (orientation != -1) {
        return orientation;
      }
    }
    return -1;
  }

  private interface h_2 {
    ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
  }

  /**
   *  Returns the type of the image identified by the given {@link ParcelFileDescriptorRewinder},
   *  or {@link ImageHeaderParser.ImageType#UNKNOWN} if the image type cannot be determined.
   *
   * @param parsers  An ordered list of {@link ImageHeaderParser}s.
   * @param parcelFileDescriptorRewinder A rewinder wrapping the PFD that contains the data for the
   *     image.
   * @param byteArrayPool Passed to the stream wrapper.
   */
  public static ImageHeaderParser.ImageType e(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
      final b_2 byteArrayPool)
      throws IOException {
    return h(
        parsers,
        new h_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
            c0_2 is = null;
            // A new wrapper is opened for each parser, the same way as in the orientation lookup
            // over the descriptor.
            try {
              is =
                  new c0_2(
                      new FileInputStream(
                          parcelFileDescriptorRewinder.a().getFileDescriptor()),
                      byteArrayPool);
              return parser.c(is);
            } finally {
              if (is != null) {
                is.release();
              }
              parcelFileDescriptorRewinder.a();
            }
          }
        });
  }

  /**
   *  Returns the type of the image identified by the given {@link InputStream}, or {@link
   *  ImageHeaderParser.ImageType#UNKNOWN} if the image type cannot be determined. Note that this
   *  method will return early as soon as any parser successfully returns a type.
   *
   * @param parsers An ordered list of {@link ImageHeaderParser}s.
   * @param originalis The initial {@link InputStream} for the image. If {@link
   *     InputStream#markSupported()} returns false, the InputStream will be wrapped first.
   * @param byteArrayPool Passed to the stream wrapper.
   */
  public static ImageHeaderParser.ImageType f(
      List<ImageHeaderParser> parsers,
      InputStream originalis,
      final b_2 byteArrayPool)
      throws IOException {
    // A null stream returns UNKNOWN without reading the parser list.
    if (originalis == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    // Streams without mark support are wrapped so that every parser can start from the
    // beginning of the image data.
    final InputStream is;
    if (!originalis.markSupported()) {
      is = new c0_2(originalis, byteArrayPool);
    } else {
      is = originalis;
    }

    // 5242880 is 5 * 1024 * 1024, the same limit the orientation lookup uses. A parser reading
    // past it may make reset() fail.
    is.mark(5242880); //  5mb
    final InputStream markedStream = is;
    return h(
        parsers,
        new h_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.c(markedStream);
            } finally {
              // Runs even when the parser throws, so every parser starts at the marked position.
              markedStream.reset();
            }
          }
        });
  }

  /**
   *  Returns the type of the image identified by the given {@link ByteBuffer}, or {@link
   *  ImageHeaderParser.ImageType#UNKNOWN} if the image type cannot be determined.
   *
   * @param parsers An ordered list of {@link ImageHeaderParser}s.
   * @param buffer The {@link ByteBuffer} with the image data.
   */
  public static ImageHeaderParser.ImageType g(
      List<ImageHeaderParser> parsers, final ByteBuffer buffer)
      throws IOException {
    // A null buffer returns UNKNOWN without reading the parser list.
    if (buffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    return h(
        parsers,
        new h_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.a(buffer);
            } finally {
              f5.a_2.d(buffer);
            }
          }
        });
  }

  // Iterates over the given list of parsers, and returns the image type immediately if any don't
  // return UNKNOWN.
  private static ImageHeaderParser.ImageType h(
      List<ImageHeaderParser> parsers, h_2 parser) throws IOException {
    final int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser imageHeaderParser = parsers.get(i);
      ImageHeaderParser.ImageType type = parser.a(imageHeaderParser);
      // The first type other than UNKNOWN wins, so list order matters. An empty list yields
      // UNKNOWN.
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }
}
