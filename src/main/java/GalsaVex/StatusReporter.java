/*
 * Receives progress either as an id with a message or as a percentage.
 */
package GalsaVex;

interface StatusReporter
{
    void reportStatus(int id, String message);
    void reportStatus(int percentComplete);
}
