package GalsaVex;

/**
 * An MQTT client connection. The MQTT client is not part of this driver.
 */
abstract class MqttConnection {
	Object settings;

	abstract void writePacket(byte[] packet, boolean flush);
	abstract void connect(String host, int port, String a, String b);
	abstract void close();
	abstract void onStatus(int code, String description);
	abstract void onError(int code, String description);
	abstract void onNotice(int code, String text);
	abstract void onCommand(String command);
	abstract void onData(byte[] data, String a, String b, String c, boolean[] flags);
}
