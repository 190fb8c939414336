// Stand-in for the push service's message (com.google.firebase.messaging), not rebuilt: a
// message with an optional notification payload of a title and a body.
package com.google.firebase.messaging;

public class RemoteMessage {
    private final Notification notification;

    /**
     * This stub is built from a Notification, while the Firebase class is built from a Bundle.
     */
    public RemoteMessage(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
