// Stand-in for the home-device RPC library: a value that writes itself into an RpcData, and the
// Creator that builds it back from one.
package android.support.place.rpc;

public interface Flattenable {

    void writeToRpcData(RpcData data);

    interface Creator {
        Flattenable createFromRpcData(RpcData data);
    }
}
