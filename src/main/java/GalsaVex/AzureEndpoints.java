package GalsaVex;

/** The host suffixes of the Azure clouds (AzureEnvironment). */
public final class AzureEndpoints {

  private AzureEndpoints() {
  }

  /** The suffix after the service name, such as ".core.windows.net" for GLOBAL (the default). */
  public static String suffixFor(String environment) {
    String env = environment == null ? "" : environment.trim().toUpperCase();
    switch (env) {
      case "CHINA":
        return ".core.chinacloudapi.cn";
      case "USGOVT":
      case "USGOVTDOD":
        return ".core.usgovcloudapi.net";
      default:
        return ".core.windows.net";
    }
  }
}
