// Stand-in for the home-device RPC library: hears the serialised RpcData a call answered with.
package android.support.place.rpc;

public interface RpcResultHandler {
    void onResult(byte[] result);
}
