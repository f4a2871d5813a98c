// Stand-in for the home-device RPC library: hears a call that failed.
package android.support.place.rpc;

public interface RpcErrorHandler {
    void onError(RpcError error);
}
