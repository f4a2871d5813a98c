// Stand-in for the +1 service client library: one request to the +1 service, answered by the
// in-memory PosServer as the account whose auth token the factory holds when it is executed.
package com.google.android.apps.pos.network;

import com.google.android.apps.pos.model.PlusoneResponse;

import java.io.IOException;

public abstract class Request {
    final RequestFactory factory;

    Request(RequestFactory factory) {
        this.factory = factory;
    }

    public final PlusoneResponse execute() throws IOException {
        return answer(factory.getAuthToken());
    }

    abstract PlusoneResponse answer(String account) throws IOException;
}
