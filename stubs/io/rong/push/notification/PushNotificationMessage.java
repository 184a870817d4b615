// Stand-in for RongCloud push's PushNotificationMessage: a notification from the push channel.
package io.rong.push.notification;

public class PushNotificationMessage {
}
