// Stand-in for the home-device RPC library: the context a call or event arrives in.
package android.support.place.rpc;

public final class RpcContext {
}
