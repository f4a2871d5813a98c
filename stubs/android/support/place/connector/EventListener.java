// Stand-in for the home-device connector library: listens to the events one endpoint sends, handing
// each to process() on the main thread.
package android.support.place.connector;

import android.support.place.rpc.EndpointInfo;
import android.support.place.rpc.RpcContext;
import android.support.place.rpc.RpcError;

public class EventListener {

    public static class Listener {
    }

    private final Broker broker;
    private EndpointInfo endpoint;

    public EventListener(Broker broker, Listener listener) {
        this.broker = broker;
    }

    public byte[] process(String name, byte[] args, RpcContext rpcContext, RpcError rpcError) {
        return null;
    }

    public void startListening(EndpointInfo endpoint) {
        this.endpoint = endpoint;
        broker.device(endpoint).addListener(this);
    }

    public void stopListening() {
        broker.device(endpoint).removeListener(this);
    }
}
