/*
 * Carries a message type, a sender and a receiver; GebeData.setMessage writes the pushed printer
 * bytes only for ID_SEND addressed to "PORT", and otherwise just logs the message.
 */
package gebe;

/**
 * Message from a plugin to another part of the toolbox
 */
public class GebeMessage {

	public enum GebeMessageType {
		ID_SEND
	}

	private final GebeMessageType type;

	private final String sender;

	private final String receiver;

	public GebeMessage(GebeMessageType type, String sender, String receiver) {
		this.type = type;
		this.sender = sender;
		this.receiver = receiver;
	}

	public GebeMessageType getType() {
		return type;
	}

	public String getSender() {
		return sender;
	}

	public String getReceiver() {
		return receiver;
	}
}
