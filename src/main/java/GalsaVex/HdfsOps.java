package GalsaVex;

/** The WebHDFS REST operations the HDFS store sends. */
final class HdfsOps {

  private HdfsOps() {
  }

  enum Operation {
    GET_FILE_STATUS("GETFILESTATUS"), DOWNLOAD_FILE("OPEN"), LIST_STATUS("LISTSTATUS");

    final String op;

    Operation(String op) {
      this.op = op;
    }
  }
}
