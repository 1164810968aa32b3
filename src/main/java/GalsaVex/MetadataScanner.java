package GalsaVex;

/** Reads the tables and columns of a destination database. Destination databases are not part of this driver. */
class MetadataScanner {
	MetadataScanner(DestinationConnection connection, boolean a, boolean b) {
		throw new UnsupportedOperationException("Destination databases are not part of this driver.");
	}
}
