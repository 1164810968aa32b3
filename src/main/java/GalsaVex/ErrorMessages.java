package GalsaVex;

import java.util.Hashtable;

/**
 * Maintains the DataAccess error messages and their translations.
 * <p>
 * A <code>DataAccess</code> specific set of methods are provided to assist in access to the
 * error message translations and to simplify the usage.
 */
public class ErrorMessages implements Translator
{
  /**
   * The global messages instance.
   */
  public static ErrorMessages instance = new ErrorMessages();


  /**
   * Table to store error messages and their translations.
   */
  private Hashtable<String, String> messages = null;

  /**
   * Creates a new instance of <code>ErrorMessages</code>.
   */
  protected ErrorMessages()
  {
    // Every message currently maps to itself, except the first, which only changes the capital C
    // of Connection.
    super();

    this.messages = new Hashtable<String, String>();

    this.messages.put("The '{0}' connection is not opened", "The '{0}' Connection is not opened");
    this.messages.put("The IDataConnection must be set.", "The IDataConnection must be set.");
    this.messages.put("The '{0}' connection open failed: {1}", "The '{0}' connection open failed: {1}");
    this.messages.put("The '{0}' data type is not supported.", "The '{0}' data type is not supported.");
    this.messages.put("The query string is empty.", "The query string is empty.");
    this.messages.put("The merge operation is not supported in {0} data base.", "The merge operation is not supported in {0} data base.");
    this.messages.put("The drop table operation is not supported in {0} data base.", "The drop table operation is not supported in {0} data base.");
    this.messages.put("The create temp table operation is not supported in {0} data base.", "The create temp table operation is not supported in {0} data base.");
    this.messages.put("'{0}' operation is not supported in '{1}' database.", "'{0}' operation is not supported in '{1}' database.");
    this.messages.put("Failed to create the temp table '{0}'. Error message: [{1}].", "Failed to create the temp table '{0}'. Error message: [{1}].");
    this.messages.put("Failed to merge temp table '{0}' to table '{1}'. Error message: [{2}].", "Failed to merge temp table '{0}' to table '{1}'. Error message: [{2}].");
    this.messages.put("Executed query: DROP TABLE [{0}].", "Executed query: DROP TABLE [{0}].");
    this.messages.put("Failed to drop table [{0}]. Error message: [{1}].", "Failed to drop table [{0}]. Error message: [{1}].");
    this.messages.put("The value [{0}] for column [{1}] is not suitable for type: [{2}].", "The value [{0}] for column [{1}] is not suitable for type: [{2}].");
    this.messages.put("Prepared Parameters: {0}.", "Prepared Parameters: {0}.");
    this.messages.put("[Parameter Column:{0}, DataType:{1}, Value:{2}]", "[Parameter Column:{0}, DataType:{1}, Value:{2}]");
    this.messages.put("Started transaction", "Started transaction");
    this.messages.put("Ended transaction", "Ended transaction");
    this.messages.put("Executing merge from [{0}] to [{1}]", "Executing merge from [{0}] to [{1}]");
    this.messages.put("Cache server or cache driver does not support batch operations. Using single statements.", "Cache server or cache driver does not support batch operations. Using single statements.");
    this.messages.put("Column name '{0}' does not match the name '{1}' found in the cache.", "Column name '{0}' does not match the name '{1}' found in the cache.");
    this.messages.put("Column {0} datatype '{1}' does not match the datatype found in the cache.", "Column {0} datatype '{1}' does not match the datatype found in the cache.");
    this.messages.put("Column {0} size ({1}) does not match the column size found in the cache ({2}).", "Column {0} size ({1}) does not match the column size found in the cache ({2}).");
    this.messages.put("Data time [{0}] does not fall within the expected range.", "Data time [{0}] does not fall within the expected range.");
    this.messages.put("The data type {0} is not supported in DDL statement.", "The data type {0} is not supported in DDL statement.");
    this.messages.put("Drop Table is not supported in Provider Access. Please use the With Truncate option instead or drop the table from the database.", "Drop Table is not supported in Provider Access. Please use the With Truncate option instead or drop the table from the database.");
    this.messages.put("The '{0}' system table does not support.", "The '{0}' system table does not support.");
    this.messages.put("The '{0}' metadata query does not support. Such as SELECT * FROM sys_datatypes.", "The '{0}' metadata query does not support. Such as SELECT * FROM sys_datatypes.");
    this.messages.put("Azure Synapse does not support merging with column counts over 1020.", "Azure Synapse does not support merging with column counts over 1020.");
    this.messages.put("Columns of merge statement cannot be null or empty.", "Columns of merge statement cannot be null or empty.");
    this.messages.put("Column criteria of merge statement cannot be null or empty", "Column criteria of merge statement cannot be null or empty");
  }

  /**
   * Translates the specified message into the default language returning the translation.
   *
   * @param category Message category.
   * @param text Message text, resource id or other identifier.
   *
   * @return Translated message, or original message if translated text has not been defined.
   */
  @Override
  public String translate(String category, String text)
  {
    String translatedText = text;
    // Only messages in the MessageFormatter scope are looked up. An unknown key or an empty
    // translation returns the text unchanged.
    if (category.equals(MessageFormatter.SCOPE))
    {
      String translation = this.messages.get(text);
      if(!StringUtil.isEmpty(translation))
        translatedText = translation;

    }
    return translatedText;
  }


  /**
   * Translates the specified message into the default language returning the translated message.
   *
   * @param key Resource identifier (key) of the message to be translated.
   * @param params The optional string parameters.
   *
   * @return The translated message.
   */
  public static String format(String key, Object... params)
  {
    return MessageFormatter.format(ErrorMessages.instance, key, params);
  }


  /**
   * Creates an exception for the specified constant
   *
   * @param errorCode Error code to be assigned to the exception.
   * @param key Resource identifier (key) of the message to be translated.
   * @param params The optional string parameters.
   *
   * @return The exception.
   */
  public static AttributeException createException(String errorCode,
      String key, Object... params)
  {
    return MessageFormatter.createException(ErrorMessages.instance,
      withDataAccessSuffix(errorCode), key, params);
  }

  private static String withDataAccessSuffix(String errorCode)
  {
    // For example, an error code E1 becomes E1DataAccess.
    return errorCode + "DataAccess";
  }
}
