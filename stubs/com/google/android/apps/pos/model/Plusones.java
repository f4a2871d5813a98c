// Stand-in for the +1 service client library's models: the answer to a list request, one Plusone
// per URL asked for.
package com.google.android.apps.pos.model;

public class Plusones extends PlusoneResponse {
    private final Plusone[] items;

    public Plusones(Plusone[] items) {
        this.items = items;
    }

    public Plusone[] getItems() {
        return items;
    }
}
