// Stand-in for the home-device RPC library, written from its callers: names one endpoint, a device
// that takes calls and sends events.
package android.support.place.rpc;

public final class EndpointInfo {
}
