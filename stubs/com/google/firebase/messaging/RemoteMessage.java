// Stand-in for the messaging SDK's message (see FirebaseMessagingService.java beside this file).
package com.google.firebase.messaging;

public class RemoteMessage {
}
