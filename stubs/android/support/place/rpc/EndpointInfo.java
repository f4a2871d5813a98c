// Stand-in for the home-device RPC library: names one endpoint, a device that takes calls and sends
// events.
package android.support.place.rpc;

public final class EndpointInfo {
}
