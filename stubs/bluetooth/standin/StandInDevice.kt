// Stand-in for the two Bluetooth LE devices of the device screens, on Robolectric's Bluetooth
// shadows (so it is compiled with the tests and the start, not with the app): the acupoint device
// WRK-1 ("SXQQ-WRK1", ui/devices/ControlActivity) and the abdominal massager HS-569 ("FASSAGE",
// com.example.anmo.AnmoActivity). Each advertises its name to the phone's scanner, takes a GATT
// connection, and answers each frame written to it as that device does, from the state those
// frames have set.
package bluetooth.standin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/** Both devices, in range of the phone (Bluetooth on) from the moment they are made. */
class StandInDevices {
    val acupoint = StandInDevice("SXQQ-WRK1", "00:11:22:33:44:01", listOf(service(0xffe0, 0xffe1)), Acupoint()::answer)
    val massage = StandInDevice("FASSAGE", "00:11:22:33:44:02", listOf(service(0x1800), service(0x1801), service(0xfff0, 0xfff1, 0xfff2)), Massage()::answer)
}

/**
 * The acupoint device's frames: 10 bytes, 0xFE, function, sound, mode, strength, run, minutes,
 * seconds, check, 0xFF. A setting (function 0x04) sets sound, mode, strength and time; a setting
 * or a status request (0x06) is answered with the state (function 0x05).
 */
private class Acupoint {
    private val state = byteArrayOf(1, 0, 0, 0, 0) // sound, mode, strength, minutes, seconds

    fun answer(f: ByteArray): ByteArray? {
        if (f.size != 10 || f[0] != 0xFE.toByte() || f[9] != 0xFF.toByte()) return null
        when (f[1].toInt()) {
            0x04 -> f.copyInto(state, 0, 2, 5).also { f.copyInto(state, 3, 6, 8) }
            0x06 -> {}
            else -> return null
        }
        return byteArrayOf(0xFE.toByte(), 0x05, state[0], state[1], state[2], 0, state[3], state[4], 0, 0xFF.toByte())
    }
}

/**
 * The massager's frames: a setting (0xAA, 11, 0x07, 0, mode, strength, heat, smart mode, seconds
 * low, high, the low byte of the sum of bytes 1 to 9; 255 and 65535 keep a value, mode 0 stops) is
 * answered with the state (0xAA, 11, 0x87, 0, battery, mode, strength, heat, smart mode, seconds
 * low, high).
 */
private class Massage {
    private val state = IntArray(5) // mode, strength, heat, smart mode, seconds left

    fun answer(f: ByteArray): ByteArray? {
        if (f.size != 11 || f[0] != 0xAA.toByte() || f[1].toInt() != 11 || f[2].toInt() != 0x07) return null
        if ((1..9).sumOf { f[it].toInt() and 0xff }.toByte() != f[10]) return null
        for (i in 0..3) if (f[4 + i].toInt() and 0xff != 255) state[i] = f[4 + i].toInt() and 0xff
        val time = (f[8].toInt() and 0xff) or ((f[9].toInt() and 0xff) shl 8)
        if (time != 65535) state[4] = time
        if (state[0] == 0) state.fill(0)
        return byteArrayOf(0xAA.toByte(), 11, 0x87.toByte(), 0, 100) + (state.take(4) + listOf(state[4], state[4] shr 8)).map { it.toByte() }
    }
}

/**
 * A Bluetooth LE device: it advertises its name and its last service to the phone's scanner,
 * takes a GATT connection a moment later (as a real one does), offers its services, keeps each
 * frame written to it and notifies the frame [answer] gives back on its last service's first
 * characteristic.
 */
class StandInDevice(val name: String, address: String, private val services: List<BluetoothGattService>, private val answer: (ByteArray) -> ByteArray?) {

    val frames = CopyOnWriteArrayList<ByteArray>()
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    private val device: BluetoothDevice = adapter.getRemoteDevice(address)

    init {
        shadowOf(adapter).setEnabled(true)
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { connect(it) }
        val id = (services.last().uuid.mostSignificantBits shr 32).toInt()
        val record = byteArrayOf(3, 0x03, id.toByte(), (id shr 8).toByte(), (name.length + 1).toByte(), 0x09) + name.toByteArray()
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, ScanRecord.parseFromBytes(record), -50, 0))
    }

    private fun connect(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        val app = shadow.gattCallback
        val notify = services.last().characteristics[0]
        // Offered in the device's own order (the shadow would keep them in a plain set).
        ReflectionHelpers.setField(shadow, "discoverableServices", LinkedHashSet(services))
        shadow.allowCharacteristicNotification(notify)
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) = app.onConnectionStateChange(gatt, status, newState)

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)

            override fun onCharacteristicWrite(gatt: BluetoothGatt, written: BluetoothGattCharacteristic, status: Int) {
                val frame = written.value.clone()
                frames += frame
                app.onCharacteristicWrite(gatt, written, status)
                answer(frame)?.let {
                    notify.value = it
                    app.onCharacteristicChanged(gatt, notify)
                }
            }
        })
        Handler(Looper.getMainLooper()).post { gatt.connect() }
    }
}

private fun uuid(id: Int): UUID = UUID.fromString("0000%04x-0000-1000-8000-00805f9b34fb".format(id))

/** A service whose characteristics can be written and notify, each with its notification switch. */
private fun service(id: Int, vararg characteristics: Int) = BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
    characteristics.forEach {
        addCharacteristic(BluetoothGattCharacteristic(uuid(it), BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE).apply {
            addDescriptor(BluetoothGattDescriptor(uuid(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE))
        })
    }
}
