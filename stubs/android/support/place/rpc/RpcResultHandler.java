// Stand-in for the home-device RPC library, written from its callers: hears the serialised RpcData
// a call answered with.
package android.support.place.rpc;

public interface RpcResultHandler {
    void onResult(byte[] result);
}
