/*
 * Stand-in for the Wireless Messaging API (JSR 120) type
 * javax.wireless.messaging.Message, which no package registry serves.
 */
package javax.wireless.messaging;

public interface Message {
}
