/*
 * Declares the contract for a command object whose values are addressed by FieldEnum keys. Typed
 * getters read a field back as a string, a number, bytes, a date or an NpdValue, and typed setters
 * store one. setData takes a raw byte array, and write sends the command on a Socket and returns
 * an int.
 */
package com.kw;

import java.net.Socket;
import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

public interface CmdInterface {
	public int write(Socket out);

	public CmdEnum getCmdEnum();
	public boolean getResponse();
	public void setData(byte[] data);

	public NpdValue getField(FieldEnum field);
	public byte[] getBitField(FieldEnum field);
	public String getString(FieldEnum field);
	public byte getByte(FieldEnum field);
	public byte[] getByteArray(FieldEnum field);
	public int getInteger(FieldEnum field);
	public short getShort(FieldEnum field);
	public long getLong(FieldEnum field);
	public Date getTime(FieldEnum field);
	public Timestamp getTimestamp(FieldEnum field);

	/**
	 * Each setter reports its outcome as a boolean. One byte[] overload takes an extra int flag,
	 * reversed.
	 */
	public boolean setField(FieldEnum field, byte value);
	public boolean setField(FieldEnum field, UUID value);
	public boolean setField(FieldEnum field, byte[] value);
	public boolean setField(FieldEnum field, byte[] value, int reversed);
	public boolean setField(FieldEnum field, short value);
	public boolean setField(FieldEnum field, int value);
	public boolean setField(FieldEnum field, long value);

	/**
	 * Each bit-field operation comes in two forms: one names a bit by an int index, and the other
	 * takes only the field.
	 */
	public boolean setBitField(FieldEnum field, int bit);
	public boolean setBitField(FieldEnum field);
	public boolean clearBitField(FieldEnum field);
	public boolean clearBitField(FieldEnum field, int bit);
}
