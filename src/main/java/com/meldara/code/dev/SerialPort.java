package com.meldara.code.dev;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Wraps a serial device opened by native code. Both streams share the one descriptor returned by
 * open.
 */
public class SerialPort {

	private FileDescriptor mFileDescripor = null;
	private FileInputStream mFileInputStream = null;
	private FileOutputStream mFileOutputStream = null;
	private BufferedReader mReader = null;
	private boolean isConnected = false;

	static {
		// The native libraries must be loaded before open or close can run.
		ZHDCodeBase.initLibrary();
	}

	// Native method
	public native FileDescriptor open(String device, int baudrate, int flags);

	public native void close();

	public SerialPort(File handle, int baudrate, int flags) throws SecurityException, IOException {

		if (handle == null) {
			Log.e("SerialPort", "device not null");
			throw new IOException();
		}

		// If the device node is not readable and writable, su is used to chmod it to 666. Any
		// exception, a nonzero exit, or access still missing afterwards ends in SecurityException.
		if (!handle.canRead() || !handle.canWrite()) {
			Process su = null;
			try {
				su = Runtime.getRuntime().exec("/system/bin/su");
				String cmd = new StringBuilder()
					.append("chmod 666 ")
					.append(handle.getAbsolutePath())
					.append("\n")
					.append("exit\n").toString();

				su.getOutputStream().write(cmd.getBytes());
				su.getOutputStream().close();
				if ((su.waitFor() != 0) || !handle.canRead()
						|| !handle.canWrite()) {
					throw new SecurityException();
				}
			} catch (Exception e) {

				e.printStackTrace();
				throw new SecurityException();
			} finally {
				// Releases the process and its streams.
				if (su != null)
					su.destroy();
			}
		}

		mFileDescripor = open(handle.getAbsolutePath(), baudrate, flags);

		// A null descriptor means the native open failed, and the port is never marked connected.
		if (mFileDescripor == null) {
			Log.e("SerialPort", "native open returns null");
			throw new IOException();
		}

		isConnected = true;
		mFileInputStream = new FileInputStream(mFileDescripor);
		mFileOutputStream = new FileOutputStream(mFileDescripor);
		// One reader for the port's life: it reads ahead from the stream and keeps what it has not
		// yet returned for the next char read.
		mReader = new BufferedReader(new InputStreamReader(mFileInputStream));
	}

	/**
	 * read into the bytes buffer
	 * 
	 * @param buffer
	 * @param offset
	 * @param count
	 * @return
	 * @throws java.io.IOException
	 */
	public int read(byte[] buffer, int offset, int count) throws IOException {

		// When not connected this returns 0, not -1, so callers cannot tell it from an empty read.
		if (isConnected && mFileInputStream != null) {
			return mFileInputStream.read(buffer, offset, count);
		}

		return 0;
	}

	/**
	 * write out the bytes buffer
	 * 
	 * @param buffer
	 * @param offset
	 * @param count
	 * @throws IOException
	 */
	public void write(byte[] buffer, int offset, int count) throws IOException {

		if (isConnected && mFileOutputStream != null) {
			mFileOutputStream.write(buffer, offset, count);
		}
	}

	/**
	 * read into the chars buffer
	 * 
	 * @param buffer
	 * @param offset
	 * @param count
	 * @return
	 * @throws java.io.IOException
	 * @throws IllegalAccessException
	 */
	public int read(char[] buffer, int offset, int count) throws IOException, IllegalAccessException {

		if (isConnected && mFileInputStream != null) {

			// An offset equal to buffer.length is allowed, so a count of 0 reads nothing.
			if (offset < 0 || count < 0 || offset > buffer.length || (offset + count) > buffer.length) {
				throw new IndexOutOfBoundsException();
			}

			// Bytes are decoded with the platform default charset.
			return mReader.read(buffer, offset, count);
		}
		return 0;
	}

	/**
	 * read existing string from serial device
	 * 
	 * @return
	 * @throws IOException
	 * @throws IllegalAccessException
	 */
	public String readExisting() throws IOException, IllegalAccessException {

		// available() counts bytes, but the buffer holds chars: the string is as long as what
		// read returned. With nothing pending it is empty.
		if (isConnected && mFileInputStream != null) {
			int count = mFileInputStream.available();
			char[] buffer = new char[count];

			count = read(buffer, 0, count);

			return new String(buffer, 0, count);
		}
		return null;
	}

	/**
	 * write out the String buffer
	 * 
	 * @param buffer
	 * @throws IOException
	 * @throws IllegalAccessException
	 */
	public void write(String buffer) throws IOException, IllegalAccessException {

		if (isConnected && mFileOutputStream != null) {
			// Encodes with the platform default charset.
			mFileOutputStream.write(buffer.getBytes());
		}
	}

	/**
	 * write out the String buffer with a '\r' '\n' at the end
	 * 
	 * @param buffer
	 * @throws IOException
	 * @throws IllegalAccessException
	 */
	public void writeLine(String buffer) throws IOException, IllegalAccessException {
		// Appends CR LF before writing.
		write(buffer + "\r\n");
	}

	/**
	 * return available byte
	 * 
	 * @return
	 * @throws IOException
	 */
	public int getAvailableByte() throws IOException {

		if (isConnected && mFileInputStream != null) {
			return mFileInputStream.available();
		}

		return 0;
	}

	/**
	 * return isConnected
	 * 
	 * @return
	 */
	public boolean isConnected() {
		return isConnected;
	}
}
