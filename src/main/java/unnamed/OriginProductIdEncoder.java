/*
 * Serializes a Message2 by adding its originAssociatedProductId under a single named key to an
 * ObjectEncoderContext; INSTANCE is one shared, stateless encoder.
 */
package unnamed;

import java.io.IOException;

public final class OriginProductIdEncoder implements ObjectEncoder {

    public static final OriginProductIdEncoder INSTANCE = new OriginProductIdEncoder();

    public static final FieldDescriptor ORIGIN_ASSOCIATED_PRODUCT_ID_KEY =
            FieldDescriptor.of("originAssociatedProductId");

    @Override
    public final void encode(Object object, Object dataEncoder) throws IOException {
        // Throws ClassCastException unless the object is a Message2Impl and the encoder is an
        // ObjectEncoderContext.
        Message2 e = (Message2) object;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) dataEncoder;
        objectEncoderContext.add(ORIGIN_ASSOCIATED_PRODUCT_ID_KEY, ((Message2Impl) e).originAssociatedProductId);
    }
}
