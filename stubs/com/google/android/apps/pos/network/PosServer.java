// Stand-in for the +1 service itself: it keeps, in memory and for the whole process, which
// accounts have +1'd which URLs, and which accounts are not signed up for +1. An account is known
// by the auth token its requests carry; tests give each account its own token. An account is
// signed up unless setSignedUp(account, false) says otherwise. Requests without a token see the
// counts but no state of their own, and can't +1.
package com.google.android.apps.pos.network;

import com.google.android.apps.pos.model.GlobalCounts;
import com.google.android.apps.pos.model.Metadata;
import com.google.android.apps.pos.model.Person;
import com.google.android.apps.pos.model.Plusone;
import com.google.android.apps.pos.model.Plusones;
import com.google.android.apps.pos.model.SignUpState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PosServer {
    /** Accounts that have +1'd each URL, in the order they did. */
    private static final Map<String, Set<String>> plusOnes = new HashMap<String, Set<String>>();
    private static final Set<String> notSignedUp = new HashSet<String>();

    private PosServer() {
    }

    /**
     * Marks the account as signed up for +1 or not.
     */
    public static synchronized void setSignedUp(String account, boolean signedUp) {
        if (signedUp) {
            notSignedUp.remove(account);
        } else {
            notSignedUp.add(account);
        }
    }

    /**
     * The accounts that have +1'd the URL.
     */
    public static synchronized Set<String> getPlusOners(String url) {
        Set<String> accounts = plusOnes.get(url);
        return accounts == null ? new HashSet<String>() : new HashSet<String>(accounts);
    }

    /**
     * Forgets every +1 and every sign-up mark.
     */
    public static synchronized void reset() {
        plusOnes.clear();
        notSignedUp.clear();
    }

    static synchronized SignUpState signUpState(String account) throws PosAuthorizationException {
        if (account == null) {
            throw new PosAuthorizationException("no account");
        }
        return new SignUpState(!notSignedUp.contains(account), account, null);
    }

    static synchronized Plusones list(String account, String[] urls) {
        List<Plusone> items = new ArrayList<Plusone>();
        for (String url : urls) {
            Set<String> accounts = plusOnes.get(url);
            if (accounts == null) {
                accounts = new HashSet<String>();
            }
            List<Person> people = new ArrayList<Person>();
            for (String other : accounts) {
                if (!other.equals(account)) {
                    people.add(new Person(other, null));
                }
            }
            Boolean setByViewer = account == null ? null : Boolean.valueOf(accounts.contains(account));
            GlobalCounts counts = new GlobalCounts(Integer.valueOf(accounts.size()),
                    people.toArray(new Person[people.size()]));
            items.add(new Plusone(url, url, new Metadata(counts), setByViewer, "abuse:" + url));
        }
        return new Plusones(items.toArray(new Plusone[items.size()]));
    }

    /**
     * +1's (or un-+1's) the URLs for the account, which must be signed up: without an account the
     * credentials are refused, and an account not signed up is refused with a plain IOException.
     */
    static synchronized Plusones set(String account, Set<String> urls, boolean plusOne)
            throws IOException {
        if (account == null) {
            throw new PosAuthorizationException("no account");
        }
        if (notSignedUp.contains(account)) {
            // Refused, but not for the credentials: the token stays good.
            throw new IOException("account not signed up for +1");
        }
        for (String url : urls) {
            Set<String> accounts = plusOnes.get(url);
            if (accounts == null) {
                accounts = new LinkedHashSet<String>();
                plusOnes.put(url, accounts);
            }
            if (plusOne) {
                accounts.add(account);
            } else {
                accounts.remove(account);
            }
        }
        return list(account, urls.toArray(new String[urls.size()]));
    }
}
