package gebe;

/**
 * Named byte data on its way to the printer port
 */
public class ByteContainer {

	private final String name;

	private final byte[] data;

	public ByteContainer(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public byte[] getData() {
		return data;
	}
}
