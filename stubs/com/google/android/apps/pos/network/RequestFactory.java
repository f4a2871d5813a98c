// Stand-in for the +1 service client library: builds the sign-up state, list, insert and delete
// requests of the +1 service. The requests are answered in memory by PosServer (nothing goes over
// the network, so the transport, JSON factory, account name and header are not needed), as the
// account the auth token set last stands for.
package com.google.android.apps.pos.network;

import com.google.android.apps.pos.model.PlusoneResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

public class RequestFactory {
    private volatile String authToken;

    public RequestFactory(Object transport, Object jsonFactory) {
    }

    public void setAccountName(String accountName) {
    }

    public void setAndroidHeader(String androidHeader) {
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    String getAuthToken() {
        return authToken;
    }

    public Request newSignUpStateRequest() {
        return new Request(this) {
            @Override
            PlusoneResponse answer(String account) throws PosAuthorizationException {
                return PosServer.signUpState(account);
            }
        };
    }

    public Request newListRequest(final String[] urls) {
        return new Request(this) {
            @Override
            PlusoneResponse answer(String account) {
                return PosServer.list(account, urls);
            }
        };
    }

    /**
     * +1's the URLs, the keys of the map; the values are their abuse tokens.
     */
    public Request newInsertRequest(final Map idToAbuseToken) {
        return new Request(this) {
            @Override
            PlusoneResponse answer(String account) throws IOException {
                return PosServer.set(account, new HashSet<String>(idToAbuseToken.keySet()), true);
            }
        };
    }

    public Request newDeleteRequest(final String[] urls) {
        return new Request(this) {
            @Override
            PlusoneResponse answer(String account) throws IOException {
                return PosServer.set(account, new HashSet<String>(Arrays.asList(urls)), false);
            }
        };
    }
}
