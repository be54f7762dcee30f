/*
 * Holds the tool's settings as plain fields: serial port and baud rate, three file paths, two MAC
 * address strings, and on/off flags for each address, the two XIP images, auto start and quick
 * format. The setters store values without checks and the getters return them as stored.
 * saveToFile writes the whole object with Java serialization, and loadFromFile reads one back as a
 * new instance.
 */
package DranoRo.Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Configuration implements Serializable
{
	/**
	 * Kept fixed so files written before a field is added still load, with the missing fields
	 * coming back as null, false or 0; changing a field's type makes older files fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
	private String serialPort;
	private String bootloaderPath;
	private String xipBootPath;
	private String xipFirmwarePath;
	private String macAddress0;
	private String macAddress1;
	private boolean writeMACAddress0;
	private boolean writeMACAddress1;
	private boolean xipBootEnabled;
	private boolean xipFirmwareEnabled;
	private boolean autoXIPStart;
	private boolean quickFormatEnabled;
	private int baudrate;
	
	/**
	 * Every field starts at its Java default: strings null, flags false and baudrate 0.
	 */
	public Configuration()
	{
		
	}
	
	public void setSerialPort(String serialPort) {
		this.serialPort=serialPort;
	}

	public void setWriteMACAddress0(boolean value) {
		this.writeMACAddress0=value;
	}

	public void setWriteMACAddress1(boolean value) {
		this.writeMACAddress1=value;
	}

	/**
	 * No format check is made; the string is stored and later serialized as given.
	 */
	public void setMACAddress0(String macAddress0)
	{
		this.macAddress0=macAddress0;
	}

	public void setMACAddress1(String macAddress1)
	{
		this.macAddress1=macAddress1;
	}

	public void setBootloaderPath(String bootloaderPath)
	{
		this.bootloaderPath=bootloaderPath;
	}

	public void setXIPBootPath(String xipBootPath)
	{
		this.xipBootPath=xipBootPath;
	}
	
	public void setXIPFirmwarePath(String xipFirmwarePath)
	{
		this.xipFirmwarePath=xipFirmwarePath;
	}

	public void setXIPBootEnabled(boolean value) {
		this.xipBootEnabled=value;
	}
	
	public void setXIPFirmwareEnabled(boolean value) {
		this.xipFirmwareEnabled=value;
	}

	public void setAutoXIPStart(boolean value) {
		this.autoXIPStart=value;
	}

	public void setBaudrate(int baudrate) {
		this.baudrate=baudrate;
	}

	public void setQuickFormat(boolean quickFormatEnabled) {
		this.quickFormatEnabled=quickFormatEnabled;
	}

	public String getSerialPort() {
		return serialPort;
	}
	public boolean getWriteMACAddress0() {
		return writeMACAddress0;
	}
	public boolean getWriteMACAddress1() {
		return writeMACAddress1;
	}

	public String getMACAddress0() {
		return macAddress0;
	}
	
	public String getMACAddress1() {
		return macAddress1;
	}
	
	public String getBootloaderPath()
	{
		return bootloaderPath;
	}
	
	public String getXIPBootPath()
	{
		return xipBootPath;
	}
	
	public String getXIPFirmwarePath()
	{
		return xipFirmwarePath;
	}
	
	public boolean isXIPBootEnabled() {
		return xipBootEnabled;
	}
	
	public boolean isXIPFirmwareEnabled() {
		return xipFirmwareEnabled;
	}

	public boolean getAutoXIPStart() {
		return autoXIPStart;
	}

	public int getBaudrate() {
		return baudrate;
	}

	public boolean isQuickFormatEnabled() {
		return quickFormatEnabled;
	}

	/**
	 * Replaces any existing content of file; an unwritable path or a missing directory surfaces as
	 * IOException before anything is written.
	 */
	public void saveToFile(File file) throws IOException
	{
		// Both streams are closed even when the write fails; closing the object stream flushes
		// its buffer.
		try (FileOutputStream fos=new FileOutputStream(file); ObjectOutputStream oos=new ObjectOutputStream(fos))
		{
			oos.writeObject(this);
		}
	}

	/**
	 * Returns a new instance rather than updating an existing one, so callers must swap their
	 * reference; a file holding another serialized type fails at the cast with ClassCastException,
	 * and a truncated file throws IOException.
	 */
	public static Configuration loadFromFile(File file) throws IOException, ClassNotFoundException
	{
		// Both streams are closed even when the read or the cast fails.
		try (FileInputStream fis=new FileInputStream(file); ObjectInputStream ois=new ObjectInputStream(fis))
		{
			return (Configuration)ois.readObject();
		}
	}
}
