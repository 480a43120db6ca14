// Stand-in for the Facebook SDK (sign-in service): the answer to a Request, with its error or null.
package com.facebook;

public class Response {
    private final FacebookRequestError error;

    Response(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
