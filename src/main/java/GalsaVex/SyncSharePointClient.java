package GalsaVex;

/** A SharePoint client whose events are not synchronized (SynchronizeEvents=false). */
class SyncSharePointClient extends SharePointClient {
}
