// Stand-in for the home-device RPC library: a typed key/value bag of strings, integers, booleans
// and nested Flattenables that serialises to bytes and back.
package android.support.place.rpc;

import android.os.Parcel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RpcData {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public RpcData() {
    }

    public RpcData(byte[] bytes) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            for (int count = in.readInt(); count > 0; count--) {
                String key = in.readUTF();
                switch (in.readByte()) {
                    case 'S':
                        values.put(key, in.readUTF());
                        break;
                    case 'I':
                        values.put(key, in.readInt());
                        break;
                    case 'Z':
                        values.put(key, in.readBoolean());
                        break;
                    case 'R':
                        byte[] nested = new byte[in.readInt()];
                        in.readFully(nested);
                        values.put(key, new RpcData(nested));
                        break;
                    default:
                        values.put(key, null);
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public RpcData(Parcel parcel) {
        this(bytesOf(parcel));
    }

    private static byte[] bytesOf(Parcel parcel) {
        parcel.readInt();
        return parcel.createByteArray();
    }

    public boolean has(String key) {
        return values.get(key) != null;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInteger(String key, int value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putFlattenable(String key, Flattenable value) {
        RpcData nested = null;
        if (value != null) {
            nested = new RpcData();
            value.writeToRpcData(nested);
        }
        values.put(key, nested);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    public int getInteger(String key) {
        return (Integer) values.get(key);
    }

    public boolean getBoolean(String key) {
        return (Boolean) values.get(key);
    }

    public RpcData getRpcData(String key) {
        return (RpcData) values.get(key);
    }

    public Flattenable getFlattenable(String key, Flattenable.Creator creator) {
        RpcData nested = (RpcData) values.get(key);
        return nested == null ? null : creator.createFromRpcData(nested);
    }

    public byte[] serialize() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(values.size());
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                out.writeUTF(entry.getKey());
                Object value = entry.getValue();
                if (value instanceof String) {
                    out.writeByte('S');
                    out.writeUTF((String) value);
                } else if (value instanceof Integer) {
                    out.writeByte('I');
                    out.writeInt((Integer) value);
                } else if (value instanceof Boolean) {
                    out.writeByte('Z');
                    out.writeBoolean((Boolean) value);
                } else if (value instanceof RpcData) {
                    byte[] nested = ((RpcData) value).serialize();
                    out.writeByte('R');
                    out.writeInt(nested.length);
                    out.write(nested);
                } else {
                    out.writeByte('N');
                }
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
