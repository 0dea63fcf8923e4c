/*
 * Serves camera objects over HTTP. start launches a listener thread and waits until it reports
 * ready or failed, and serve turns each parsed request into a response. Requests with method 1
 * name an object handle. Videos stream in byte ranges through a pipe that PartialObjectWriter
 * fills on the file manager's dispatcher Handler, and objects with previews are sent as JPEG.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public final class HttpServer {

  public final String hostname;
  // ==================================================
  // socket & server code
  // ==================================================

  /**
   * Starts the server (in setDaemon(true) mode).
   */
  public final void start() throws IOException {
		  
    // setReuseAddress takes effect only if set before the socket is bound, so it is set right
    // after creation.
    serverSocket = new ServerSocket();
    serverSocket.setReuseAddress(true);

    ListenerRunnable listenerRunnable = new ListenerRunnable(this);
    listenerThread = new Thread(listenerRunnable);
    listenerThread.setDaemon(true);
    listenerThread.setName("NanoHttpd Main Listener");
    listenerThread.start();
    // wait for the thread to set the "done" attribute !
    while (!listenerRunnable.done && listenerRunnable.failure == null) {
      try {
        Thread.sleep(10L);
      } catch (Throwable e) {
        // ignored, keep waiting
      }
    }
    if (listenerRunnable.failure != null) {
      throw listenerRunnable.failure;
    }
  }

  /**
   * Both header patterns match case-insensitively: group 1 is the header name with its colon and
   * leading blanks, and group 2 is the rest of the line.
   */
  public static final Pattern CONTENT_DISPOSITION_PATTERN = Pattern.compile("([ |\t]*Content-Disposition[ |\t]*:)(.*)", Pattern.CASE_INSENSITIVE);

  public static final Pattern CONTENT_TYPE_PATTERN = Pattern.compile("([ |\t]*content-type[ |\t]*:)(.*)", Pattern.CASE_INSENSITIVE);

  public static final Pattern EMPTY_PATTERN = Pattern.compile("");

  public static final Logger LOGGER = Logger.getLogger(HttpServer.class.getName());

  public CameraDownloadManager fileManager;

  public int jpegQuality;

  public Thread listenerThread;

  public volatile ServerSocket serverSocket;

  /**
   * Byte count of the most recent range response, used for its Content-Length and Content-Range
   * headers.
   */
  public int chunkSize;

  public final ChainedBitSet headers;


  public HttpServer(String hostname) {
    this.hostname = hostname;
    headers = new ChainedBitSet((byte) 2);
  }


  
  /**
   * Decode percent encoded <code>String</code> values.
   *
   * @param str
   *            the percent encoded <code>String</code>
   * @return expanded form of the input, for example "foo%20bar" becomes
   *         "foo bar"
   */
  public static String decodeUrl(String str) {
    String decoded = null;
    try {
      // URLDecoder maps + to a space and throws IllegalArgumentException on malformed % escapes,
      // which is not caught; an unsupported encoding yields null.
      decoded = URLDecoder.decode(str, "UTF8");
    } catch (UnsupportedEncodingException ignored) {
      HttpServer.LOGGER.log(Level.WARNING, "Encoding not supported, ignored", ignored);
    }
    return decoded;
  }

  /**
   * Create a text response with known length.
   */
  public static HttpResponse newTextResponse(int status, String message) {
    byte[] bytes;
    ContentType contentType = new ContentType("text/plain");
    // A null message gives an empty plain-text body of length 0.
    if (message == null) {
      ByteArrayInputStream inp = new ByteArrayInputStream(new byte[] { });
      return new HttpResponse(status, "text/plain", inp, 0);
    } else try {
      CharsetEncoder newEncoder = Charset.forName(contentType.getCharset()).newEncoder();
      // The type switches to UTF-8 only when its charset cannot encode the message and no charset
      // was named in the type string.
      if (!newEncoder.canEncode(message) && contentType.charset == null) {
        contentType = new ContentType("text/plain; charset=UTF-8");
      }
      bytes = message.getBytes(contentType.getCharset());
    } catch (UnsupportedEncodingException e) {
      HttpServer.LOGGER.log(Level.SEVERE, "encoding problem, responding nothing", e);
      bytes = new byte[] { };
    }
    ByteArrayInputStream inp = new ByteArrayInputStream(bytes);

    return new HttpResponse(status, contentType.mimeType, inp, (long) bytes.length);
  }

  public static HttpResponse newAttachmentResponse(int status, String fileName, String message) {
    HttpResponse response = newTextResponse(status, message);
    response.addHeader("Accept-Ranges", "bytes");
    response.addHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
    return response;
  }

  /**
   * Capacity of the pipe between the writer thread and the response reader: 0x8000 is 32,768
   * bytes.
   */
  private static final int BUFFER_SIZE = 0x8000;

  /**
   * Cap on the bytes sent in one range response: 0x200000 is 2,097,152 bytes.
   */
  private static final int RANGE_CHUNK_SIZE = 0x200000;

  public static final void closeQuietly(Object c) {
    if (c != null) {
      try {
        // Null is ignored and an IOException from close is logged, but any type other than the
        // three listed throws IllegalArgumentException, which escapes.
        if (c instanceof Closeable) {
          ((Closeable) c).close();
        } else if (c instanceof Socket) {
          ((Socket) c).close();
        } else if (c instanceof ServerSocket) {
          ((ServerSocket) c).close();
        } else {
          throw new IllegalArgumentException("Unknown object to close");
        }
      } catch (IOException e) {
        HttpServer.LOGGER.log(Level.SEVERE, "Could not close", e);
      }
    }
  }

  public static boolean isTextResponse(HttpResponse response) {
    final String mime = response.mimeType;
    if (mime == null) {
      return false;
    } else {
      return mime.toLowerCase().contains("text/") || mime.toLowerCase().contains("/json");
    }
  }

  public final HttpResponse serveBitmap(Bitmap bitmap) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    int quality = jpegQuality;
    Log.d("GridActivity", "" + quality);
    // Returns null when the bitmap is null or compression fails; the body length is passed as -1.
    if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)) {
      final ByteArrayInputStream inp = new ByteArrayInputStream(stream.toByteArray());
      return new HttpResponse(2, "image/jpg", inp, -1);
    }
    return null;
  }
  
  // ------------------------------------------------------------------------------- //
  // simple web server
  // ------------------------------------------------------------------------------- //

  public final HttpResponse serve(HttpRequest session) {
    HashMap<String, String> info = new HashMap<>();
    int method = session.method;
    // Methods 2 and 3 have their body parsed into info first, and a parse error becomes a text
    // response with the exception's status or status 29.
    if (method == 2 || method == 3) {
      try {
        session.parseBody(info);
      } catch (IOException ioe) {
        return newTextResponse(29, "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage());
      } catch (ResponseException re) {
        return newTextResponse(re.status, re.getMessage());
      }
    }

    HashMap<String, String> parms = new HashMap<>();
    for (String key : session.parameters.keySet()) {
      parms.put(key, session.parameters.get(key).get(0));
    }
    parms.put("NanoHttpd.QUERY_STRING", session.queryString);
    String url = session.uri;
    HashMap<String, String> headers = session.headers;
    CameraDownloadManager fileManager = this.fileManager;
    if (method == 1) {
      if (url.startsWith("/")) {
        url = url.substring(1);
      }
      // The handle comes from the handle parameter, else from the path, e.g. /42 gives 42; a
      // non-numeric value throws NumberFormatException here, outside the try below.
      int handle = parms.containsKey("handle") ? Integer.parseInt(parms.get("handle")) : Integer.valueOf(url);
      try {
        if (fileManager.isVideo(handle)) {
          ObjectInfo objectInfo = fileManager.getObjectInfo(handle);
          long length = objectInfo.getFileSize();
          String fileName = objectInfo.getFileName();
          String mimeType;
          int index = fileName.indexOf('.');
          mimeType = index >= 0
            ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(index + 1))
            : null;
          if (mimeType == null) {
            mimeType = "video/*";
          }

          return servePartObject(headers, handle, length, mimeType, fileName);
        } else if (fileManager.hasPreview(handle)) {
          Bitmap bitmap = fileManager.getPreview(handle);
          return serveBitmap(bitmap);
        }
      } catch (Exception ignored) {
      }
    }
    // Other methods, any exception during lookup, and handles that are neither video nor have a
    // preview all end with null.
    return null;
  }

  public final HttpResponse servePartObject(HashMap<String, String> headers, int handle, long length, String mimeType, String fileName) {
    Log.d("", "servePartObject: " + handle);
    HttpResponse response;
    try {
      String eTagValue = Integer.toHexString(handle);

      String rangeHeader = headers.get("range");

      long startFrom = 0, endAt = -1;
      if (rangeHeader != null) {
        if (rangeHeader.startsWith("bytes=")) {
          String range = rangeHeader.substring("bytes=".length());
          int minus = range.indexOf('-');
          try {
            // Only bytes=start-end with a start is read: bytes=100-199 gives 100 and 199. A suffix
            // range such as bytes=-500 keeps the defaults 0 and -1. In bytes=100- the start is set
            // before the empty end fails to parse, which serves from 100 to the end.
            if (minus > 0) {
              startFrom = Long.parseLong(range.substring(0, minus));
              endAt = Long.parseLong(range.substring(minus + 1));
            }
          } catch (NumberFormatException ignored) {
          }
        }
      }

      // A start at or past the end gets an empty attachment response whose Content-Range is bytes
      // 0-0/length.
      if (startFrom >= length) {
        response = newAttachmentResponse(26, fileName, "");
        response.addHeader("Content-Range", "bytes 0-0/" + length);
        response.addHeader("ETag", eTagValue);
      } else {


        if (endAt < 0 || endAt >= length) {
          endAt = length - 1;
        }
        long newLen = endAt - startFrom + 1;
        if (newLen < 0) {
          newLen = 0;
        }

        long dataLen = newLen;
        // For example, length 10,000,000 with bytes=0- gives endAt 9,999,999 and newLen
        // 10,000,000, which is capped to 2,097,152, so Content-Range reads bytes
        // 0-2097151/10000000.
        if (newLen > RANGE_CHUNK_SIZE) {
          dataLen = RANGE_CHUNK_SIZE;
        }
        Log.d("", "" + startFrom);
        final PipedOutputStream outputStream = new PipedOutputStream();
        PipedInputStream inputStream = new PipedInputStream(outputStream, BUFFER_SIZE);
        chunkSize = (int) dataLen;
        CameraDownloadManager fileManager = this.fileManager;
        if (fileManager.connected && fileManager.isVideo(handle)) {
          // The writer runs on the dispatcher Handler's thread because a piped stream's writer and
          // reader need separate threads to avoid deadlock.
          Runnable partialObjectWriter = new PartialObjectWriter(fileManager, handle, startFrom, (int) dataLen, outputStream);

          Handler workerHandler = fileManager.dispatcher;
          workerHandler.post(partialObjectWriter);
        } else {
          // Closing the writer at once makes the reader see end of stream, so the response body is
          // empty.
          closeQuietly(outputStream);
        }
        response = new HttpResponse(6, mimeType, inputStream, -1);
        response.addHeader("Accept-Ranges", "bytes");
        response.addHeader("Content-Disposition", "inline; filename=".concat(fileName));
        response.addHeader("Content-Length", chunkSize + "");
        response.addHeader("Content-Range", "bytes " + startFrom + "-" + (startFrom + chunkSize - 1) + "/" + length);
        response.addHeader("ETag", eTagValue);
      }
    } catch (Exception e) {
      // Any exception while building the response becomes a FORBIDDEN attachment response with
      // status 15.
      response = newAttachmentResponse(15, fileName, "FORBIDDEN: Reading file failed.");
    }

    return response;
  }
}
