package com.garsario.channel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Values kept on the phone between runs: one record store per name, one record each. */
final class RmsStore {
	// the channel found by the last good channel check
	static ChannelInfo channel;

	static void putInt(String name, int value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			new DataOutputStream(bytes).writeInt(value);
		} catch (IOException e) {
		}
		write(name, bytes.toByteArray());
	}

	/** Stores value with the current channel (code, unit cost, message) under name. */
	static void storeValue(String name, int value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeInt(value);
			out.writeBoolean(channel != null);
			if (channel != null) {
				out.writeUTF(channel.getCode() == null ? "" : channel.getCode());
				out.writeInt(channel.getUnitCost());
				out.writeUTF(channel.getMessage() == null ? "" : channel.getMessage());
			}
		} catch (IOException e) {
		}
		write(name, bytes.toByteArray());
	}

	/** Reads the channel stored under "RMS_LT_CHANNEL" into channel; false when none is stored. */
	static boolean loadChannel() {
		byte[] data = read("RMS_LT_CHANNEL");
		if (data == null) {
			return false;
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			if ((in.readInt() != 1) || !in.readBoolean()) {
				return false;
			}
			String code = in.readUTF();
			String unitCost = String.valueOf(in.readInt());
			String message = in.readUTF();
			channel = new ChannelInfo(code, unitCost, message.length() == 0 ? null : message);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// the two channel checks write at once: one store is opened, used and closed by one thread at a time
	private static synchronized void write(String name, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			try {
				if (store.getNumRecords() == 0) {
					store.addRecord(data, 0, data.length);
				} else {
					store.setRecord(1, data, 0, data.length);
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	private static synchronized byte[] read(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
			store.closeRecordStore();
			return data;
		} catch (RecordStoreException e) {
			return null;
		}
	}
}
