package by.brirovik.busschedule.service;

import com.google.firebase.messaging.FirebaseMessagingService;

import crypto.cpv;

public class FirebaseService extends FirebaseMessagingService {
    public FirebaseService() {
    }

    @Override
    public void a(cpv remoteMessage) {
    }
}
