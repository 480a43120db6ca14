// Stand-in for the Facebook SDK (sign-in service): a user as a "me" request returns it.
package com.facebook.model;

public interface GraphUser {
    String getId();

    String getName();
}
