// Stand-in for the home-device connector library: delivers the calls for an endpoint to the
// in-memory PlayerDevice published under it, answering on the main thread.
package android.support.place.connector;

import android.os.Handler;
import android.os.Looper;
import android.support.place.rpc.EndpointInfo;
import android.support.place.rpc.RpcData;
import android.support.place.rpc.RpcError;
import android.support.place.rpc.RpcErrorHandler;
import android.support.place.rpc.RpcResultHandler;

public class Broker {
    private final Handler handler = new Handler(Looper.getMainLooper());

    PlayerDevice device(EndpointInfo endpoint) {
        return PlayerDevice.DEVICES.get(endpoint);
    }

    public void sendRpc(final EndpointInfo endpoint, final String method, final byte[] args,
            final RpcResultHandler resultHandler, final RpcErrorHandler errorHandler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PlayerDevice device = device(endpoint);
                RpcData result = device == null ? null : device.call(method, new RpcData(args));
                if (result == null) {
                    errorHandler.onError(new RpcError("No answer to " + method));
                } else if (resultHandler != null) {
                    resultHandler.onResult(result.serialize());
                }
            }
        });
    }
}
