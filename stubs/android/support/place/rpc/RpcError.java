// Stand-in for the home-device RPC library: what went wrong with a call.
package android.support.place.rpc;

public final class RpcError {
    private final String message;

    public RpcError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
