/*
 * Keeps one GATT connection to a BLE device. initialize must succeed before connect, and connect
 * opens or reuses the connection. The inner callback turns connect, disconnect, discovery and read
 * events into calls on whichever listeners the setters registered. After a connect, the callback
 * starts service discovery. The caller enables notifications with setCharacteristicNotification,
 * which writes the configuration descriptor, and writeCharacteristic holds one write back until
 * onDescriptorWrite reports that descriptor write done. disconnect keeps the connection object for
 * reuse, and close releases it.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * 与测量设备的蓝牙 LE 连接：连接、发现服务、读写特征值，设备通知的数据经
 * OnDataAvailableListener.onCharacteristicWrite 交给页面
 */
public class BluetoothLeClass {
    private final static String TAG = BluetoothLeClass.class.getSimpleName();

    /** 开启通知用的描述符 */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public interface OnConnectListener {
        void onConnect(BluetoothGatt gatt);
    }

    public interface OnDisconnectListener {
        void onDisconnect(BluetoothGatt gatt);
    }

    public interface OnServiceDiscoverListener {
        void onServiceDiscover(BluetoothGatt gatt);
    }

    public interface OnDataAvailableListener {
        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }

    private OnConnectListener mOnConnectListener;
    private OnDisconnectListener mOnDisconnectListener;
    private OnServiceDiscoverListener mOnServiceDiscoverListener;
    private OnDataAvailableListener mOnDataAvailableListener;

    private final Context mContext;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private String mBluetoothDeviceAddress;
    private BluetoothGatt mBluetoothGatt;
    /** 通知描述符正在写时，设备不接受别的写；这时要写的特征值等它写完再写 */
    private boolean mWritingDescriptor;
    /**
     * Holds at most one characteristic: writeCharacteristic sets it while a descriptor write is
     * pending, and onDescriptorWrite sends and clears it.
     */
    private BluetoothGattCharacteristic mPendingWrite;

    public BluetoothLeClass(Context c) {
        mContext = c;
    }

    public void setOnConnectListener(OnConnectListener l) {
        mOnConnectListener = l;
    }

    public void setOnDisconnectListener(OnDisconnectListener l) {
        mOnDisconnectListener = l;
    }

    public void setOnServiceDiscoverListener(OnServiceDiscoverListener l) {
        mOnServiceDiscoverListener = l;
    }

    public void setOnDataAvailableListener(OnDataAvailableListener l) {
        mOnDataAvailableListener = l;
    }

    /**
     * The pending-write flag and slot are touched both here and in writeCharacteristic, which is
     * why onDescriptorWrite takes the same instance lock.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // On connect the listener is told first, then service discovery starts; its result
            // comes later in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (mOnConnectListener != null) {
                    mOnConnectListener.onConnect(gatt);
                }
                Log.i(TAG, "Connected to GATT server, discovering services: " + mBluetoothGatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (mOnDisconnectListener != null) {
                    mOnDisconnectListener.onDisconnect(gatt);
                }
                Log.i(TAG, "Disconnected from GATT server.");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The listener hears only of a successful discovery; a failed status, or a missing
            // listener, only logs the status.
            if (status == BluetoothGatt.GATT_SUCCESS && mOnServiceDiscoverListener != null) {
                mOnServiceDiscoverListener.onServiceDiscover(gatt);
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            synchronized (BluetoothLeClass.this) {
                // Cleared whatever the status, so a failed descriptor write still releases the
                // held write instead of blocking later ones.
                mWritingDescriptor = false;
                if (mPendingWrite != null) {
                    gatt.writeCharacteristic(mPendingWrite);
                    mPendingWrite = null;
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only values the device notifies arrive here, and only after
            // setCharacteristicNotification turned them on.
            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onCharacteristicWrite(gatt, characteristic);
            }
        }
    };

    /** 取得蓝牙适配器；设备不支持时返回 false */
    public boolean initialize() {
        // The BluetoothManager is looked up once and kept, but the adapter is read again on each
        // call.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /** 连接设备；同一地址已有连接时重连 */
    public boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // The same address with a live gatt object reuses it through connect(). After close() the
        // object is null, so a new connection is built.
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        // getRemoteDevice throws IllegalArgumentException for a malformed address rather than
        // returning null.
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // autoConnect false makes one direct attempt. Returning true here means only that the
        // attempt started; the outcome arrives in onConnectionStateChange.
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return true;
    }

    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        // Keeps the gatt object, so a later connect with the same address can reconnect through
        // it; close releases it.
        mBluetoothGatt.disconnect();
    }

    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        // Nulled so later calls return early and the next connect builds a fresh connection.
        mBluetoothGatt = null;
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    /** 打开或关闭特征值的通知 */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        // This only changes local delivery; the device starts sending once the descriptor below is
        // written.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // A characteristic without this descriptor gets only the local switch, and later writes
        // are not held.
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // 写不出去就不必等；写完的回调也可能在 writeDescriptor 返回前就到了
            mWritingDescriptor = true;
            // Example: if onDescriptorWrite already ran and cleared the flag, true && false leaves
            // it false. A refused write gives false at once.
            mWritingDescriptor = mBluetoothGatt.writeDescriptor(descriptor) && mWritingDescriptor;
        }
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt == null) {
            return;
        }
        synchronized (this) {
            // A second write during the same descriptor write replaces the first, which is then
            // never sent.
            if (mWritingDescriptor) {
                mPendingWrite = characteristic;
                return;
            }
        }
        // Sent outside the lock; when no descriptor write is pending, the write goes straight to
        // the device.
        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) {
            return null;
        }
        // Lists the services found by discovery, so it is empty until onServicesDiscovered has
        // reported; it is null when there is no connection object.
        return mBluetoothGatt.getServices();
    }
}
