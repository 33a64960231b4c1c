// Stand-in for the Flutter embedding's StandardMethodCodec (not served by any registry): only what this project calls.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A call is (method, arguments); a reply envelope is flag 0 + result, or flag 1 + code, message, details. */
public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec(StandardMessageCodec.INSTANCE);

    private final StandardMessageCodec codec;

    public StandardMethodCodec(StandardMessageCodec codec) {
        this.codec = codec;
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall call) {
        return encode(-1, call.method, call.arguments);
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer message) {
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object method = codec.readValue(message);
        Object arguments = codec.readValue(message);
        if (!(method instanceof String) || message.hasRemaining()) throw new IllegalArgumentException("Method call corrupted");
        return new MethodCall((String) method, arguments);
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(0, result);
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        return encode(1, code, message, details);
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        byte flag = envelope.order(ByteOrder.LITTLE_ENDIAN).get();
        Object first = codec.readValue(envelope);
        if (flag == 1) {
            Object message = codec.readValue(envelope);
            throw new FlutterException((String) first, (String) message, codec.readValue(envelope));
        }
        if (flag != 0 || envelope.hasRemaining()) throw new IllegalArgumentException("Envelope corrupted");
        return first;
    }

    private ByteBuffer encode(int flag, Object... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (flag >= 0) out.write(flag);
        for (Object value : values) codec.writeValue(out, value);
        return StandardMessageCodec.toBuffer(out);
    }
}
