/*
 * Exposes one database file as a catalog: it opens or creates the file lazily, reports tables,
 * views, keys, indexes and columns as metadata records, and copies tables into another file.
 * Settings read once at construction (create-new version, batch size, user connection) and the
 * value converter shape every later call. The open AccessDatabase sits in one field and is reused
 * by the metadata methods through getDatabase, which opens it on first use and retries in repair
 * mode after a DatabaseOpenException. closeDatabase drops it along with the column cache and may
 * delete the file. Column metadata comes from the proxy connection instead and is cached per
 * upper-cased table name.
 */
package GalsaVex;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AccessCatalog implements Settings {
    private Database settings;
    private String filePath;
    private StorageProvider sourceType;
    /**
     * Null until the first successful open or create and set back to null by closeDatabase;
     * openOrCreate only opens or creates a file while it is null.
     */
    private AccessDatabase database = null;
    private AccessProxyConnection tableReader;
    private DriverLogger logger;
    private ValueConverter conversionOptions;
    /**
     * Message of the last DatabaseOpenException caught by getDatabase, reported when a reopen
     * finds the database invalid.
     */
    private String lastError;
    /**
     * Raw CREATENEWDATABASE setting; null or NO (any case) disables creating a missing file, and
     * any other value must equal one of the version strings that findVersion accepts.
     */
    private String createNewDatabase;
    private String userConnection;
    /**
     * Column metadata keyed by the upper-cased table name, so lookups ignore case; cleared when
     * the database is closed.
     */
    private Hashtable<String, ColumnInfo[]> columnCache = new Hashtable();
    /**
     * Computed once by getSchema and then reused for the life of the object.
     */
    private String schemaName;
    /**
     * Rows passed to each addRows call during export; readSettings replaces the default, turning
     * zero or negative values into Integer.MAX_VALUE.
     */
    private int batchSize = 1000;

    /**
     * True only when DeleteDownloadedFiles is on (default true) and the source is neither the
     * EMBEDDED nor the LOCAL provider, so files from those two providers are kept.
     */
    public static boolean shouldDeleteFiles(Database connection, StorageProvider type) {
        return connection.getBooleanProperty("DeleteDownloadedFiles", true) && type != StorageRegistry.EMBEDDED && type != StorageRegistry.LOCAL;
    }

    /**
     * Builds a flat name/value list in which each capability name is followed by the same value,
     * e.g. "True" gives [IsInsertable, True, IsUpdateable, True, IsDeletable, True].
     */
    private static List<String> getCapabilityFlags(String value) {
        ArrayList flags = new ArrayList();
        flags.add("IsInsertable");
        flags.add(value);
        flags.add("IsUpdateable");
        flags.add(value);
        flags.add("IsDeletable");
        flags.add(value);
        return flags;
    }

    /**
     * The converter is set up before the settings are read, and neither step opens the database;
     * that waits for the first call that needs it.
     */
    public AccessCatalog(Database settings, AccessProxyConnection tableReader, String filePath, StorageProvider sourceType) throws Exception {
        this.settings = settings;
        this.tableReader = tableReader;
        this.logger = this.settings.getLogger();
        this.filePath = filePath;
        this.sourceType = sourceType;
        this.initConverter(settings);
        this.readSettings();
    }

    /**
     * With reopen set and an open database that is no longer valid, the database is closed and the
     * last recorded open error is thrown instead of returning. Otherwise a failed plain open is
     * retried once in repair mode, remembering its message in lastError.
     */
    AccessDatabase getDatabase(boolean reopen) throws Exception {
        // Only a DatabaseOpenException leads to the repair attempt; if the repair open also fails,
        // that failure goes to the caller.
        try {
            if (reopen && this.database != null && !this.database.isValid()) {
                // the invalid database is dropped and the error of the last failed open is reported
                this.closeDatabase();
                throw DbErrors.wrap(new DbError(this.lastError));
            } else {
                return this.openOrCreate(false);
            }
        } catch (DatabaseOpenException e) {
            this.lastError = e.getMessage();
            return this.openOrCreate(true);
        }
    }

    /**
     * Whether the file is deleted depends only on shouldDeleteFiles, not on whether a database was
     * open; database is reset last so the next getDatabase opens the file again.
     */
    void closeDatabase() throws Exception {
        if (this.database != null) {
            this.database.close();
            this.columnCache.clear();
        }

        if (shouldDeleteFiles(this.settings, this.sourceType)) {
            StringUtil.deleteFile(this.filePath);
        }

        this.database = null;
    }

    /**
     * Keeps a converter that is already set; otherwise takes the handle's converter when the
     * handle is a Database, else builds a non-strict one with the default locale and two date
     * options read from the handle.
     */
    private void initConverter(Database handle) throws Exception {
        if (this.conversionOptions == null) {
            if (handle instanceof Database) {
                this.conversionOptions = ((Database)handle).getValueConverter();
            } else {
                this.conversionOptions = ValueConverter.Factory.create();
                this.conversionOptions.setStrictMode(false);
                Locale locale = Locale.getDefault();
                this.conversionOptions.setLocale(locale);
                this.conversionOptions.setReplaceInvalidDatesWithNull(readBoolSetting(handle, "replaceinvaliddateswithnull"));
                this.conversionOptions.setConvertDateTimeToGmt(readBoolSetting(handle, "convertdatetimetogmt"));
            }
        }

    }

    /**
     * A missing value, an unparsable value or any exception while reading all count as false.
     */
    private static boolean readBoolSetting(Database handle, String name) {
        try {
            return StringUtil.toBoolean(handle.getProperty(name), false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Without settings the defaults stay: no file creation, batch size 1000 and no user
     * connection.
     */
    private void readSettings() throws Exception {
        if (this.settings != null) {
            this.createNewDatabase = this.settings.getProperty("CREATENEWDATABASE");
            this.batchSize = StringUtil.toInt(this.settings.getProperty("BatchSize"), 1000);
            // A non-positive value means no batching, e.g. "0" or "-5" lets the export loop put a
            // whole table into a single batch.
            if (this.batchSize <= 0) {
                this.batchSize = Integer.MAX_VALUE;
            }

            this.userConnection = this.settings.getProperty("_userconnection");
        }
    }

    /**
     * Checks the logger and whether the level and category are enabled, tags the category with the
     * user connection, and swallows any exception so a logging failure does not reach the caller.
     */
    private void log(int level, LogCategories context, String message, Object... args) {
        try {
            if (this.logger != null && this.logger.isEnabled(level, context)) {
                if (context != null) {
                    context = context.withConnection(this.userConnection);
                }

                this.logger.log(level, context, message, args);
            }
        } catch (Exception e) {
            ;
        }

    }

    @Override
    public void logInfo(int level, String message) {
        this.log(level, LogContexts.INFO, message);
    }

    @Override
    public void logWarning(int level, String message) {
        this.log(level, LogContexts.WARNING, message);
    }

    @Override
    public boolean isReadOnly() {
        return this.settings.getBooleanProperty("ReadOnly", false);
    }

    public void logDebug(int level, String message) {
        this.log(level, LogContexts.DEBUG, message);
    }

    /**
     * With repair set, an invalid open database is closed first so it is reopened in repair mode.
     * A FileNotFoundException leads to creating the file only when CREATENEWDATABASE is set to
     * something other than NO and the message contains "file does not exist"; in every other case
     * it is rethrown.
     */
    private AccessDatabase openOrCreate(boolean repair) throws Exception {
        if (this.database != null && repair && !this.database.isValid()) {
            this.closeDatabase();
        }

        if (this.database == null) {
            try {
                this.database = DatabaseOpener.open(this, new File(this.filePath), repair, new Options(this.conversionOptions));
            } catch (FileNotFoundException e) {
                String message = e.getMessage();
                if (this.createNewDatabase == null || this.createNewDatabase.equalsIgnoreCase("NO") || message == null || !message.contains("file does not exist")) {
                    throw e;
                }

                // findVersion throws for a version string it does not know, so an unsupported
                // setting ends here with that error rather than the original exception.
                AccessFormat format = this.findVersion(this.createNewDatabase);
                if (format == null) {
                    throw e;
                }

                File file = new File(this.resolvePath(this.filePath, format));
                this.database = DatabaseOpener.create(this, format, file, new Options(this.conversionOptions));
                // From here on filePath holds the path of the created file, which reopening, later
                // deletion and schema naming use.
                this.filePath = file.getPath();
            }

            // The file format is logged at level 2 only when a logger exists, and log() still
            // checks that this level is enabled.
            if (this.logger != null) {
                String formatName = this.database.getFileFormat().toString();
                this.logInfo(2, "File format: " + formatName);
            }
        }

        if (this.database == null) {
            throw DbErrors.wrap(new DbError("Could not open database file: " + this.filePath));
        } else {
            return this.database;
        }
    }

    /**
     * Returns the path unchanged for every format, so a new file is created at the configured
     * path.
     */
    private String resolvePath(String path, AccessFormat format) throws Exception {
        return path;
    }

    /**
     * Compares the setting with each supported format's version string using exact, case-sensitive
     * equals, in order, and throws for anything else, null included.
     */
    private AccessFormat findVersion(String version) throws Exception {
        if (AccessFormat.ACCESS_2003.getVersion().equals(version)) {
            return AccessFormat.ACCESS_2003;
        } else if (AccessFormat.ACCESS_2007.getVersion().equals(version)) {
            return AccessFormat.ACCESS_2007;
        } else if (AccessFormat.ACCESS_2010.getVersion().equals(version)) {
            return AccessFormat.ACCESS_2010;
        } else if (AccessFormat.ACCESS_2016.getVersion().equals(version)) {
            return AccessFormat.ACCESS_2016;
        } else if (AccessFormat.ACCESS_2019.getVersion().equals(version)) {
            return AccessFormat.ACCESS_2019;
        } else {
            throw DbErrors.wrap(new DbError("Unsupported database version: " + version));
        }
    }

    /**
     * Fixed name used as the catalog name in every metadata record; getSchemas compares catalogs
     * with it ignoring case.
     */
    public String getDriverName() {
        return "Acme";
    }

    /**
     * With UseDatabaseNameAsSchema, the file name part before the first dot becomes the schema,
     * e.g. sales.db gives sales; a name without a dot, or any error, falls back to the fixed
     * default. The cached value is not recomputed when filePath later changes.
     */
    public String getSchema() {
        if (this.schemaName != null) {
            return this.schemaName;
        } else {
            if (this.settings.getBooleanProperty("UseDatabaseNameAsSchema", false)) {
                try {
                    String[] parts = StringUtil.split(StringUtil.getFileName(this.filePath), ".");
                    if (parts != null && parts.length > 1) {
                        this.schemaName = parts[0];
                    }
                } catch (Exception e) {
                    ;
                }
            }

            if (this.schemaName == null) {
                this.schemaName = "Access";
            }

            return this.schemaName;
        }
    }

    public StorageProvider getSourceType() {
        return this.sourceType;
    }

    public CatalogInfo[] getCatalogs() {
        return new CatalogInfo[]{new CatalogInfo(this.getDriverName(), null)};
    }

    /**
     * Only a catalog equal to the driver name, ignoring case, has the single schema; any other
     * catalog gets an empty array.
     */
    public SchemaInfo[] getSchemas(String catalog) {
        if (!StringUtil.equalsIgnoreCase(this.getDriverName(), catalog)) {
            return new SchemaInfo[0];
        } else {
            return new SchemaInfo[]{new SchemaInfo(this.getDriverName(), this.getSchema(), null)};
        }
    }

    /**
     * System tables are listed only when IncludeMSysTables is true, and the three capability flags
     * are True only when tableType is TABLE ignoring case. Each row is read as name, description
     * and a system-flag text; a table is marked system only when that text is true and system
     * tables were not requested, so with IncludeMSysTables on none is marked.
     */
    public List<TableInfo> getTables(String tableType) throws Exception {
        AccessDatabase db = this.getDatabase(false);
        boolean includeSystem = StringUtil.toBoolean(this.settings.getProperty("IncludeMSysTables"), false);
        String editable = StringUtil.equalsIgnoreCase(tableType, "TABLE") ? "True" : "False";
        List<TableInfo> tables = new ArrayList<>();
        for (String[] row : db.listTables(includeSystem)) {
            String name = row[0];
            String description = row[1];
            boolean isSystem = StringUtil.equalsIgnoreCase(row[2], "true") && !includeSystem;
            List flags = getCapabilityFlags(editable);
            TableInfo table = new TableInfo(this.getDriverName(), this.getSchema(), name, tableType, (String)null, description, isSystem, flags);
            tables.add(table);
        }

        return tables;
    }

    /**
     * Reads saved queries through MdbViewsResultSet with one criterion pair of "*", taking column
     * 0 as the name and column 1 as the definition; views always get False capability flags. The
     * result set is closed in finally, even when reading fails.
     */
    public List<TableInfo> getViews() throws Exception {
        AccessDatabase db = this.getDatabase(false);
        ExtendedResults results = null;

        ArrayList views;
        try {
            ArrayList criteria = new ArrayList();
            criteria.add(new String[]{"*", "*"});
            ArrayList found = new ArrayList();

            for(results = new MdbViewsResultSet(this, db, criteria); results.next(); ) {
                String name = (String)results.getColumnValue(0);
                String definition = (String)results.getColumnValue(1);
                List flags = getCapabilityFlags("False");
                TableInfo view = new TableInfo(this.getDriverName(), this.getSchema(), name, "VIEW", "Query", definition, false, flags);
                found.add(view);
            }

            views = found;
        } finally {
            if (results != null) {
                results.close();
            }

        }

        return views;
    }

    /**
     * Without a table name every relationship of the database is used; otherwise only those of the
     * named table, and an unknown table gives an empty array. Disabled and hidden relationships
     * are skipped. When filtered, byPrimaryTable keeps relationships whose from-side is the table,
     * otherwise those whose to-side is, comparing names ignoring case.
     */
    public IndexColumnInfo[] getForeignKeys(String tableName, boolean byPrimaryTable) throws Exception {
        AccessDatabase db = this.getDatabase(false);
        boolean filtered = false;
        List relationships;
        if (StringUtil.isNullOrEmpty(tableName)) {
            relationships = db.getRelationships();
        } else {
            boolean includeSystem = StringUtil.toBoolean(this.settings.getProperty("IncludeMSysTables"), false);
            AccessTable table = db.open(tableName, includeSystem);
            if (table == null) {
                return new IndexColumnInfo[0];
            }

            relationships = db.getRelationships(table);
            filtered = true;
        }

        if (relationships == null) {
            return new IndexColumnInfo[0];
        } else {
            ArrayList keys = new ArrayList();
            Iterator iterator = relationships.iterator();

            while(iterator.hasNext()) {
                TableRelationship relationship = (TableRelationship)iterator.next();
                if (!relationship.isDisabled() && !relationship.isHidden()) {
                    AccessTable toTable = relationship.getToTable();
                    AccessTable fromTable = relationship.getFromTable();
                    String fromName = fromTable.getName();
                    String toName = toTable.getName();
                    if (filtered && (byPrimaryTable && !StringUtil.equalsIgnoreCase(fromName, tableName) || !byPrimaryTable && !StringUtil.equalsIgnoreCase(toName, tableName))) {
                        continue;
                    }

                    List toColumns = relationship.getToColumns();
                    List fromColumns = relationship.getFromColumns();
                    // Columns are paired by position, the n-th to-column with the n-th
                    // from-column, giving key sequence n+1; the key names are derived, e.g. Orders
                    // to Lines gives Orders_PK and Orders_Lines_FK.
                    int position = 0;
                    String pkName = fromName + "_PK";
                    String fkName = fromName + "_" + toName + "_FK";
                    Iterator columnIterator = toColumns.iterator();

                    while(columnIterator.hasNext()) {
                        ColumnMeta toColumn = (ColumnMeta)columnIterator.next();
                        ColumnMeta fromColumn = (ColumnMeta)fromColumns.get(position);
                        String pkColumnName = fromColumn.getName();
                        String fkColumnName = toColumn.getName();
                        IndexColumnInfo key = new IndexColumnInfo((short)(position + 1), this.getDriverName(), this.getSchema(), fromName, pkColumnName, this.getDriverName(), this.getSchema(), toName, fkColumnName, pkName, fkName, 7, null);
                        ++position;
                        keys.add(key);
                    }
                }
            }

            IndexColumnInfo[] result = new IndexColumnInfo[keys.size()];
            return (IndexColumnInfo[])keys.toArray(result);
        }
    }

    /**
     * An empty or null name means every table from getTables("TABLE"). Each table's primary-key
     * columns come from getTableColumns in column order and are numbered from 1 under the name
     * <table>_PK; a table with no key column adds nothing.
     */
    public KeyInfo[] getPrimaryKeys(String tableName) throws Exception {
        ArrayList tableNames = new ArrayList();
        if (StringUtil.isNullOrEmpty(tableName)) {
            List tables = this.getTables("TABLE");
            Iterator tableIterator = tables.iterator();

            while(tableIterator.hasNext()) {
                TableInfo table = (TableInfo)tableIterator.next();
                tableNames.add(table.getName());
            }
        } else {
            tableNames.add(tableName);
        }

        ArrayList keys = new ArrayList();
        Iterator nameIterator = tableNames.iterator();

        while(nameIterator.hasNext()) {
            String name = (String)nameIterator.next();
            ColumnInfo[] columns = this.getTableColumns(name);
            short sequence = 1;
            String pkName = name + "_PK";
            ColumnInfo[] columnArray = columns;
            int count = columns.length;

            for(int index = 0; index < count; ++index) {
                ColumnInfo column = columnArray[index];
                if (column.isPrimaryKey()) {
                    KeyInfo key = new KeyInfo(sequence, pkName, this.getDriverName(), this.getSchema(), name, column.getName(), null);
                    keys.add(key);
                    ++sequence;
                }
            }
        }

        KeyInfo[] result = new KeyInfo[keys.size()];
        return (KeyInfo[])keys.toArray(result);
    }

    /**
     * tableName must not be null because it is upper-cased for the cache key. A cache miss reads
     * the metadata by opening a recordset on the proxy connection, passing the table name twice
     * with one criterion pair of "*"; later calls get the same cached array until closeDatabase
     * clears the cache.
     */
    public ColumnInfo[] getTableColumns(String tableName) throws Exception {
        String cacheKey = tableName.toUpperCase();
        ColumnInfo[] columns;
        if (this.columnCache.containsKey(cacheKey)) {
            ColumnInfo[] cached = (ColumnInfo[])this.columnCache.get(cacheKey);
            columns = cached;
        } else {
            ArrayList criteria = new ArrayList();
            criteria.add(new String[]{"*", "*"});
            columns = this.tableReader.openRecordset(tableName, tableName, criteria).getColumnMetadata();
            this.columnCache.put(cacheKey, columns);
        }

        return columns;
    }

    public ValueConverter getConverter() {
        return this.conversionOptions;
    }

    /**
     * Appends one IndexInfo per column of each index of the table, with positions counting from 0
     * within each index; an unknown table or a null index list adds nothing. The outer loop body
     * runs once and returns after the index iterator is used up.
     */
    private void collectIndexes(String tableName, AccessDatabase db, List<IndexInfo> indexes) throws Exception {
        boolean includeSystem = StringUtil.toBoolean(this.settings.getProperty("IncludeMSysTables"), false);
        AccessTable table = db.open(tableName, includeSystem);
        if (table != null) {
            List tableIndexes = table.getIndexes();
            if (tableIndexes != null) {
                Iterator indexIterator = tableIndexes.iterator();

                while(true) {
                    while(indexIterator.hasNext()) {
                        TableIndex index = (TableIndex)indexIterator.next();
                        String indexName = index.getName();
                        List columns = index.getColumns();
                        boolean unique = index.isUnique();
                        boolean primaryKey = index.isPrimaryKey();
                        int position = 0;

                        IndexData.ColumnDescriptor column;
                        // The record is added in the loop's update step, after each column
                        // descriptor is read, so positions follow the index's column order.
                        for(Iterator columnIterator = columns.iterator(); columnIterator.hasNext(); indexes.add(new IndexInfo(this.getDriverName(), this.getSchema(), tableName, indexName, column.getColumnName(), primaryKey, unique, 3, "A", position++, null))) {
                            column = (IndexData.ColumnDescriptor)columnIterator.next();
                        }
                    }

                    return;
                }
            }
        }
    }

    /**
     * Opens the database first; an empty or null name collects indexes for every table from
     * getTables("TABLE"), otherwise only for the named table.
     */
    public IndexInfo[] getIndexes(String tableName) throws Exception {
        AccessDatabase db = this.getDatabase(false);
        ArrayList indexes = new ArrayList();
        if (StringUtil.isNullOrEmpty(tableName)) {
            List tables = this.getTables("TABLE");
            Iterator tableIterator = tables.iterator();

            while(tableIterator.hasNext()) {
                TableInfo table = (TableInfo)tableIterator.next();
                this.collectIndexes(table.getName(), db, indexes);
            }
        } else {
            this.collectIndexes(tableName, db, indexes);
        }

        IndexInfo[] result = new IndexInfo[indexes.size()];
        return (IndexInfo[])indexes.toArray(result);
    }

    /**
     * Copies the named tables, with columns, indexes and rows, into the target file. A relative
     * target path is resolved against the source file's folder, and a target equal to the source
     * path ignoring case is refused. Every name is checked against the table list before the
     * target is opened, so one empty or unknown name stops the export before anything is written.
     * createNew creates the target in the source's format; otherwise an existing file is opened.
     */
    void exportTables(List<String> tableNames, String targetPath, boolean createNew) throws Exception {
        AccessDatabase source = this.getDatabase(false);
        if (!StringUtil.isAbsolutePath(targetPath)) {
            targetPath = StringUtil.combinePath(source.getFile().getParent(), targetPath);
        }

        if (StringUtil.equalsIgnoreCase(targetPath, source.getFile().getAbsolutePath())) {
            throw DbErrors.wrap(new DbError("Couldn't export table to the same database."));
        } else {
            ArrayList exportNames = new ArrayList();

            int tableIndex;
            for(tableIndex = 0; tableIndex < tableNames.size(); ++tableIndex) {
                String requested = (String)tableNames.get(tableIndex);
                if (StringUtil.isNullOrEmpty(requested)) {
                    throw DbErrors.wrap(new DbError(ErrorCategory.DATA_SOURCE, 327683, "Table name to export is not set."));
                }

                boolean found = false;
                Iterator tableIterator = this.getTables("TABLE").iterator();

                while(tableIterator.hasNext()) {
                    TableInfo table = (TableInfo)tableIterator.next();
                    // Matching ignores case, but the table's own spelling is kept and later used
                    // to open the source table.
                    if (StringUtil.equalsIgnoreCase(table.getName(), requested)) {
                        found = true;
                        exportNames.add(table.getName());
                        break;
                    }
                }

                if (!found) {
                    throw DbErrors.wrap(new DbError("Export table with name '" + requested + "' not found."));
                }
            }

            File targetFile = new File(targetPath);
            AccessDatabase target = createNew ? DatabaseOpener.create(this, source.getFileFormat(), targetFile, new Options(this.conversionOptions)) : DatabaseOpener.open(this, targetFile, false, new Options(this.conversionOptions));

            try {
                for(tableIndex = 0; tableIndex < exportNames.size(); ++tableIndex) {
                    String name = (String)exportNames.get(tableIndex);
                    AccessTable sourceTable = source.open(name, false);
                    List sourceColumns = sourceTable.getColumns();
                    ArrayList fields = new ArrayList();
                    TableCreator creator = new TableCreator(name);
                    Iterator iterator = sourceColumns.iterator();

                    while(iterator.hasNext()) {
                        ColumnMeta column = (ColumnMeta)iterator.next();
                        FieldDef field = new FieldDef(column.getName());
                        field.copyFrom(column);
                        fields.add(field);
                    }

                    creator.addColumns(fields);
                    iterator = sourceTable.getIndexes().iterator();

                    while(iterator.hasNext()) {
                        TableIndex index = (TableIndex)iterator.next();
                        String indexName = index.getName();
                        // Indexes without a name are not copied to the target table.
                        if (!StringUtil.isNullOrEmpty(indexName)) {
                            // dots in index names are replaced in the copied index
                            if (StringUtil.contains(indexName, ".", false)) {
                                indexName = StringUtil.replace(indexName, ".", "_");
                            }

                            IndexBuilder builder = new IndexBuilder(indexName);
                            if (index.isPrimaryKey()) {
                                builder.setPrimaryKey();
                            }

                            if (index.isUnique()) {
                                builder.setUnique();
                            }

                            Iterator columnIterator = index.getColumns().iterator();

                            while(columnIterator.hasNext()) {
                                IndexData.ColumnDescriptor indexColumn = (IndexData.ColumnDescriptor)columnIterator.next();
                                builder.addColumn(indexColumn.getOrdering(), indexColumn.getColumnName());
                            }

                            creator.addIndex(builder);
                        }
                    }

                    AccessTable targetTable = creator.createIn(target);
                    // the copy keeps the source's AutoNumber values
                    targetTable.table.setAllowAutoNumberInsert(true);
                    // Rows are read through the source table's own cursor, in the order that
                    // cursor returns them.
                    RowCursor cursor = sourceTable.getRowSource().openCursor();
                    ArrayList batch = new ArrayList();

                    // rows are copied in batches of batchSize, flushing the target after each batch
                    Row row;
                    for(row = cursor.next(); row != null; target.flush()) {
                        batch.clear();

                        // The row read after a full batch is carried into the next batch rather
                        // than lost: with batchSize 1000 and 2500 rows the batches hold 1000, 1000
                        // and 500 rows, and the outer loop stops once the cursor returns null.
                        for(int batchCount = 0; batchCount < this.batchSize && row != null; ++batchCount) {
                            batch.add(row);
                            row = cursor.next();
                        }

                        targetTable.addRows(batch);
                    }
                }
            } finally {
                // The target is closed even when creating a table or copying rows fails.
                target.close();
            }

        }
    }
}
