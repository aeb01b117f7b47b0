/*
 * Callback interface through which each listener receives a UsbEvent.
 */
package gebe.port.usb;

import java.util.EventListener;

public interface UsbEventListener extends EventListener
{
	void usbEvent(UsbEvent event);
}
