/*
 * Writes a stack frame's five fields under their named keys: pc and offset through the context's g
 * method, symbol and file through a, and importance through e. The frame must also be a
 * FrameFields, because every field is read through that cast.
 */
package unnamed;

import java.io.IOException;

public final class FrameEncoder implements h91 {
    public static final FrameEncoder INSTANCE = new FrameEncoder();
    public static final ob0 pcKey = ob0.a("pc");
    public static final ob0 symbolKey = ob0.a("symbol");
    public static final ob0 fileKey = ob0.a("file");
    public static final ob0 offsetKey = ob0.a("offset");
    public static final ob0 importanceKey = ob0.a("importance");

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        Frame frame = (Frame) obj;
        i91 objectEncoderContext = (i91) obj2;
        objectEncoderContext.g(pcKey, ((FrameFields) frame).pc);
        objectEncoderContext.a(symbolKey, ((FrameFields) frame).symbol);
        objectEncoderContext.a(fileKey, ((FrameFields) frame).file);
        objectEncoderContext.g(offsetKey, ((FrameFields) frame).offset);
        objectEncoderContext.e(importanceKey, ((FrameFields) frame).importance);
    }
}
