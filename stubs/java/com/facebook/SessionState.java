// Stand-in for the Facebook SDK (sign-in service): the states of a Session.
package com.facebook;

public enum SessionState {
    CREATED, OPENED, CLOSED
}
