/*
 * ChunkListener that ignores every callback except onFile. That method always sets the caller's
 * continue flag, so file transfers carry on while all keys, commands, signals, data, names, counts
 * and buffers are dropped.
 */
package GalsaVex;

class NoOpEventListener implements ChunkListener
{
  @Override
  public void onKey(String key, boolean[] cont)
  {
    // Do nothing.
  }
  
  @Override
  public void onCommand(String command, String object, String objectAlias, String alias, String owner, boolean continuation)
  {
    // Do nothing.
  }

  @Override
  public void onSignal(int signal, String sessionUUID) {
    // Do nothing.
  }
  
  @Override
  public void onAttachmentText(int length, String data, String attachmentUUID) {
    // Do nothing.
  }
  
  @Override
  public void onData(int length, String data) {
    // Do nothing.
  }
  
  @Override
  public void onFileWidth(String fileName, int width, String attachmentUUID) {
    // Do nothing.
  }

  @Override
  public void onExtraData(int length, String data) {
    // Do nothing.
  }

  @Override
  public void onAlias(String attachmentUUID, String alias) {
    // Do nothing.
  }

  @Override
  public void onName(String name) {
    // Do nothing.
  }
  
  @Override
  public void onRowCount(int rowCount) {
    // Do nothing.
  }
  
  @Override
  public void onScale(String name, int scale, String attachmentUUID) {
    // Do nothing.
  }

  @Override
  public void onFile(byte[] bytes, String fileUUID, String name, String status, boolean[] cont) {
    // Writes into the caller's one-element array so the caller can read the decision after the
    // call. A null or empty array would throw instead.
    cont[0] = true;
  }

  @Override
  public void onBuffer(int index, long length, int bufferSize, byte[] buffer) {
    // Do nothing.
  }

  @Override
  public void onDataScale(int dataScale)
  {
    //Do nothing
  }
}
