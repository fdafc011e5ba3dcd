package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.microedition.ImplFactory;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

/**
 * Boots MicroEmulator in this JVM once, as its Headless launcher does, so that RecordStore, Image,
 * Graphics and lcdui Font work in the tests. The record stores live in memory.
 */
public final class Emulator
{
	// The free bytes the record stores report; below zero, the JVM's free memory.
	public static int freeSpace = -1;

	private static MemoryRecordStoreManager stores;
	private static Common common;
	private static final DeviceEntry DEVICE = new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false);

	public static synchronized void boot()
	{
		if (stores != null)
			return;
		EmulatorContext context = new EmulatorContext()
		{
			private final DisplayComponent component = new NoUiDisplayComponent();
			private final InputMethod input = new J2SEInputMethod();
			private final DeviceDisplay display = new J2SEDeviceDisplay(this);
			private final FontManager fonts = new J2SEFontManager();

			public DisplayComponent getDisplayComponent()
			{
				return component;
			}

			public InputMethod getDeviceInputMethod()
			{
				return input;
			}

			public DeviceDisplay getDeviceDisplay()
			{
				return display;
			}

			public FontManager getDeviceFontManager()
			{
				return fonts;
			}

			public InputStream getResourceAsStream(String name)
			{
				return Emulator.class.getResourceAsStream(name);
			}

			public boolean platformRequest(String url)
			{
				return false;
			}
		};
		common = new Common(context);
		common.initParams(new ArrayList(Arrays.asList(new String[] { "--rms", "memory", "--impl", "phone.SmsService" })), DEVICE,
				J2SEDevice.class);
		stores = new MemoryRecordStoreManager()
		{
			public int getSizeAvailable(RecordStoreImpl store)
			{
				return freeSpace < 0 ? super.getSizeAvailable(store) : freeSpace;
			}
		};
		common.setRecordStoreManager(stores);
	}

	// Boots once, then empties every record store.
	public static void freshStores()
	{
		boot();
		stores.deleteStores();
		freeSpace = -1;
	}

	// Starts a MIDlet as the phone does, with MicroEmulator's arguments alone deciding the sms service.
	public static void startMidlet(String[] args)
	{
		boot();
		ImplFactory.unregistedGCF("sms", ImplFactory.getCGFImplementation("sms://"));
		ArrayList params = new ArrayList(Arrays.asList(new String[] { "--rms", "memory", "--usesystemclassloader" }));
		params.addAll(Arrays.asList(args));
		common.initParams(params, DEVICE, J2SEDevice.class);
		common.setRecordStoreManager(stores);
		common.initMIDlet(true);
	}
}
