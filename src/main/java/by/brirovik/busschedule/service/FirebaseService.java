/*
 * Messaging service whose callback is empty, so every incoming message is received and dropped
 * without any action.
 */
package by.brirovik.busschedule.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseService extends FirebaseMessagingService {
    public FirebaseService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
