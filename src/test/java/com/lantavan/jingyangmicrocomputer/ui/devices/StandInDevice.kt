package com.lantavan.jingyangmicrocomputer.ui.devices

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

/**
 * A Bluetooth LE device for the device screens' tests, on Robolectric's Bluetooth shadows: it
 * advertises its name and its last service to the phone's scanner, takes a GATT connection a
 * moment later (as a real one does), offers its services, keeps each frame written to it and
 * notifies the frame [answer] gives back on its last service's first characteristic.
 */
class StandInDevice(name: String, private val services: List<BluetoothGattService>, private val answer: (ByteArray) -> ByteArray?) {

    val frames = CopyOnWriteArrayList<ByteArray>()
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    private val device: BluetoothDevice = adapter.getRemoteDevice("00:11:22:33:44:55")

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

    companion object {
        fun uuid(id: Int): UUID = UUID.fromString("0000%04x-0000-1000-8000-00805f9b34fb".format(id))

        /** A service whose characteristics can be written and notify, each with its notification switch. */
        fun service(id: Int, vararg characteristics: Int) = BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            characteristics.forEach {
                addCharacteristic(BluetoothGattCharacteristic(uuid(it), BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE).apply {
                    addDescriptor(BluetoothGattDescriptor(uuid(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE))
                })
            }
        }
    }
}
