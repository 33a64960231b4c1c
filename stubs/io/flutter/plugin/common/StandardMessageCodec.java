// Stand-in for the Flutter embedding's StandardMessageCodec (not served by any registry): only what this project calls.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binary codec for null, Boolean, Integer, Long, Double, String, byte[], List and Map. As through
 * Dart, integers that fit in 32 bits decode as Integer, larger ones as Long, Float as Double.
 */
public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    public ByteBuffer encodeMessage(Object message) {
        if (message == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeValue(out, message);
        return toBuffer(out);
    }

    public Object decodeMessage(ByteBuffer message) {
        if (message == null) return null;
        Object value = readValue(message.order(ByteOrder.LITTLE_ENDIAN));
        if (message.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
        return value;
    }

    /** Encoded buffers are ready to read (position 0). */
    static ByteBuffer toBuffer(ByteArrayOutputStream out) {
        return ByteBuffer.allocateDirect(out.size()).put(out.toByteArray()).flip();
    }

    protected void writeValue(ByteArrayOutputStream out, Object v) {
        if (v == null) {
            out.write(0);
        } else if (v instanceof Boolean) {
            out.write((Boolean) v ? 1 : 2);
        } else if (v instanceof Integer || v instanceof Short || v instanceof Byte
                || (v instanceof Long && (Long) v == ((Long) v).intValue())) {
            out.write(3);
            write(out, ((Number) v).longValue(), 4);
        } else if (v instanceof Long) {
            out.write(4);
            write(out, (Long) v, 8);
        } else if (v instanceof Double || v instanceof Float) {
            out.write(6);
            write(out, Double.doubleToLongBits(((Number) v).doubleValue()), 8);
        } else if (v instanceof CharSequence || v instanceof byte[]) {
            byte[] bytes = v instanceof byte[] ? (byte[]) v : v.toString().getBytes(StandardCharsets.UTF_8);
            out.write(v instanceof byte[] ? 8 : 7);
            write(out, bytes.length, 4);
            out.write(bytes, 0, bytes.length);
        } else if (v instanceof List) {
            out.write(12);
            write(out, ((List<?>) v).size(), 4);
            for (Object item : (List<?>) v) writeValue(out, item);
        } else if (v instanceof Map) {
            out.write(13);
            write(out, ((Map<?, ?>) v).size(), 4);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                writeValue(out, e.getKey());
                writeValue(out, e.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: '" + v + "' of type '" + v.getClass() + "'");
        }
    }

    /** Little-endian. */
    private static void write(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((int) (value >>> (8 * i)));
    }

    protected Object readValue(ByteBuffer in) {
        switch (in.get()) {
            case 0: return null;
            case 1: return true;
            case 2: return false;
            case 3: return in.getInt();
            case 4: return in.getLong();
            case 6: return in.getDouble();
            case 7: return new String(readBytes(in), StandardCharsets.UTF_8);
            case 8: return readBytes(in);
            case 12: {
                List<Object> list = new ArrayList<>();
                for (int n = in.getInt(); n > 0; n--) list.add(readValue(in));
                return list;
            }
            case 13: {
                Map<Object, Object> map = new HashMap<>();
                for (int n = in.getInt(); n > 0; n--) map.put(readValue(in), readValue(in));
                return map;
            }
            default: throw new IllegalArgumentException("Message corrupted");
        }
    }

    private static byte[] readBytes(ByteBuffer in) {
        byte[] bytes = new byte[in.getInt()];
        in.get(bytes);
        return bytes;
    }
}
