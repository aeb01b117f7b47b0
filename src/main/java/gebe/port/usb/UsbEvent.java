/*
 * An event that records only its source object; getData supplies no payload.
 */
package gebe.port.usb;

import java.util.EventObject;

public class UsbEvent extends EventObject
{
	private static final long serialVersionUID = 1L;
	
	public UsbEvent(Object source)
	{
		super(source);
	}
	
	public byte[] getData()
	{
		return null;
	}
}
