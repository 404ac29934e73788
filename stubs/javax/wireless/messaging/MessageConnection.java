/*
 * Stand-in for the Wireless Messaging API (JSR 120) type
 * javax.wireless.messaging.MessageConnection, which no package registry serves:
 * only the members the SMS library calls (close() comes from Connection).
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	Message newMessage(String type);

	void send(Message message) throws IOException;
}
