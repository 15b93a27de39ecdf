/*
 * Stand-in for Firebase's RemoteMessage (Firebase before 19 is not served; 19+ needs AndroidX): a
 * push message with a data map and an optional notification part (title, body), made with
 * RemoteMessage.Builder by whoever delivers the push.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {

    private final String to;
    private final Map<String, String> data;
    private final Notification notification;

    private RemoteMessage(String to, Map<String, String> data, Notification notification) {
        this.to = to;
        this.data = data;
        this.notification = notification;
    }

    /** The data payload; empty when there is none. */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    public static final class Notification {

        private final String title;
        private final String body;

        private Notification(String title, String body) {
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

    public static final class Builder {

        private final String to;
        private final Map<String, String> data = new LinkedHashMap<>();
        private Notification notification;

        public Builder(String to) {
            this.to = to;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        /** Gives the message a notification part. */
        public Builder setNotification(String title, String body) {
            notification = new Notification(title, body);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(to, Collections.unmodifiableMap(new LinkedHashMap<>(data)), notification);
        }
    }
}
