package GalsaVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registry of dialects. The order of the register calls below is the order values() returns.
 */
public class EngineType {
   /**
    * Both collections must be declared above the constants. Static initialisers run top to bottom,
    * so register would otherwise find them null.
    */
   private static final List<DatabaseDialect> registered = new ArrayList<DatabaseDialect>();
   private static final HashMap<String, DatabaseDialect> byName = new HashMap<>();

   private static DatabaseDialect register(DatabaseDialect fd) {
      registered.add(fd);
      // A later dialect with the same name replaces the earlier one in byName, but both stay in
      // values().
      byName.put(fd.getName(), fd);
      return fd;
   };

   public static DatabaseDialect[] values() {
      // Returns a new array on each call, so changing it leaves the registry untouched.
      return registered.toArray(new DatabaseDialect[0]);
   };

   public static DatabaseDialect byName(String name) {
      // Returns null for an unregistered name; lookup is case-sensitive.
      return byName.get(name);
   }
   
   /**
    * DEFAULT is not registered, so it is absent from values() and byName.
    */
   public static final DatabaseDialect DEFAULT = DefaultDialect.INSTANCE;
   public static final DatabaseDialect ABS = register(AbsDialect.INSTANCE);
   public static final DatabaseDialect ASCII = register(AsciiDialect.INSTANCE);
   public static final DatabaseDialect CHAR_LENGTH = register(HttpsHandler.INSTANCE);
   public static final DatabaseDialect CONCAT = register(ConcatDialect.INSTANCE);
   public static final DatabaseDialect CONTAINS = register(ContainsDialect.INSTANCE);
   public static final DatabaseDialect DATE_ADD = register(DateAddDialect.INSTANCE);
   public static final DatabaseDialect DAY = register(DayDialect.INSTANCE);
   public static final DatabaseDialect ENDS_WITH = register(DropboxProvider.INSTANCE);
   public static final DatabaseDialect EXP = register(ExpDialect.INSTANCE);
   public static final DatabaseDialect FLOOR = register(FloorDialect.INSTANCE);
   public static final DatabaseDialect HEX = register(HexDialect.INSTANCE);
   public static final DatabaseDialect INSTR = register(InstrDialect.INSTANCE);
   public static final DatabaseDialect LENGTH = register(LengthDialect.INSTANCE);
   public static final DatabaseDialect LOWER = register(LowerDialect.INSTANCE);
   public static final DatabaseDialect MOD = register(ModDialect.INSTANCE);
   public static final DatabaseDialect NOT = register(NotDialect.INSTANCE);
   public static final DatabaseDialect OCT = register(OctDialect.INSTANCE);
   public static final DatabaseDialect POW = register(PowDialect.INSTANCE);
   public static final DatabaseDialect REPLACE = register(ReplaceDialect.INSTANCE);
   public static final DatabaseDialect ROUND = register(RoundDialect.INSTANCE);
   public static final DatabaseDialect SIGN = register(SignDialect.INSTANCE);
   public static final DatabaseDialect SQRT = register(SqrtDialect.INSTANCE);
   public static final DatabaseDialect TRIM = register(AzureDataLakeGen2.instance);
   public static final DatabaseDialect UPPER = register(AzureDataLakeSsl.INSTANCE);
   public static final DatabaseDialect YEAR = register(YearDialect.INSTANCE);
   public static final DatabaseDialect NOW = register(NowDialect.INSTANCE);
}
