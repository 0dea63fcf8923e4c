/*
 * Encodes a client-info object as two fields: a fixed client type of ANDROID_FIREBASE under
 * clientType, and the holder's androidClientInfo under androidClientInfo.
 */
package unnamed;

import java.io.IOException;

public final class AndroidClientInfoEncoder implements h91 {
    public static final AndroidClientInfoEncoder INSTANCE = new AndroidClientInfoEncoder();
    public static final ob0 clientTypeKey = ob0.a("clientType");
    public static final ob0 androidClientInfoKey = ob0.a("androidClientInfo");

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        xo clientInfo = (xo) obj;
        // The getClass() call that follows throws NullPointerException when clientInfo is null, so
        // nothing is written for a null input.
        i91 objectEncoderContext = (i91) obj2;
        ((ClientInfoHolder) clientInfo).getClass();
        objectEncoderContext.a(clientTypeKey, ClientKind.ANDROID_FIREBASE);
        objectEncoderContext.a(androidClientInfoKey, ((ClientInfoHolder) clientInfo).androidClientInfo);
    }
}
