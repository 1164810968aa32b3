package GalsaVex;

/** A SharePoint client that reads and writes dates in UTC (DateInUtc). */
class UtcSharePointClient extends SharePointClient {
}
