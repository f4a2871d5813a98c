// Stand-in for the +1 service client library's models: how many accounts have +1'd a URL, and
// the people among them other than the asking account.
package com.google.android.apps.pos.model;

public class GlobalCounts {
    private final Integer count;
    private final Person[] people;

    public GlobalCounts(Integer count, Person[] people) {
        this.count = count;
        this.people = people;
    }

    public Integer getCount() {
        return count;
    }

    public Person[] getPeople() {
        return people;
    }
}
