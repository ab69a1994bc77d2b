package com.tordatia.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * A BLE lamp near the phone: a stand-in for the device, not the device. One class plays both
 * kinds, a light and a bulb, on Robolectric's Bluetooth shadows, written from what the app sends
 * and reads. It advertises while the phone scans, accepts a GATT connection, joins the packets
 * written to fff2 (7F 5A version app command key length data crc), checks their length and
 * CRC-8/MAXIM, removes a packet's XOR key, applies the command to its state and answers by
 * notification on fff4.
 */
public class Lamp {
	public static final byte LIGHT = 2;
	public static final byte BULB = 1;

	static final UUID SERVICE = UUID.fromString("00001910-0000-1000-8000-00805f9b34fb");
	static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	static final UUID NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
	static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** CRC-8/MAXIM (reflected polynomial 0x8C), one entry per byte value. */
	static final int[] CRC8 = new int[256];
	static {
		for (int i = 0; i < 256; i++) {
			int crc = i;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
			}
			CRC8[i] = crc;
		}
	}

	public final String address;
	public final byte kind;
	public String name;
	public String password;

	// What the lamp shows and keeps
	public boolean on = false;
	public int color;
	public int coolWhite;
	public int warmWhite;
	public List<Integer> colors = new ArrayList<Integer>();
	/** The mode letter: 'S' jianbian, 'F' tiaobian, 'B' huxi; 0 for none set yet. */
	public char mode;
	public boolean modeOn;
	public int modeSeconds;
	/** The 10 data bytes of the last timed open (H) and timed close (I). */
	public byte[] timedOpen;
	public byte[] timedClose;
	/** Every command letter applied, in order. */
	public final List<Character> received = new ArrayList<Character>();

	private final BluetoothDevice device;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static Lamp light(String address, String name, String password) {
		return new Lamp(LIGHT, address, name, password);
	}

	public static Lamp bulb(String address, String name, String password) {
		return new Lamp(BULB, address, name, password);
	}

	private Lamp(byte kind, String address, String name, String password) {
		this.kind = kind;
		this.address = address;
		this.name = name;
		this.password = password;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
		handler.post(advertise);
	}

	/** While the adapter scans, every second the scan callbacks hear this lamp. */
	private final Runnable advertise = new Runnable() {
		@Override
		public void run() {
			for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(
					shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
				callback.onLeScan(device, -60, scanRecord());
			}
			handler.postDelayed(this, 1000);
		}
	};

	private byte[] scanRecord() {
		byte[] record = new byte[31];
		record[0] = 2; // flags
		record[1] = 1;
		record[2] = 6;
		record[3] = 27; // manufacturer data, to the end of the record
		record[4] = (byte) 0xFF;
		record[5] = kind;
		record[6] = (byte) (kind == LIGHT ? 0xFD : 0xFE);
		return record;
	}

	private ShadowBluetoothGatt link;

	/** The lamp drops its GATT link, as when it goes out of reach. */
	public void dropLink() {
		link.notifyDisconnection(address);
	}

	private void accept(BluetoothGatt gatt) {
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(write);
		service.addCharacteristic(notify);
		final ShadowBluetoothGatt shadow = shadowOf(gatt);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(notify);
		shadow.setGattCallback(new Connection(shadow.getGattCallback(), notify));
		link = shadow;
		// A radio reports the link a moment later.
		handler.postDelayed(() -> shadow.notifyConnection(address), 100);
	}

	/** One GATT link: passes the phone's callbacks on, and hears what is written to fff2. */
	private class Connection extends BluetoothGattCallback {
		private final BluetoothGattCallback app;
		private final BluetoothGattCharacteristic notify;
		private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();

		Connection(BluetoothGattCallback app, BluetoothGattCharacteristic notify) {
			this.app = app;
			this.notify = notify;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			app.onConnectionStateChange(gatt, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			app.onServicesDiscovered(gatt, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			app.onDescriptorWrite(gatt, descriptor, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			final byte[] value = characteristic.getValue().clone();
			app.onCharacteristicWrite(gatt, characteristic, status);
			// The app may write from its own threads; the lamp works on the main looper.
			handler.post(() -> receive(gatt, value));
		}

		/**
		 * A write that starts with 7F 5A starts a packet; any write while a packet still misses
		 * bytes continues it, whatever it holds.
		 */
		private void receive(BluetoothGatt gatt, byte[] value) {
			if (incoming.size() == 0 && !(value.length >= 7 && value[0] == 0x7F && value[1] == 0x5A)) {
				return; // no packet to continue
			}
			incoming.write(value, 0, value.length);
			byte[] buffer = incoming.toByteArray();
			if (buffer.length >= (buffer[6] & 0xFF) + 8) {
				incoming.reset();
				answer(gatt, buffer);
			}
		}

		private void answer(BluetoothGatt gatt, byte[] buffer) {
			byte[] packet = Arrays.copyOf(buffer, (buffer[6] & 0xFF) + 8);
			if (crc(packet, packet.length - 1) != (packet[packet.length - 1] & 0xFF)) {
				return; // a damaged packet gets no answer
			}
			final byte[] answer = apply(packet);
			handler.postDelayed(() -> {
				notify.setValue(answer);
				app.onCharacteristicChanged(gatt, notify);
			}, 20);
		}
	}

	static int crc(byte[] data, int length) {
		int crc = 0;
		for (int i = 0; i < length; i++) {
			crc = CRC8[(crc ^ data[i]) & 0xFF];
		}
		return crc;
	}

	/** Applies one checked packet to the lamp's state and returns the answer. */
	private byte[] apply(byte[] packet) {
		char command = (char) packet[4];
		int key = packet[5] & 0xFF;
		byte[] data = Arrays.copyOfRange(packet, 7, packet.length - 1);
		if (key != 0) {
			for (int i = 0; i < data.length; i++) {
				data[i] ^= key ^ CRC8[data.length];
			}
		}
		switch (command) {
		case 'W':
			byte[] bound = password.getBytes();
			if (Arrays.equals(data, Arrays.copyOf(bound, Math.min(bound.length, 6)))) {
				break;
			}
			return reply(packet, 'E', 0x05);
		case 'T':
			break;
		case 'V':
			on = true;
			color = ((data[0] & 0xFF) << 16) | ((data[1] & 0xFF) << 8) | (data[2] & 0xFF);
			coolWhite = data[3] & 0xFF;
			warmWhite = data[4] & 0xFF;
			break;
		case 'C':
			colors = new ArrayList<Integer>();
			for (int i = 0; i + 2 < data.length; i += 3) {
				colors.add(((data[i] & 0xFF) << 16) | ((data[i + 1] & 0xFF) << 8) | (data[i + 2] & 0xFF));
			}
			break;
		case 'O':
			on = data[0] == (byte) 0xFF;
			break;
		case 'N':
			name = new String(data, Charset.forName("GB2312"));
			shadowOf(device).setName(name);
			break;
		case 'P':
			password = new String(data);
			break;
		case 'S':
		case 'F':
		case 'B':
			mode = command;
			modeOn = data[0] == (byte) 0xFF;
			modeSeconds = data[1] & 0xFF;
			break;
		case 'H':
			timedOpen = data;
			break;
		case 'I':
			timedClose = data;
			break;
		default:
			return reply(packet, 'U', command);
		}
		received.add(command);
		if (command == 'W' || command == 'T') {
			return reply(packet, 0x01, 0x01);
		}
		return reply(packet, 'G', command);
	}

	private static byte[] reply(byte[] packet, int type, int value) {
		byte[] answer = { 0x7F, 0x5A, packet[2], packet[3], (byte) type, 0, 1, (byte) value, 0 };
		answer[8] = (byte) crc(answer, 8);
		return answer;
	}
}
