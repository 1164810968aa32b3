package GalsaVex;

/** Supplies the two licensing keys. */
public interface KeyProvider {

  String getFirstKey();

  String getSecondKey();
}
