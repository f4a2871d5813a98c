// Stand-in for the +1 service client library's models: the base of every answer the stand-in's
// requests give (see network/RequestFactory).
package com.google.android.apps.pos.model;

public class PlusoneResponse {
}
