/*
 * Declares a FirebaseInstanceIdService subclass that adds no members, so it keeps the base class
 * behaviour.
 */
package com.callelin.routefinder.firebasemessaging;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

}
