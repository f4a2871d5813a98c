// Part of the stand-in for the TV remote client library: the string value its id, code and token
// types hold, equal to a value of the same type with the same string.
package com.google.android.ytremote.model;

abstract class StringValue {
    private final String id;

    StringValue(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && id.equals(((StringValue) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
