/*
 * Gives a driver a local path to the database file named by the DataSource setting. Construction
 * turns the settings into a ConnectRequest and records its storage kind. prepareLocalFile checks
 * access first. For kinds other than DIRECT and LOCAL it then downloads the file into the temp
 * directory through copyToLocal and returns that copy's path; for DIRECT and LOCAL the request's
 * internal path is returned and nothing is copied.
 */
package GalsaVex;

import java.io.IOException;

public class AccessDatabaseSource extends AbstractSource {

    public AccessDatabaseSource(Database connSettings, ProviderContext execParams, boolean binaryEncoding) throws Exception {
        this.connectionInfo = connSettings;
        this.binaryEncoding = binaryEncoding;

        initialize(execParams);
    }

    @Override
    protected String[] getPermissions() {
        return new String[]{"READ_FILE"};
    }

    @Override
    protected boolean isPermitted(Database connSettings) throws AttributeException {
        return true;
    }

    @Override
    protected void checkPermissions() throws AttributeException {
        super.checkPermissions();
    }

    /**
     * Checks access against the resolved URI, so initialize must have built the request first.
     * prepareLocalFile calls this before any copy.
     */
    public void verifyAccess() throws AttributeException {
        this.checkAccess(this.database.getResolvedUri());
    }

    private void initialize(ProviderContext executionParameters) throws Exception {
        // A missing or empty DataSource makes construction fail before any request is built.
        if (StringUtil.isEmpty(connectionInfo.getProperty("DataSource"))) {
            throw DbErrors.create(new DbError("Data source is unknown"));
        }

        String dbName = this.resolveDatabaseName(connectionInfo);

        PathItem queryHandle = new ConnectionScope(connectionInfo, executionParameters).build(null, null);

        JsonNode collectionRef = RowFactory.create();

        PathNormalizer.normalize(queryHandle, collectionRef, connectionInfo);

        this.database = new ConnectRequest(queryHandle, collectionRef, dbName);

        this.driverKind = this.database.getAuthType();

        // localPath is set here only for kinds read in place. For other kinds it stays null until
        // copyToLocal picks the local file name.
        if (!this.requiresLocalCopy()) {
            this.localPath = this.database.getInternalPath();
        }
    }

    // Copies the database file into the local temporary directory.
    private void copyToLocal() throws Exception {
        String originalName = this.database.getResolvedUri();
        String ext;

        try {
            ext = StringUtil.getFileName(originalName);
        } catch (IOException e) {
            throw DbErrors.wrap(e, new DbError("DataSource must be the full path and name of the MS Access database file."));
        }

        // A URI ending in a slash, or one that yields an empty name, gives no file name to copy
        // to, so it falls through to the error below.
        if (!StringUtil.endsWith(originalName, "/", false) && !StringUtil.isEmpty(ext)) {
            String localFile = StringUtil.combinePath(PathNormalizer.getTempDirectory(connectionInfo), ext);

            // An existing local copy is reused unless downloaded copies are deleted (then it is refreshed).
            if (AccessCatalog.shouldDeleteFiles(connectionInfo, this.driverKind) || !StringUtil.fileExists(localFile)) {
                TempFileHandle tmg;

                try {
                    tmg = new TempFileHandle(localFile, false);
                } catch (IOException e) {
                    throw DbErrors.wrap(e, new DbError("Cannot create temporary local database file."));
                }

                // localPath is set before the download so that, if anything below throws,
                // prepareLocalFile can delete the partial file.
                this.localPath = localFile;

                // The temp handle is attached to the request before execute opens the connection
                // used for the download.
                this.database.setTempFile(tmg);

                ConnectionHandle activeConnection = this.database.execute();

                try {
                    activeConnection.download(new PathEntry(this.driverKind, this.database.getInternalPath()));
                } finally {
                    try {
                        tmg.close();
                    } catch (IOException ioMsg) {
                        DriverLogger diagLink = connectionInfo.getLogger();

                        if (diagLink != null) {
                            diagLink.log(1, LogMessages.CLEANUP_FAILED, ioMsg);
                        }
                    }

                    try {
                        activeConnection.close();
                    } catch (Exception disconnectErr) {
                        DriverLogger diagLink = connectionInfo.getLogger();

                        if (diagLink != null) {
                            diagLink.log(1, LogMessages.CLEANUP_FAILED, disconnectErr);
                        }
                    }
                }

                // A download that left a zero-length file is treated as a failure, which
                // prepareLocalFile turns into a delete and a wrapped error.
                if (StringUtil.fileLength(localFile) == 0) {
                    throw DbErrors.create(new DbError("Local database file is empty."));
                }
            }

            // The copy is opened whether it was just downloaded or kept from before.
            this.localPath = localFile;
            return;
        }

        throw DbErrors.create(new DbError("DataSource must be the full path and name of the MS Access database file."));
    }

    public StorageProvider getDriverKind() {
        return this.driverKind;
    }

    /**
     * True for every kind except DIRECT and LOCAL, including a null kind.
     */
    public boolean requiresLocalCopy() {
        return this.driverKind != StorageRegistry.DIRECT && this.driverKind != StorageRegistry.LOCAL;
    }

    public String prepareLocalFile() throws Exception {
        this.verifyAccess();

        if (this.requiresLocalCopy()) {
            try {
                this.copyToLocal();
            } catch (Exception fileErr) {
                // Removes the named local file so that a failed or empty download is not left
                // behind, where a later call would reuse it.
                if (this.localPath != null) {
                    StringUtil.deleteFile(this.localPath);
                }

                throw DbErrors.wrap(fileErr, new DbError("Database file is not valid or cannot be copied locally, or the driver does not have access to the specified path: " + PathNormalizer.describeSource(connectionInfo, null)));
            }
        }

        return this.localPath;
    }

    private final boolean binaryEncoding;
    private String localPath;
    private StorageProvider driverKind;
    private final Database connectionInfo;
    private ConnectRequest database;
}
