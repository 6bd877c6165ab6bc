// Stand-in device: a Bluetooth door reader of the test site; it advertises the reader service, accepts the phone's GATT connection and runs the reader's side of an opening over the SDK's frame codec.
package readers;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.BleScanner;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.seos.access.ApduConnection;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import internal.FrameCodec;
import internal.ReaderDisconnectCode;

/**
 * The host (a test) shows {@link #advertisement()} to the phone's scanner and, when the phone calls
 * connectGatt, offers {@link #service()} and routes the phone's GATT callback through
 * {@link #onConnect}. Each opening runs on the reader's own thread.
 */
public class BleDoorReader {

    private static final long ANSWER_WAIT_MILLIS = 5000;

    private final BluetoothDevice device;
    private final String name;
    private final int rssi;
    private final int openingTypes;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic data;
    private final BlockingQueue<byte[]> fromPhone = new LinkedBlockingQueue<>();
    private volatile boolean acceptsConnections = true;
    private volatile ReaderDisconnectCode lastEndCode;

    public BleDoorReader(BluetoothDevice device, String name, int rssi, OpeningType... openingTypes) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
        int flags = 0;
        for (OpeningType type : openingTypes) {
            flags |= type.flag();
        }
        this.openingTypes = flags;
        service = new BluetoothGattService(BleScanner.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        data = new BluetoothGattCharacteristic(BleScanner.DATA_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        data.addDescriptor(new BluetoothGattDescriptor(BleScanner.CLIENT_CONFIGURATION_UUID,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public BluetoothGattService service() {
        return service;
    }

    public BluetoothGattCharacteristic dataCharacteristic() {
        return data;
    }

    /** A reader that stays silent when the phone connects. */
    public void setAcceptsConnections(boolean acceptsConnections) {
        this.acceptsConnections = acceptsConnections;
    }

    /** The end code of the last opening, null before one ends. */
    public ReaderDisconnectCode getLastEndCode() {
        return lastEndCode;
    }

    /**
     * The advertisement: flags, the reader service data (opening types, proximity range -60 dBm,
     * seamless range -80 dBm) and the reader's name.
     */
    public ScanResult advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        UUID uuid = BleScanner.SERVICE_UUID;
        ByteBuffer uuidBytes = ByteBuffer.allocate(16);
        uuidBytes.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        byte[] big = uuidBytes.array();
        out.write(1 + 16 + 3);
        out.write(0x21);
        for (int i = 15; i >= 0; i--) {
            out.write(big[i]);
        }
        out.write(openingTypes);
        out.write(-60);
        out.write(-80);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        out.write(1 + nameBytes.length);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        return new ScanResult(device, ScanRecord.parseFromBytes(out.toByteArray()), rssi,
                SystemClock.elapsedRealtimeNanos());
    }

    /**
     * The phone connected: the returned callback is the one the link reports to; it passes every
     * event on to the phone's own callback and hands the reader what the phone writes.
     */
    public BluetoothGattCallback onConnect(BluetoothGatt gatt, BluetoothGattCallback phone) {
        if (!acceptsConnections) {
            return phone;
        }
        fromPhone.clear();
        // The connected state is reported at once, on a new thread and with GATT_SUCCESS, with no
        // radio link behind it. A reader that refuses connections returns above and reports no
        // state change at all.
        new Thread(() -> phone.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED)).start();
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                phone.onDescriptorWrite(g, descriptor, status);
                // On a real link a descriptor write reaches only the phone's callback. Here any
                // descriptor write also starts the reader's side of an opening, and each such
                // write starts another thread.
                new Thread(() -> runOpening(gatt, phone), "ble-door-reader").start();
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                // On Android the client's onCharacteristicWrite only confirms a write. Here the
                // reader takes the written value from the characteristic as that confirmation
                // passes through.
                fromPhone.add(characteristic.getValue().clone());
                phone.onCharacteristicWrite(g, characteristic, status);
            }
        };
    }

    private void runOpening(BluetoothGatt gatt, BluetoothGattCallback phone) {
        ApduConnection link = new ApduConnection() {
            @Override
            public ApduResult send(ApduCommand command) {
                for (byte[] frame : FrameCodec.fragment(command.toBytes(), FrameCodec.BLE_FRAME_SIZE)) {
                    phone.onCharacteristicChanged(gatt, data, frame);
                }
                FrameCodec.Reassembler reassembler = new FrameCodec.Reassembler();
                try {
                    while (true) {
                        byte[] frame = fromPhone.poll(ANSWER_WAIT_MILLIS, TimeUnit.MILLISECONDS);
                        if (frame == null) {
                            throw new SeosException("The phone did not answer");
                        }
                        byte[] answer = reassembler.add(frame);
                        if (answer != null) {
                            return new ApduResult(answer);
                        }
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new SeosException(e);
                }
            }

            @Override
            public boolean requiresSelectAid() {
                return true;
            }
        };
        ReaderDisconnectCode code = DoorReaderTerminal.open(link);
        phone.onCharacteristicChanged(gatt, data, FrameCodec.endOfTransaction(code));
        lastEndCode = code;
        // The reader ends the link itself by reporting STATE_DISCONNECTED to the phone's callback
        // after the end-of-transaction frame, rather than through any link loss.
        phone.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }
}
